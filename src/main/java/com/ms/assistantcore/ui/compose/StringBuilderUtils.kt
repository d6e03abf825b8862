package com.ms.assistantcore.ui.compose

/** The StringBuilder steps of UiHelper for callers that reach them under this name. */
object StringBuilderUtils {
    /** builder with the map's value for key appended, as text. */
    @JvmStatic
    fun appendMapValue(source: Map<*, *>, key: String, builder: StringBuilder): String {
        builder.append(source[key])
        return builder.toString()
    }

    /** builder with the current time in milliseconds appended (a temporary id). */
    @JvmStatic
    fun appendCurrentTimeMillis(builder: StringBuilder): String = UiHelper.appendCurrentTimeMillis(builder)
}
