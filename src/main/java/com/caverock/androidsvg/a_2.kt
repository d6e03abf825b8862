package com.caverock.androidsvg

import android.content.ContentValues

/** A step shared by the app's storage tables. */
@Suppress("ClassName")
object a_2 {

    /** Puts a text column and a number column into a row. */
    @JvmStatic
    fun r(values: ContentValues, textColumn: String, text: String?, number: Int, numberColumn: String) {
        values.put(textColumn, text)
        values.put(numberColumn, number)
    }
}
