/*
 * Robolectric tests for the form-to-email screen, built from JSON forms whose items are headings,
 * text, spacers and short, long or yes/no inputs. Answers are kept in the saved_forms preferences
 * under each input's key, so a form opens prefilled and saves again on submit. Submitting checks
 * required lengths, then starts a chooser that wraps a SENDTO email whose body lists the included
 * text and one key: value line per input. Both the classic and the modern style are shown, and a
 * long form is scrolled to check that recycled rows keep their own answers.
 */
package com.quavaren.wallaby

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.quavaren.wallaby.data.AppConfig
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class FormToEmailFragmentTest {
    /**
     * The six items plus the submit row make seven rows. Only the text item is flagged for the
     * message, and name needs at least three characters.
     */
    private fun form(name: String, modern: Boolean) = """{"type":"form_to_email","name":"$name","modernStyle":$modern,
        "emailAddresses":"a@x.org,b@y.org","emailSubject":"Hi","submitTitle":"Go","items":[
        {"type":"heading","displayText":"Head","alignment":"center"},{"type":"text","displayText":"Intro","includedInMessage":true},
        {"type":"spacer"},{"type":"input","inputType":"short","key":"name","displayText":"Name","minLength":3},
        {"type":"input","inputType":"long","key":"note","displayText":"Note"},{"type":"input","inputType":"yesno","key":"ok"}]}"""

    @Test
    fun formSavesAndSendsEmail() {
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("saved_forms", Context.MODE_PRIVATE)
        // Pre-saves an answer under the note key to show that inputs are prefilled from
        // saved_forms.
        prefs.edit().putString("note", "old").commit()
        (RuntimeEnvironment.getApplication() as WallabyCommonApplication).appConfig =
            AppConfig(JSONObject("""{"name":"T","features":[${form("Modern", true)},${form("Classic", false)}]}"""))
        val activity = Robolectric.buildActivity(MainCommonActivity::class.java).setup().get()
        fun show(index: Int): RecyclerView {
            activity.binding.drawerList.performItemClick(null, index, 0)
            shadowOf(Looper.getMainLooper()).idle()
            // measure(0, 0) is an unspecified measure. Laying out 800 by 4000 binds every row, so
            // findViewHolderForAdapterPosition does not return null.
            return activity.findViewById<RecyclerView>(R.id.list_form_to_email).also { it.measure(0, 0); it.layout(0, 0, 800, 4000) }
        }
        fun <T : View> RecyclerView.row(i: Int, id: Int): T = findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)

        // Position 1 is the Classic form, the second feature in the config.
        var list = show(1)
        assertEquals(7, list.childCount)
        assertEquals("Head", list.row<TextView>(0, R.id.text_form_to_email_heading).text.toString())
        assertEquals("Intro", list.row<TextView>(1, R.id.text_form_to_email_item).text.toString())
        assertEquals(View.VISIBLE, list.row<View>(2, R.id.space_form_to_email_classic).visibility)
        // In the classic style the modern input layout is hidden, and the spacer row shows its
        // classic space.
        assertEquals(View.GONE, list.row<TextInputLayout>(3, R.id.input_layout_form_to_email_short).visibility)
        val name = list.row<EditText>(3, R.id.input_form_to_email_short)
        val note = list.row<EditText>(4, R.id.input_form_to_email_long)
        assertEquals("old", note.text.toString())
        val submit = list.row<Button>(6, R.id.button_form_to_email_item_classic)
        assertEquals("Go", submit.text.toString())

        // Too short a required field: the alert shows and nothing is sent.
        name.setText("Al")
        submit.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The alert is a child fragment of the current screen tagged ALERT; nothing was started,
        // so no email went out.
        assertNotNull(activity.supportFragmentManager.findFragmentById(R.id.mainContent)!!.childFragmentManager.findFragmentByTag("ALERT"))
        assertNull(shadowOf(activity).nextStartedActivity)

        // The yes/no left as it is sends the "Yes" it shows.
        name.setText("Alice")
        note.setText("")
        submit.performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val email = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertArrayEquals(arrayOf("a@x.org", "b@y.org"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Hi", email.getStringExtra(Intent.EXTRA_SUBJECT))
        // The body is the included text, then one line per input in order, each ending in a
        // newline. The heading and the spacer add nothing, and the untouched yes/no sends Yes.
        assertEquals("Intro\nname: Alice\nnote: \nok: Yes\n", email.getStringExtra(Intent.EXTRA_TEXT))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Alice", prefs.getString("name", null))
        // After idle, the name is saved and the emptied note is removed, not stored as empty.
        assertEquals(false, prefs.contains("note"))

        // The modern style, prefilled from the saved values; the untouched note sends nothing after its key.
        list = show(0)
        assertEquals(View.GONE, list.row<View>(2, R.id.space_form_to_email_classic).visibility)
        assertEquals(View.VISIBLE, list.row<TextInputLayout>(3, R.id.input_layout_form_to_email_short).visibility)
        assertEquals("Alice", list.row<EditText>(3, R.id.input_form_to_email_short_modern).text.toString())
        assertEquals(true, list.row<RadioButton>(5, R.id.radio_form_to_email_item_yes).isChecked)
        list.row<RadioButton>(5, R.id.radio_form_to_email_item_no).performClick()
        (list.findViewHolderForAdapterPosition(6)!!.itemView as Button).also { assertEquals("Go", it.text.toString()) }.performClick()
        assertEquals("Intro\nname: Alice\nnote: \nok: No\n",
            shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun recycledRowsKeepTheirOwnAnswers() {
        RuntimeEnvironment.getApplication().getSharedPreferences("saved_forms", Context.MODE_PRIVATE).edit()
            .putString("short0", "A").putString("long0", "B").putString("yesno0", "No").commit()
        // 24 inputs, eight of each type, with keys such as short0 to short7. They fill positions 0
        // to 23, so the submit row is at 24.
        val items = listOf("short", "long", "yesno").flatMap { t -> (0..7).map { """{"type":"input","inputType":"$t","key":"$t$it"}""" } }
        (RuntimeEnvironment.getApplication() as WallabyCommonApplication).appConfig = AppConfig(JSONObject(
            """{"name":"T","features":[{"type":"form_to_email","name":"F","emailAddresses":"a@x.org","items":[${items.joinToString(",")}]}]}"""))
        val activity = Robolectric.buildActivity(MainCommonActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Only 150 pixels tall, so few rows are bound at once and scrolling reuses their holders
        // for other items.
        val list = activity.findViewById<RecyclerView>(R.id.list_form_to_email).also { it.measure(0, 0); it.layout(0, 0, 800, 150) }
        // A hundred scrolls of 50 pixels pass the end of the list, which stops scrolling there and
        // brings the submit row into view.
        repeat(100) { list.scrollBy(0, 50) } // the rows scrolled away are bound again to other items
        list.findViewHolderForAdapterPosition(24)!!.itemView.findViewById<Button>(R.id.button_form_to_email_item_classic).performClick()
        val text = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Only the saved answers differ from an empty text or the "Yes" shown at first.
        assertEquals(listOf("short0: A", "long0: B", "yesno0: No"), text.lines().filter { it.isNotEmpty() && !it.endsWith(": ") && !it.endsWith(": Yes") })
    }
}
