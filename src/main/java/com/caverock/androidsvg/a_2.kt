package com.caverock.androidsvg

import android.content.ContentValues
import android.content.SharedPreferences
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import outline.ComposeOutlines

/** Steps shared by the app: stored settings, table rows, joins and common modifiers. */
@Suppress("ClassName")
object a_2 {

    /** Stores a yes/no setting. */
    @JvmStatic
    fun s(preferences: SharedPreferences, key: String, value: Boolean) {
        preferences.edit().putBoolean(key, value).apply()
    }

    /** Puts a text column and a number column into a row. */
    @JvmStatic
    fun r(values: ContentValues, textColumn: String, text: String?, number: Int, numberColumn: String) {
        values.put(textColumn, text)
        values.put(numberColumn, number)
    }

    /** The items joined with ", ". */
    @JvmStatic
    fun k(items: Iterable<*>): String = items.joinToString(", ")

    /** Full width (see mask), height dp tall. */
    @JvmStatic
    fun e(height: Number, modifier: Modifier, fraction: Float, mask: Int, unused: Any?): Modifier =
        ComposeOutlines.fullWidthHeight(height, modifier, fraction, mask)

    /** A background of color with corners rounded by radius dp. */
    @JvmStatic
    fun f(radius: Number, modifier: Modifier, color: Color): Modifier =
        ComposeOutlines.roundedBackground(radius, modifier, color)

    /** Emits an empty box drawn by modifier (a placeholder bar). */
    @JvmStatic
    fun t(modifier: Modifier, composer: Composer, changed: Int) {
        ComposeOutlines.box(modifier, composer, changed)
    }
}
