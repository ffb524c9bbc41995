/*
 * Maps a key to display text: "app" uses one fixed format with the name, and any other key, which
 * must be a String, fills a randomly chosen format with the name and the key title-cased.
 */
package com.quavaren.wallaby

import com.sagacom.star1025.R
import java.util.Locale
import java.util.Random
import java.util.function.Function
import java.util.regex.Pattern

class AppNameFormatter(private val activity: MainCommonActivity, private val name:String, private val formatIds: IntArray, private val random: Random) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return if("app" == t) {
            activity.getString(
                R.string.action_example_app_format,
                name
            )
        }
        else {
            activity.getString(
                formatIds[random.nextInt(formatIds.size)],
                name,
                Pattern.compile("\\s+").split(t as String).joinToString(" ") {
                    word ->
                    word.substring(0, 1).uppercase(Locale.getDefault()) + word.substring(1)
                }
            )
        }
    }
}
