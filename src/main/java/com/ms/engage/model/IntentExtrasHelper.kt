package com.ms.engage.model

import android.content.Intent

/**
 * The extras of the reactions list screen: the reaction type and where it was opened from, then
 * the count of each reaction.
 */
object IntentExtrasHelper {

    @JvmStatic
    fun putExtrasAndCreateList(intent: Intent, key: String, value: String?, key1: String, value1: Int): ArrayList<Any> {
        intent.putExtra(key, value)
        intent.putExtra(key1, value1)
        return ArrayList()
    }

    /** Adds the count to the list as text, then puts the given list as a string-list extra. */
    @JvmStatic
    fun addCountAndPutList(count: Int, list: ArrayList<Any?>, intent: Intent, key: String?, value: ArrayList<Any?>?) {
        list.add(count.toString())
        intent.putStringArrayListExtra(key, value?.mapTo(ArrayList()) { it?.toString() })
    }
}
