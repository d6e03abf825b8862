package com.ms.engage.ui.post

import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.Post
import ms.imfusion.comm.MTransaction
import org.json.JSONArray
import org.json.JSONObject

/**
 * The post and wiki lists as HttpResponseHandler reads them for the screens: a wikis list (384,
 * 389: v2/wikis.json, conversation_for_tree.json, the children of a wiki) goes into
 * Cache.masterPostList under the list's id (the mode, or the parent wiki's id, the request's
 * extraInfo), each wiki also under its own id; a search (294 to 297) leaves the posts or wikis it
 * found as a JSON array in the request's extraInfo, which the screens hand on to their search
 * list (setServerData).
 */
object PostReplies {

    fun read(transaction: MTransaction) {
        val data = transaction.mResponse.response["data"] as? Map<*, *> ?: return
        val rows = (data["wikis"] ?: data["posts"]) as? List<*> ?: return
        when (transaction.requestType) {
            // The screen's tabs ask at once and their answers are read on the request threads side by side:
            // one at a time, so that no list is lost from the cache's map while another grows it.
            384, 389 -> synchronized(Cache.masterPostList) {
                val listId = transaction.extraInfo as? String ?: return
                val page = Cache.masterPostList.getOrPut(listId) { Post(listId) }
                if (isFirstPage(transaction)) page.posts.clear()
                for (row in rows.filterIsInstance<HashMap<*, *>>()) {
                    val wiki = Post(row)
                    wiki.type = 3
                    // A wiki already listed keeps the children it holds.
                    Cache.masterPostList[wiki.id]?.let { wiki.posts = it.posts }
                    Cache.masterPostList[wiki.id] = wiki
                    page.posts.removeAll { (it as? Post)?.id == wiki.id }
                    page.posts.add(wiki)
                }
            }
            294, 295, 296, 297 -> transaction.extraInfo = JSONArray(rows).toString()
        }
    }

    /** A later page: the url's offset is past 0, or a children list's page (its first parameter) past 1. */
    private fun isFirstPage(transaction: MTransaction): Boolean {
        val url = transaction.url ?: ""
        if (Regex("[?&]offset=[1-9]").containsMatchIn(url)) return false
        val page = transaction.requestParam?.firstOrNull()?.toIntOrNull() ?: 0
        return !url.contains("get_children_wikis") || page <= 1
    }

    /** The posts (or wikis) of a search as the screens are handed them: a JSON array of posts. */
    @JvmStatic
    fun readPosts(json: String): List<Post>? {
        val rows = runCatching { JSONArray(json) }.getOrNull() ?: return null
        return (0 until rows.length()).mapNotNull { rows.optJSONObject(it) }.map { Post(toMap(it)) }
    }

    private fun toMap(row: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in row.keys()) map[key] = row.opt(key)?.takeIf { it != JSONObject.NULL }
        return map
    }
}
