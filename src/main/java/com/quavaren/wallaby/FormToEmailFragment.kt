/*
 * Shows a configurable form as a scrolling list and sends the answers by email. onAttach reads the
 * FormToEmail argument and opens the "saved_forms" preferences. FormAdapter then pairs each form
 * item with a FormItemAndValue, and input items start with the answer saved under their key. View
 * holders show each item and write edits back into its pair through text watchers and radio
 * listeners. The adapter adds one extra row at the end for the submit button. Its click runs
 * onSubmitClicked, which checks minimum lengths, builds a body of "key: value" lines, saves or
 * clears each answer in preferences and opens an email chooser.
 */
package com.quavaren.wallaby

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavaren.wallaby.databinding.FragmentFormToEmailBinding
import com.quavaren.wallaby.databinding.ItemFormToEmailHeadingBinding
import com.quavaren.wallaby.databinding.ItemFormToEmailInputLongBinding
import com.quavaren.wallaby.databinding.ItemFormToEmailInputShortBinding
import com.quavaren.wallaby.databinding.ItemFormToEmailInputYesNoBinding
import com.quavaren.wallaby.databinding.ItemFormToEmailSpaceBinding
import com.quavaren.wallaby.databinding.ItemFormToEmailSubmitClassicBinding
import com.quavaren.wallaby.databinding.ItemFormToEmailSubmitModernBinding
import com.quavaren.wallaby.databinding.ItemFormToEmailTextBinding
import com.quavaren.wallaby.feature.FormToEmail
import com.jacobsmedia.view.AlertDialogFragment

class FormToEmailFragment : Fragment() {
    private lateinit var eventTracker: EventTrackerInterface

    private lateinit var formAdapter: FormAdapter

    /**
     * Set in onAttach, before onCreateView runs, and read by every view holder for colors, text
     * and the classic or modern style.
     */
    private lateinit var feature: FormToEmail
    /**
     * Holds one string per input item key, so answers persist across fragment instances and
     * prefill the form. Any forms that use the same item key share one saved answer.
     */
    private lateinit var sharedPreferences: SharedPreferences

