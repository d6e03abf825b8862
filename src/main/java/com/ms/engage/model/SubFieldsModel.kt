/*
 * Mutable holder for one field's value, entries and media items.
 */
package com.ms.engage.model

import java.util.ArrayList
import java.util.HashMap

data class SubFieldsModel(
    var id: String, 
    var name: String, 
    var value: String, 
    var values: ArrayList<HashMap<String, Any>>, 
    var resourcesList: ArrayList<MediaGalleryItem>,
    var certificatePreviewUrl: String = ""
) {
    /**
     * Fixed at construction from values, so later edits to values don't update it, and equals
     * ignores it.
     */
    var isArray: Boolean = values.isNotEmpty()
}
