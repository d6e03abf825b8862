/*
 * Packs one of three deferred jobs into a no-argument function object. Each constructor stores a
 * kind code, an integer and two untyped values. invoke switches on the kind and casts those values
 * back before running the job, so values and kind must always match. The file-level suppressions
 * and opt-in let the code reach EnumDescriptor and buildSerialDescriptor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
package com.ms.engage.ui.schedule

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.ms.engage.Cache.ConfigurationCache
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.internal.EnumDescriptor

class ScheduleDeferredWork private constructor(
    private val kind: Int,
    private val number: Int,
    private val first: Any?,
    private val second: Any?,
) : Function0<Any?> {

    // Selects a schedule tab and stores its source in the preferences
    constructor(tabIndex: MutableState<Int>, index: Int, prefs: SharedPreferences) : this(0, index, tabIndex, prefs)

    // Looks up a regex match from the given start index
    constructor(regex: Regex, input: CharSequence, startIndex: Int) : this(1, startIndex, regex, input)

    // Builds one object descriptor per enum element
    internal constructor(count: Int, name: String, descriptor: EnumDescriptor) : this(2, count, name, descriptor)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            @Suppress("UNCHECKED_CAST")
            run {
                val tabIndex = first as MutableState<Int>
                val prefs = second as SharedPreferences
                // The index is written before the bounds check, so an out-of-range index still
                // changes the state but stores nothing.
                tabIndex.value = number
                // Example: with three cached tabs, index 3 gives null and the preference keeps its
                // old value.
                val selectedTab = if (tabIndex.value < ConfigurationCache.ScheduleTabsArraylist.size) {
                    ConfigurationCache.ScheduleTabsArraylist.get(tabIndex.value)
                } else {
                    null
                }
                selectedTab?.let {
                    prefs.edit().putString("SELECTED_SCHEDULE_TAB", it.source).apply()
                }
                Unit
            }
        }
        // This returns the first match at or after startIndex, or null if there is none.
        // Regex.find throws if startIndex is negative or past the input's length.
        1 -> (first as Regex).find(second as CharSequence, number)
        else -> {
            // Each name is the given name, a dot and the element name. For example, name Color
            // with element RED gives Color.RED as an OBJECT descriptor.
            Array(number) { i ->
                buildSerialDescriptor(
                    "${first as String}.${(second as EnumDescriptor).getElementName(i)}",
                    StructureKind.OBJECT
                )
            }
        }
    }
}
