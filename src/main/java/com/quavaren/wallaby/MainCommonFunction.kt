package com.quavaren.wallaby

import java.util.Locale
import java.util.function.Function

class MainCommonFunction(private val action: Int) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        return when (action) {
            // action 0 capitalises the first character, e.g. "news" becomes "News"; other
            // actions return the map entry's key.
            0 -> (t as String)
            .substring(0, 1)
            .uppercase(Locale.getDefault()) +
                    t.substring(1)
            else -> (t as Map.Entry<*, *>).key as String
        }
    }
}