    override fun onAttach(context: Context) {
        super.onAttach(context)

        this.sharedPreferences =
            context.getSharedPreferences("saved_forms", Context.MODE_PRIVATE)

        // The host must implement EventTrackerInterface; otherwise this cast throws
        // ClassCastException while attaching.
        eventTracker = context as EventTrackerInterface

        // Arguments come from newInstance; without them, or without the parcelable under
        // ARG_FEATURE, attaching fails with IllegalArgumentException.
        val args = arguments ?:  throw IllegalArgumentException("missing args")
        // On API 33 and up the typed getParcelable overload is used, and older releases use the
        // deprecated untyped one; both return null if the entry is absent.
        feature = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            args.getParcelable(ARG_FEATURE, FormToEmail::class.java)
        } else {
            @Suppress("DEPRECATION")
            args.getParcelable<FormToEmail>(ARG_FEATURE)
        }) ?: throw IllegalArgumentException("missing args")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_form_to_email, container, false)

        FragmentFormToEmailBinding.bind(view).apply {
            root.setBackgroundColor(feature._colors.background)
            textFormToEmailTitle.also {
                if (feature._showTitle) {
                    it.setBackgroundColor(feature._colors.titleBackground)
                    it.setTextColor(feature._colors.titleText)
                    it.text = feature._name
                    // The horizontal choice is combined with BOTTOM, so the title text sits at the
                    // bottom edge, e.g. START or BOTTOM puts it bottom-left.
                    it.gravity = (if (feature._titleAlignStart) Gravity.START else Gravity.CENTER_HORIZONTAL) or Gravity.BOTTOM
                } else {
                    it.visibility = View.GONE
                }
            }

            // Building the adapter loads the saved answers now, so the list opens prefilled.
            formAdapter = FormAdapter(feature.items)
            listFormToEmail.also {
                // The item count is fixed when the adapter is built, because items never change
                // afterwards.
                it.setHasFixedSize(true)
                it.layoutManager = LinearLayoutManager(requireContext())
                it.adapter = formAdapter
            }
        }
        return view
    }

    /**
     * Validation applies only to short and long inputs with a positive minLength, and a null
     * answer counts as length 0. For example, minLength 3 and answer "ab" gives 2 < 3, so the
     * alert shows and nothing is saved or sent. Yes/no inputs are never checked.
     */
    private fun onSubmitClicked() {

        // Verify min length of text inputs
        if (formAdapter.items.any {
                "input" == it.item.type && ("long" == it.item.inputType || "short" == it.item.inputType) &&
                        it.item.minLength > 0 && (it.value?.length ?: 0) < it.item.minLength
            }) {
            AlertDialogFragment.newInstance(
                R.string.feature_form_to_email_missing_title,
                R.string.feature_form_to_email_missing_message,
                false
            ).show(childFragmentManager, "ALERT")
            // Returning here leaves the stored answers untouched until every length rule passes.
            return
        }

        // Build email body and save input values
        val body = StringBuilder()
        // All puts and removes go into one editor, which is committed at once by apply below,
        // without blocking the UI thread.
        with (sharedPreferences.edit()) {
            formAdapter.items.forEach {
                val item = it.item
                if ("input" == item.type) {
                    // Every input gets a line even when empty, e.g. key "Name" with answer "Ann"
                    // gives "Name: Ann" and no answer gives "Name: ".
                    body.append(item.key).append(": ").append(it.value.orEmpty()).append('\n')
                    // An empty or null answer removes the key, so a cleared field is not prefilled
                    // the next time.
                    if (it.value.isNullOrEmpty()) remove(item.key) else putString(item.key, it.value)
                } else if (item.includedInMessage) {
                    // A spacer adds only the newline, which leaves a blank line in the body.
                    if ("spacer" != item.type) {
                        body.append(item.displayText)
                    }
                    body.append('\n')
                }
            }
            apply()
        }

        // The body is empty only when the form has no input items and no included items; the
        // answers are still saved in that case, but no email is started.
        if (body.isNotEmpty()) {
            // Create email
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                // ACTION_SENDTO with a bare "mailto:" URI limits the chooser to apps that handle
                // email.
                data = Uri.parse("mailto:")
                // Each comma-separated piece of emailAddresses becomes one recipient, kept exactly
                // as written.
                putExtra(Intent.EXTRA_EMAIL, feature.emailAddresses.split(",").toTypedArray())
                putExtra(Intent.EXTRA_SUBJECT, feature.emailSubject)
                putExtra(Intent.EXTRA_TEXT, body.toString())
            }

            // Send email
            startActivity(Intent.createChooser(emailIntent, getString(R.string.feature_send_email_choose)))
        }
    }

    /**
     * Ties one text field to one FormItemAndValue. Only the final text after each change matters,
     * so the other two callbacks stay empty.
     */
    private class FormTextWatcher(private val itemAndValue: FormItemAndValue) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // No op.
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // No op.
        }

        /**
         * Each change overwrites the stored answer, so the pair always holds what the field
         * currently shows.
         */
        override fun afterTextChanged(s: Editable?) {
            itemAndValue.value = s?.toString()
        }
    }

    /**
     * A new instance is made on every bind and registers itself in init. It replaces any earlier
     * focus listener on the field, because a view keeps only one.
     */
    private class LengthFocusListener(
        val input: TextView,
        val indicator: TextView,
        val minLength: Int,
        val normalColor: Int,
        val highlightColor: Int,
    ) : View.OnFocusChangeListener {

        init {
            input.onFocusChangeListener = this
            // INVISIBLE rather than GONE keeps the indicator's space, so rows with and without a
            // minimum line up.
            indicator.visibility = if (minLength > 0) View.VISIBLE else View.INVISIBLE
        }

        override fun onFocusChange(view: View?, hasFocus: Boolean) {
            // Highlight indicator if input is too short
            if (!hasFocus && minLength > 0) {
                // The color is updated only when focus leaves the field. For example, with
                // minLength 5, three typed characters turn the indicator to the highlight color
                // and five or more return it to normal.
                indicator.setTextColor(if (input.length() >= minLength) normalColor else highlightColor)
            }
        }
    }

    /**
     * Inner class, so it can read the fragment's feature and sharedPreferences. Position i maps to
     * items[i], and position items.size is the submit row.
     */
    private inner class FormAdapter(formItems: List<FormToEmail.FormItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each pair is shared with the listeners of the holder that shows it, and onSubmitClicked
         * reads the values back from this list.
         */
        val items = ArrayList<FormItemAndValue>(formItems.size)

        init {
            formItems.forEach {
                // Only input items look up a saved answer, by their key; every other item starts
                // with null.
                items += FormItemAndValue(it, if ("input".equals(it.type)) { sharedPreferences.getString(it.key, null) } else null)
            }
        }

        override fun getItemCount(): Int {
            // One more than the form items, for the submit button row.
            return items.size + 1
        }

        /**
         * View types are the layout ids themselves. Any item type not listed falls back to the
         * spacer layout, and any input type other than short or long is shown as yes/no.
         */
        override fun getItemViewType(position: Int): Int {
            return if (position == items.size) {
                if (feature.modernStyle) R.layout.item_form_to_email_submit_modern else R.layout.item_form_to_email_submit_classic
            } else {
                when (items[position].item.type) {
                    "spacer" -> R.layout.item_form_to_email_space
                    "heading" -> R.layout.item_form_to_email_heading
                    "text" -> R.layout.item_form_to_email_text
                    "input" -> when (items[position].item.inputType) {
                        "short" -> R.layout.item_form_to_email_input_short
                        "long" -> R.layout.item_form_to_email_input_long
                        else -> R.layout.item_form_to_email_input_yes_no
                    }
                    else -> R.layout.item_form_to_email_space
                }
            }
        }

        /**
         * The else branch builds the spacer row for the spacer layout and for any unexpected id.
         * Its classic or modern look is fixed once here, because spacers are never bound.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                R.layout.item_form_to_email_heading -> HeadingViewHolder(
                    ItemFormToEmailHeadingBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                R.layout.item_form_to_email_input_short -> InputShortViewHolder(
                    ItemFormToEmailInputShortBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                R.layout.item_form_to_email_input_long -> InputLongViewHolder(
                    ItemFormToEmailInputLongBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                R.layout.item_form_to_email_input_yes_no -> InputYesNoViewHolder(
                    ItemFormToEmailInputYesNoBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                R.layout.item_form_to_email_text -> TextViewHolder(
                    ItemFormToEmailTextBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                R.layout.item_form_to_email_submit_classic -> SubmitClassicViewHolder(
                    ItemFormToEmailSubmitClassicBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                R.layout.item_form_to_email_submit_modern -> SubmitModernViewHolder(
                    ItemFormToEmailSubmitModernBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
                else -> ItemFormToEmailSpaceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ).let { binding ->
                    SpaceViewHolder(binding.root).also {
                        if (feature.modernStyle) {
                            binding.spaceFormToEmailClassic.visibility = View.GONE
                            binding.spaceFormToEmailModern.visibility = View.VISIBLE
                            binding.spaceFormToEmailModern.setBackgroundColor(feature._colors.foreground)
                        } else {
                            binding.spaceFormToEmailClassic.visibility = View.VISIBLE
                            binding.spaceFormToEmailModern.visibility = View.GONE
                        }
                    }
                }
            }
        }

        /**
         * The submit row is skipped because its holder is fully set up in init. The cast holds
         * because every holder built above extends FormItemViewHolder.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (position < items.size) {
                (holder as FormItemViewHolder).bind(items[position])
            }
        }
    }

    /**
     * Everything is set in init because the submit row shows no item data; a click starts the
     * validation and email flow.
     */
    private inner class SubmitClassicViewHolder(
        val binding: ItemFormToEmailSubmitClassicBinding
    ) : FormItemViewHolder(binding.root) {

        init {
            binding.buttonFormToEmailItemClassic.also {
                it.setTextColor(feature._colors.buttonText)
                it.backgroundTintList = feature._colors.buttonBackground
                it.text = feature.submitTitle
                it.setOnClickListener {
                    onSubmitClicked()
                }
            }
        }

        override fun bind(itemAndValue: FormItemAndValue) {
            // no op
        }
    }

    private inner class SubmitModernViewHolder(
        val binding: ItemFormToEmailSubmitModernBinding
    ) : FormItemViewHolder(binding.root) {

        init {
            // In the modern layout the root view itself is the button and takes a drawable
            // background instead of a tint.
            binding.root.also {
                it.setTextColor(feature._colors.buttonText)
                it.background = feature._colors.buttonBackgroundDrawable
                it.text = feature.submitTitle
                it.setOnClickListener {
                    onSubmitClicked()
                }
            }
        }

        override fun bind(itemAndValue: FormItemAndValue) {
            // no op
        }
    }

    private inner class HeadingViewHolder(val binding: ItemFormToEmailHeadingBinding) : FormItemViewHolder(binding.root) {
        /**
         * Styling is fixed at creation: modern headings are all caps in normal weight, and classic
         * ones are bold in their own case.
         */
        init {
            binding.textFormToEmailHeading.also {
                if (feature.modernStyle) {
                    it.isAllCaps = true
                    it.setTypeface(null, Typeface.NORMAL)
                } else {
                    it.isAllCaps = false
                    it.setTypeface(null, Typeface.BOLD)
                }
                it.setTextColor(feature._colors.foreground)
            }
        }

        override fun bind(itemAndValue: FormItemAndValue) {
            binding.textFormToEmailHeading.also {
                val item = itemAndValue.item
                // "right" maps to END, so it follows the layout direction, and any other value but
                // "center" aligns to START.
                it.gravity = when (item.alignment) {
                    "center" -> Gravity.CENTER
                    "right" -> Gravity.END
                    else -> Gravity.START
                }
                it.text = item.displayText
            }
        }
    }

    /**
     * Spacer rows carry no data; their look is set when they are created.
     */
    private inner class SpaceViewHolder(itemView: View) : FormItemViewHolder(itemView) {
        override fun bind(itemAndValue: FormItemAndValue) {
            // no op
        }
    }

    /**
     * Color is set once in init; alignment and text are reapplied on each bind because the holder
     * may be recycled for another item.
     */
    private inner class TextViewHolder(val binding: ItemFormToEmailTextBinding) : FormItemViewHolder(binding.root) {
        init {
            binding.textFormToEmailItem.also {
                it.setTextColor(feature._colors.foreground)
            }
        }

        override fun bind(itemAndValue: FormItemAndValue) {
            binding.textFormToEmailItem.also {
                val item = itemAndValue.item
                it.gravity = when (item.alignment) {
                    "center" -> Gravity.CENTER
                    "right" -> Gravity.END
                    else -> Gravity.START
                }
                it.text = item.displayText
            }
        }
    }

    /**
     * The layout has two text fields, a plain one for classic and a TextInputLayout for modern,
     * and only one is visible. textWatcher remembers the watcher added at the last bind so it can
     * be removed on the next.
     */
    private inner class InputShortViewHolder(val binding: ItemFormToEmailInputShortBinding) : FormItemViewHolder(binding.root) {

        private var textWatcher: FormTextWatcher? = null

        init {
            binding.textFormToEmailRequired.setTextColor(feature._colors.foreground)

            binding.also {
                if (feature.modernStyle) {
                    it.inputFormToEmailShort.visibility = View.GONE
                    it.inputLayoutFormToEmailShort.visibility = View.VISIBLE
                    it.inputFormToEmailShortModern.setTextColor(feature._colors.foreground)
                    // The focused box uses full foreground, and other states use alpha 204 of 255,
                    // which is 80% opacity.
                    it.inputLayoutFormToEmailShort.setBoxStrokeColorStateList(ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()),
                        intArrayOf(feature._colors.foreground, ColorUtils.setAlphaComponent(feature._colors.foreground, 204))
                    ))
                    // The resting hint uses alpha 153 of 255, which is 60% opacity.
                    it.inputLayoutFormToEmailShort.defaultHintTextColor = ColorStateList.valueOf(
                        ColorUtils.setAlphaComponent(feature._colors.foreground, 153)
                    )
                } else {
                    it.inputFormToEmailShort.visibility = View.VISIBLE
                    it.inputLayoutFormToEmailShort.visibility = View.GONE
                }
            }
        }

        override fun bind(itemAndValue: FormItemAndValue) {
            binding.textFormToEmailRequired.run {
                val item = itemAndValue.item
                // The required marker shows only when the item has a minimum length, and INVISIBLE
                // keeps its space.
                visibility = if (item.minLength > 0) View.VISIBLE else View.INVISIBLE
            }

            binding.also {
                val input: TextView = if (feature.modernStyle) {
                    it.inputLayoutFormToEmailShort.hint = itemAndValue.item.displayText
                    // No reference is kept; the field holds the listener once its init registers
                    // it.
                    LengthFocusListener(it.inputFormToEmailShortModern, it.textFormToEmailRequired, itemAndValue.item.minLength, feature._colors.foreground, feature._colors.highlight)
                    it.inputFormToEmailShortModern
                } else {
                    it.inputFormToEmailShort.hint = itemAndValue.item.displayText
                    LengthFocusListener(it.inputFormToEmailShort, it.textFormToEmailRequired, itemAndValue.item.minLength, feature._colors.foreground, feature._colors.highlight)
                    it.inputFormToEmailShort
                }
                // Holders are recycled, so the watcher from the previous bind is removed before the
                // text is set. Otherwise the new text and edits would also be written into the item
                // that was shown before.
                textWatcher?.also { watcher ->
                    input.removeTextChangedListener(watcher)
                }
                // A null answer sets null text, which empties a field reused from another item.
                input.text = itemAndValue.value?.let { value -> SpannableStringBuilder(value) }
                val watcher = FormTextWatcher(itemAndValue).also {watcher ->
                    textWatcher = watcher
                }
                input.addTextChangedListener(watcher)
            }
        }
    }

    /**
     * Same structure as InputShortViewHolder, for multi-line input. Here the required marker's
     * visibility is set only by the LengthFocusListener created in bind.
     */
    private inner class InputLongViewHolder(val binding: ItemFormToEmailInputLongBinding) : FormItemViewHolder(binding.root) {

        /**
         * The watcher added at the last bind, so the next bind can remove it.
         */
        private var textWatcher: FormTextWatcher? = null

        init {
            binding.textFormToEmailRequired.setTextColor(feature._colors.foreground)

            binding.also {
                if (feature.modernStyle) {
                    it.inputFormToEmailLong.visibility = View.GONE
                    it.inputLayoutFormToEmailLong.visibility = View.VISIBLE
                    it.inputFormToEmailLongModern.setTextColor(feature._colors.foreground)
                    it.inputLayoutFormToEmailLong.setBoxStrokeColorStateList(ColorStateList(
                        arrayOf(intArrayOf(android.R.attr.state_focused), intArrayOf()),
                        intArrayOf(feature._colors.foreground, ColorUtils.setAlphaComponent(feature._colors.foreground, 204))
                    ))
                    it.inputLayoutFormToEmailLong.defaultHintTextColor = ColorStateList.valueOf(
                        ColorUtils.setAlphaComponent(feature._colors.foreground, 153)
                    )
                } else {
                    it.inputFormToEmailLong.visibility = View.VISIBLE
                    it.inputLayoutFormToEmailLong.visibility = View.GONE
                }
            }
        }

        override fun bind(itemAndValue: FormItemAndValue) {
            binding.also {
                val input: TextView = if (feature.modernStyle) {
                    it.inputLayoutFormToEmailLong.hint = itemAndValue.item.displayText
                    LengthFocusListener(it.inputFormToEmailLongModern, it.textFormToEmailRequired, itemAndValue.item.minLength, feature._colors.foreground, feature._colors.highlight)
                    it.inputFormToEmailLongModern
                } else {
                    it.inputFormToEmailLong.hint = itemAndValue.item.displayText
                    LengthFocusListener(it.inputFormToEmailLong, it.textFormToEmailRequired, itemAndValue.item.minLength, feature._colors.foreground, feature._colors.highlight)
                    it.inputFormToEmailLong
                }
                // Holders are recycled, so the watcher from the previous bind is removed before the
                // text is set. Otherwise the new text and edits would also be written into the item
                // that was shown before.
                textWatcher?.also { watcher ->
                    input.removeTextChangedListener(watcher)
                }
                input.text = itemAndValue.value?.let { value -> SpannableStringBuilder(value) }
                val watcher = FormTextWatcher(itemAndValue).also {watcher ->
                    textWatcher = watcher
                }
                input.addTextChangedListener(watcher)
            }
        }
    }

    /**
     * Common base, so FormAdapter can bind any row through one call.
     */
    private abstract class FormItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        abstract fun bind(itemAndValue: FormItemAndValue)

    }

    /**
     * Stores the label of the checked button as the answer. Any other id, such as -1 when the
     * group is cleared, stores null.
     */
    private class FormYesNoListener(
        private val itemAndValue: FormItemAndValue,
        private val yesValue: String,
        private val noValue: String
    ) : RadioGroup.OnCheckedChangeListener {
        override fun onCheckedChanged(radioGroup: RadioGroup?, checkedId: Int) {
            itemAndValue.value = when (checkedId) {
                R.id.radio_form_to_email_item_yes -> yesValue
                R.id.radio_form_to_email_item_no -> noValue
                else -> null
            }
        }
    }

    /**
     * Tint and text color are applied once; which button is checked is decided on each bind.
     */
    private inner class InputYesNoViewHolder(val binding: ItemFormToEmailInputYesNoBinding) : FormItemViewHolder(binding.root) {
        init {
            val fg = ColorStateList.valueOf(feature._colors.foreground)

            binding.radioFormToEmailItemYes.also {
                it.setTextColor(feature._colors.foreground)
                it.buttonTintList = fg
            }
            binding.radioFormToEmailItemNo.also {
                it.setTextColor(feature._colors.foreground)
                it.buttonTintList = fg
            }
        }

        override fun bind(itemAndValue: FormItemAndValue) {
            binding.also { holder ->
                val noValue = holder.radioFormToEmailItemNo.text.toString()
                // The answers are the buttons' current label text, so a saved answer matches "no"
                // only if it equals the label shown now.
                val yesValue = holder.radioFormToEmailItemYes.text.toString()
                holder.radioGroupFormToEmailItem.also {
                    // Only a value equal to the "no" label checks "no". Null or any other text
                    // shows "yes" checked, and the value becomes the "yes" label, so submit sends
                    // the answer that is shown.
                    // The new item's listener is set first, so the recycled row's check is not
                    // recorded into the item shown before.
                    if (noValue != itemAndValue.value) itemAndValue.value = yesValue
                    it.setOnCheckedChangeListener(FormYesNoListener(itemAndValue, yesValue, noValue))
                    it.check(if (noValue == itemAndValue.value) R.id.radio_form_to_email_item_no else R.id.radio_form_to_email_item_yes)
                }
            }
        }
    }

    /**
     * value is mutable and shared between the adapter's list and the listeners of the holder
     * showing it; null means no answer yet.
     */
    private data class FormItemAndValue(val item: FormToEmail.FormItem, var value: String?)

    companion object {
        /**
         * Bundle key under which newInstance stores the feature and onAttach reads it back.
         */
        private const val ARG_FEATURE = "com.quavaren.wallaby.FEATURE"

        @JvmStatic
        fun newInstance(feature: FormToEmail): FormToEmailFragment {
            return FormToEmailFragment().apply {
                arguments = Bundle(1).also {
                    it.putParcelable(ARG_FEATURE, feature)
                }
            }
        }
    }
}
