package com.ms.engage.ui

import com.ms.engage.Cache.Cache
import com.ms.engage.model.HashtagModel
import ms.imfusion.comm.MTransaction

/**
 * Reading of the media filter's replies: the filter categories (request 650: a "filters" list of
 * id, name and nested "options"), hashtags (611 and 614: a "hash_tags" list of id and name) and
 * post or idea categories (658 and 712: a "categories" list of names or of id and name).
 */
internal object MediaFilterReplies {

    fun data(transaction: MTransaction): Map<*, *> =
        transaction.mResponse.response["data"] as? Map<*, *> ?: transaction.mResponse.response

    fun readCategories(transaction: MTransaction, projectId: String?) {
        val items = (data(transaction)["filters"] ?: data(transaction)["categories"]) as? List<*> ?: return
        val list = if (projectId != null) Cache.teamFilterCategoryModelArrayList else Cache.filterCategoryModelArrayList
        list.clear()
        for (item in items) {
            val map = item as? Map<*, *> ?: continue
            list.add(FilterCategoryModel(map["id"]?.toString() ?: "", map["name"]?.toString() ?: "", readOptions(map["options"], 0)))
        }
    }

    private fun readOptions(value: Any?, level: Int): ArrayList<MediaCategoryModel>? {
        val items = value as? List<*> ?: return null
        val list = ArrayList<MediaCategoryModel>()
        for (item in items) {
            val map = item as? Map<*, *> ?: continue
            val model = MediaCategoryModel(map["id"]?.toString() ?: "", map["name"]?.toString() ?: "", readOptions(map["options"], level + 1))
            model.level = level
            list.add(model)
        }
        return list
    }

    fun readHashtags(transaction: MTransaction): List<HashtagModel> {
        val items = (data(transaction)["hash_tags"] ?: data(transaction)["hashtags"]) as? List<*> ?: return emptyList()
        return items.mapNotNull { item ->
            val map = item as? Map<*, *> ?: return@mapNotNull null
            val tag = HashtagModel()
            tag.id = map["id"]?.toString() ?: ""
            tag.name = (map["name"]?.toString() ?: "").removePrefix("#")
            tag
        }
    }

    fun readPostCategories(transaction: MTransaction): List<String> {
        val items = data(transaction)["categories"] as? List<*> ?: return emptyList()
        return items.mapNotNull { item -> if (item is Map<*, *>) item["name"]?.toString() else item?.toString() }
    }
}

/** The filter choices being edited: the team's working copy, or the app-wide selection. */
internal fun MediaFilterActivity.filterSelection(projectId: String?): HashMap<String, ArrayList<String>> =
    if (projectId != null) tempTeamFilterSelectedHashmap else Cache.selectedFilterHashMap

/** Flattens categories and their options, each with its depth in level. */
internal fun flattenCategories(list: List<MediaCategoryModel>?, level: Int = 0, into: ArrayList<MediaCategoryModel> = ArrayList()): ArrayList<MediaCategoryModel> {
    for (model in list ?: emptyList()) {
        model.level = level
        into.add(model)
        flattenCategories(model.optionList, level + 1, into)
    }
    return into
}
