/*
 * Content-type function for the lazy list: it reads options at the index, then always returns
 * null.
 */
package com.ms.masharemodule.ui.common

import com.ms.masharemodule.model.LocationGroupModel

class BottomSheetItemsIndexedContentType(
    val options: List<LocationGroupModel>
) : (Int) -> Any? {
    override fun invoke(p1: Int): Any? {
        options[p1]
        return null
    }

}
