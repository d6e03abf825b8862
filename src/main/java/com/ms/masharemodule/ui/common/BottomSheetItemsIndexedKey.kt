/*
 * Key function for the lazy list: it passes each index and its option to `it` and returns the
 * result.
 */
package com.ms.masharemodule.ui.common

import com.ms.masharemodule.model.LocationGroupModel

class BottomSheetItemsIndexedKey(
    val it: (Int, LocationGroupModel) -> Any,
    val options: List<LocationGroupModel>
) : (Int) -> Any {
    override fun invoke(p1: Int): Any {
        return it(p1, options[p1])
    }
}
