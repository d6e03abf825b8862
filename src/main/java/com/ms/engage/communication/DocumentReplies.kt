package com.ms.engage.communication

import com.ms.engage.Cache.Cache
import com.ms.engage.model.LibraryCategoryModel
import com.ms.engage.model.LibraryItemModel
import com.ms.engage.model.LibraryModel
import com.ms.engage.model.NoteModel
import ms.imfusion.comm.MTransaction

/**
 * Reading of the library and note replies into the models their screens take from the reply:
 * a library with its categories (696: data.library, handed on as data["model"]), a category's
 * items (647: data.library_items into the category of the request's extras; 716, a category
 * opened by link: into Cache.libraryCategoryLinkItemList), and a note (532 details, 533/534 pin,
 * 538 new, 542 rename, 543 duplicate: data.note, handed on as the NoteModel and kept in
 * Cache.masterNotes). An empty page of items is told to the screens by extraInfo true.
 */
internal object DocumentReplies {

    fun read(transaction: MTransaction) {
        val data = transaction.mResponse.response["data"] as? HashMap<String, Any?> ?: return
        when (transaction.requestType) {
            696 -> (data["library"] as? Map<*, *>)?.let { data["model"] = readLibrary(it) }
            647 -> {
                val extras = transaction.extraInfo as? Map<*, *> ?: return
                val category = extras["model"] as? LibraryCategoryModel ?: return
                val items = readItems(data["library_items"])
                if (extras["page"] == 0) category.itemList.clear()
                category.itemList.addAll(items)
                if (items.isEmpty()) transaction.extraInfo = true
            }
            716 -> {
                val items = readItems(data["library_items"])
                if (transaction.extraInfo == 0) Cache.libraryCategoryLinkItemList.clear()
                Cache.libraryCategoryLinkItemList.addAll(items)
                transaction.extraInfo = items.isEmpty()
            }
            532, 533, 534, 538, 542, 543 -> (data["note"] as? Map<*, *>)?.let { map ->
                val note = readNote(map)
                val known = Cache.masterNotes[note.id]
                if (known != null) known.merge(note) else Cache.masterNotes[note.id] = note
                data["note"] = known ?: note
            }
        }
    }

    private fun text(map: Map<*, *>, key: String) = map[key]?.toString() ?: ""

    private fun flag(map: Map<*, *>, key: String) = "true".equals(text(map, key), ignoreCase = true)

    private fun readLibrary(map: Map<*, *>): LibraryModel {
        val library = LibraryModel(text(map, "id"), text(map, "name"), text(map, "library_type"), flag(map, "can_add_library_items"))
        library.viewMode = text(map, "view_mode")
        for (each in map["categories"] as? List<*> ?: emptyList<Any>()) {
            val category = each as? Map<*, *> ?: continue
            library.categoryList.add(LibraryCategoryModel(text(category, "id"), text(category, "name"), text(category, "image_url"),
                text(category, "description"), text(category, "library_items_count").toIntOrNull() ?: 0))
        }
        return library
    }

    private fun readItems(value: Any?): List<LibraryItemModel> = (value as? List<*> ?: emptyList<Any>()).mapNotNull { each ->
        val map = each as? Map<*, *> ?: return@mapNotNull null
        LibraryItemModel().apply {
            attachmentID = text(map, "attachment_id")
            fileType = text(map, "file_type")
            mLink = text(map, "mlink")
        }
    }

    private fun readNote(map: Map<*, *>): NoteModel {
        val note = NoteModel(
            text(map, "id"), text(map, "title"), flag(map, "pinned"), text(map, "link"), text(map, "updated_at"),
            text(map, "last_updated_by_user_id"), text(map, "last_updated_by_user_name"), text(map, "user_role"),
            flag(map, "is_share"), text(map, "shareable_type"), flag(map, "is_ckeditor_collab")
        )
        note.isLinkSharingOn = flag(map, "is_link_sharing_on")
        return note
    }
}
