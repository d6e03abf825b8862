package com.ms.engage.room

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.Feed
import com.ms.engage.Cache.FeedsCache
import com.ms.engage.Cache.GridData
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MAConversationCache
import com.ms.engage.Cache.Post
import com.ms.engage.Cache.RecentCache
import com.ms.engage.model.CourseCategoryModel
import com.ms.engage.model.LearnSectionModel
import com.ms.engage.model.NoteModel
import com.ms.engage.utils.Utility
import ms.imfusion.collection.MModelVector
import ms.imfusion.model.MConversation
import org.json.JSONObject
import java.io.File

/**
 * The recent chats kept on the device between launches: each conversation opened (its id, name,
 * kind and picture) and the people in it, so a message from them can be shown with a name before
 * the lists are fetched again. Kept as JSON in a preferences file of its own.
 *
 * Beside them, the first pages of the app's lists (recent items, feeds, direct messages, posts and
 * wikis, media, trackers, notes, learning, recordings), so the screens show them at the next launch
 * before they are fetched again: each list is kept as JSON in a file of its own (one entry per item,
 * with the item's class), and each restore fills the cache its store wrote when that cache is empty.
 */
class MARecentDatabase {

    companion object {
        private const val STORE = "ma_recent_database"
        private const val CONVERSATIONS = "conversations"
        private const val USERS = "users"

        private fun read(context: Context, key: String): JSONObject =
            try {
                JSONObject(context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(key, "{}") ?: "{}")
            } catch (e: org.json.JSONException) {
                JSONObject()
            }

        private fun write(context: Context, key: String, value: JSONObject) {
            context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(key, value.toString()).apply()
        }

        private fun storeUser(users: JSONObject, user: EngageUser?) {
            if (user?.id.isNullOrEmpty()) return
            users.put(user!!.id, JSONObject()
                .put("name", user.name ?: "")
                .put("imageUrl", user.imageUrl ?: "")
                .put("emailId", user.emailId ?: ""))
        }

        /** Keeps the conversation and the people in it. */
        @JvmStatic
        fun addConversationDB(context: Context?, conversation: MConversation?) {
            if (context == null || conversation?.id.isNullOrEmpty()) return
            val conversations = read(context, CONVERSATIONS)
            conversations.put(conversation!!.id, JSONObject()
                .put("name", conversation.name ?: "")
                .put("isGroup", conversation.isGroup)
                .put("otherUserID", conversation.otherUserID ?: "")
                .put("profileImageUrl", conversation.profileImageUrl ?: ""))
            write(context, CONVERSATIONS, conversations)
            val users = read(context, USERS)
            storeUser(users, MAColleaguesCache.getColleague(conversation.otherUserID))
            for (member in conversation.members) {
                storeUser(users, member.user as? EngageUser)
            }
            write(context, USERS, users)
        }

        @JvmStatic
        fun deleteConversationDB(context: Context?, conversation: MConversation?) {
            if (context == null || conversation?.id.isNullOrEmpty()) return
            val conversations = read(context, CONVERSATIONS)
            conversations.remove(conversation!!.id)
            write(context, CONVERSATIONS, conversations)
        }

        /** The kept conversation, or null when it was never kept. */
        @JvmStatic
        fun getConversationModel(context: Context?, conversationId: String?): MConversation? {
            if (context == null || conversationId.isNullOrEmpty()) return null
            val kept = read(context, CONVERSATIONS).optJSONObject(conversationId) ?: return null
            val conversation = MConversation(conversationId, kept.optString("name"), 0)
            conversation.isGroup = kept.optBoolean("isGroup")
            conversation.otherUserID = kept.optString("otherUserID")
            conversation.profileImageUrl = kept.optString("profileImageUrl")
            return conversation
        }

        /** The kept person, or null when they were never kept. */
        @JvmStatic
        fun getUserModel(context: Context?, userId: String?): EngageUser? {
            if (context == null || userId.isNullOrEmpty()) return null
            val kept = read(context, USERS).optJSONObject(userId) ?: return null
            val user = EngageUser(userId, kept.optString("name"))
            user.imageUrl = kept.optString("imageUrl")
            user.emailId = kept.optString("emailId")
            return user
        }

        /** Puts the kept conversations back into the conversation cache (those it lacks). */
        @JvmStatic
        fun reStoreConversationModel(context: Context?) {
            if (context == null) return
            val conversations = read(context, CONVERSATIONS)
            for (id in conversations.keys()) {
                if (MAConversationCache.master[id] == null) {
                    getConversationModel(context, id)?.let { MAConversationCache.master[id] = it }
                }
            }
        }

        /** Puts the kept people back into the colleague cache (those it lacks). */
        @JvmStatic
        fun reStoreUserModel(context: Context?) {
            if (context == null) return
            val users = read(context, USERS)
            for (id in users.keys()) {
                if (MAColleaguesCache.getColleague(id) == null) {
                    getUserModel(context, id)?.let { MAColleaguesCache.addColleague(it) }
                }
            }
        }

        /** Drops the navigation menu grid, so it is built again from the next configuration. */
        @JvmStatic
        fun deleteMegaMenuList(context: Context?) {
            if (context != null) listFile(context, "mega_menu").delete()
        }

        // ----- Lists kept between launches -----

        private val gson = Gson()

        private fun listFile(context: Context, name: String): File =
            File(File(context.filesDir, "ma_recent"), name.replace(Regex("[^A-Za-z0-9_-]"), "_") + ".json")

        private fun deleteLists(context: Context, prefix: String) {
            File(context.filesDir, "ma_recent").listFiles()?.filter { it.name.startsWith(prefix) }?.forEach { it.delete() }
        }

        /** Keeps the items, each with its class; an item that can't be written is left out. */
        private fun writeList(context: Context, name: String, items: Collection<*>?) {
            if (items == null) return
            val array = JsonArray()
            for (item in ArrayList(items)) {
                if (item == null) continue
                try {
                    val entry = JsonObject()
                    entry.addProperty("class", item.javaClass.name)
                    entry.add("value", gson.toJsonTree(item))
                    array.add(entry)
                } catch (e: Throwable) {
                    // An item gson can't walk (a view, a cycle) is not kept.
                }
            }
            try {
                val file = listFile(context, name)
                file.parentFile?.mkdirs()
                file.writeText(array.toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /** The kept items, in their order; empty when nothing was kept. */
        private fun readList(context: Context, name: String): ArrayList<Any> {
            val items = ArrayList<Any>()
            val file = listFile(context, name)
            if (!file.exists()) return items
            try {
                for (element in JsonParser.parseString(file.readText()).asJsonArray) {
                    try {
                        val entry = element.asJsonObject
                        items.add(gson.fromJson(entry.get("value"), Class.forName(entry.get("class").asString)))
                    } catch (e: Throwable) {
                        // An item of a class that changed is dropped.
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return items
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T> fillWhenEmpty(target: MutableList<T>, items: List<Any>) {
            if (target.isEmpty() && items.isNotEmpty()) target.addAll(items as List<T>)
        }

        private fun recentList(kind: String): RecentCache.RecentList<*>? = when (kind) {
            "EngageUser" -> RecentCache.recentlyAccessedPeople
            "Project" -> RecentCache.recentlyAccessedTeam
            "MediaGalleryItem" -> RecentCache.recentlyAccessedMedia
            "String" -> RecentCache.recentlySearchHints
            else -> null
        }

        private val feedLists: Map<String, ArrayList<Feed>>
            get() = mapOf(
                "Recommended" to FeedsCache.recommendedFeedsList,
                "POST_ALL_FEED" to FeedsCache.postAll,
                "ANNOUNCEMENT_POST_FEED" to FeedsCache.postAnnouncement,
                "MUST_READ_POST_FEED" to FeedsCache.postMustRead,
                "PINNED_POST_FEED" to FeedsCache.postPinned,
                "GREETINGS_FEED" to FeedsCache.allGreetring,
                "HASHTAG_FEED" to FeedsCache.hashTagsFeeds,
                "RECOGNITION_FEED" to FeedsCache.recognitionFeedList,
                "QUESTION_ALL_FEED" to FeedsCache.allQuestions,
                "QUESTION_ANSWERED_FEED" to FeedsCache.answeredQuestions,
                "QUESTION_UNRESPONDED_FEED" to FeedsCache.unansweredQuestions,
                "QUESTION_PINNED_FEED" to FeedsCache.pinnedQuestions,
            )

        private val directMessageLists: Map<String, ArrayList<Feed>>
            get() = mapOf(
                "DM_UNREAD" to FeedsCache.unreadDirectMessagesList,
                "DM_INBOX" to FeedsCache.directMessagesList,
                "DM_PINNED" to FeedsCache.pinnedDirectMessagesList,
                "DM_DRAFT" to FeedsCache.draftDirectMessagesList,
                "DM_ACTION_ITEM" to FeedsCache.approvalsDirectMessagesList,
                "DM_ARCHIVED" to FeedsCache.archivedDirectMessagesList,
            )

        private val postLists: Map<String, ArrayList<Post>>
            get() = mapOf(
                "ALL_POST_V2" to Cache.allPostV2,
                "ANNOUNCEMENT_POST_V2" to Cache.announcementPostV2,
                "MUST_READ_POST_V2" to Cache.mustReadPostV2,
                "PINNED_POST_V2" to Cache.pinnedPostV2,
                "ARCHIVED_POST_V2" to Cache.archivedPostV2,
                "DRAFT_POST" to Cache.draftPost,
                "SCHEDULE_POST" to Cache.schedulePost,
            )

        /** Keeps a recent list (people, teams, media or search hints), newest first. */
        @JvmStatic
        fun storeRecentModel(list: RecentCache.RecentList<*>?, kind: String, context: Context?) {
            if (context != null) writeList(context, "recent_$kind", list)
        }

        @JvmStatic
        fun restoreRecentModel(context: Context?, kind: String) {
            if (context == null) return
            @Suppress("UNCHECKED_CAST")
            val target = recentList(kind) as? ArrayList<Any> ?: return
            val items = readList(context, "recent_$kind")
            // ArrayList.addAll keeps the kept order (RecentList.add would reverse it).
            if (target.isEmpty()) target.addAll(items)
        }

        /** Keeps the colleagues, as the chats keep theirs. */
        @JvmStatic
        fun storeUserModel(users: MModelVector<EngageUser>?, context: Context?) {
            if (context == null || users == null) return
            val kept = read(context, USERS)
            for (user in ArrayList(users)) storeUser(kept, user)
            write(context, USERS, kept)
        }

        /** Keeps the conversations of the chat lists and the people in them. */
        @JvmStatic
        fun storeConversationModel(conversations: ArrayList<MConversation>?, context: Context?) {
            if (context == null || conversations == null) return
            for (conversation in ArrayList(conversations)) addConversationDB(context, conversation)
        }

        @JvmStatic
        fun deletePostFeed(context: Context?) {
            if (context != null) deleteLists(context, "feed_")
        }

        @JvmStatic
        fun storeFeed(feeds: ArrayList<*>?, key: String, context: Context?) {
            if (context != null) writeList(context, "feed_$key", feeds)
        }

        @JvmStatic
        fun restoreFeed(context: Context?) {
            if (context == null) return
            for ((key, target) in feedLists) fillWhenEmpty(target, readList(context, "feed_$key"))
        }

        @JvmStatic
        fun deleteDirectMessage(context: Context?) {
            if (context != null) deleteLists(context, "dm_")
        }

        @JvmStatic
        fun storeDirectMessage(messages: ArrayList<*>?, key: String, context: Context?) {
            if (context != null) writeList(context, "dm_$key", messages)
        }

        @JvmStatic
        fun restoreDirectMessage(context: Context?) {
            if (context == null) return
            for ((key, target) in directMessageLists) fillWhenEmpty(target, readList(context, "dm_$key"))
        }

        @JvmStatic
        fun deletePost(context: Context?) {
            if (context != null) deleteLists(context, "post_")
        }

        /** Keeps a post list, or the posts of a wiki list (keyed by the wiki list's id). */
        @JvmStatic
        fun storePost(posts: ArrayList<*>?, key: String, context: Context?) {
            if (context != null) writeList(context, "post_$key", posts)
        }

        @JvmStatic
        fun restorePost(context: Context?) {
            if (context == null) return
            for ((key, target) in postLists) fillWhenEmpty(target, readList(context, "post_$key"))
            val dir = File(context.filesDir, "ma_recent")
            for (file in dir.listFiles() ?: emptyArray()) {
                val key = file.name.removePrefix("post_").removeSuffix(".json")
                if (!file.name.startsWith("post_") || postLists.containsKey(key)) continue
                // A wiki list: its posts go under its id in the master post list.
                val page = Cache.masterPostList.getOrPut(key) { Post(key) }
                fillWhenEmpty(page.posts, readList(context, "post_$key"))
            }
        }

        /** The library has no list of its own kept: it is fetched when opened. */
        @JvmStatic
        fun restoreLibraryModel(context: Context?) {
        }

        @JvmStatic
        fun storeLearnSectionModel(sections: ArrayList<LearnSectionModel>?, context: Context?) {
            if (context != null) writeList(context, "learn_sections", sections)
        }

        @JvmStatic
        fun restoreLearnSectionModel(context: Context?) {
            if (context != null) fillWhenEmpty(Cache.myLearningList, readList(context, "learn_sections"))
        }

        /** Keeps the course categories of each key, under that key. */
        @JvmStatic
        fun storeCourseCategoryModel(categories: HashMap<String, ArrayList<CourseCategoryModel>>?, context: Context?) {
            if (context == null || categories == null) return
            deleteLists(context, "course_categories_")
            for ((key, list) in HashMap(categories)) writeList(context, "course_categories_$key", list)
        }

        @JvmStatic
        fun restoreCourseCategoryModel(context: Context?) {
            if (context == null || Cache.courseCategoriesHashMap.isNotEmpty()) return
            for (file in File(context.filesDir, "ma_recent").listFiles() ?: emptyArray()) {
                if (!file.name.startsWith("course_categories_")) continue
                val key = file.name.removePrefix("course_categories_").removeSuffix(".json")
                val list = ArrayList<CourseCategoryModel>()
                readList(context, "course_categories_$key").forEach { if (it is CourseCategoryModel) list.add(it) }
                Cache.courseCategoriesHashMap[key] = list
            }
        }

        @JvmStatic
        fun storeTrackerModel(trackers: ArrayList<*>?, context: Context?) {
            if (context != null) writeList(context, "trackers", trackers)
        }

        @JvmStatic
        fun restoreTrackerModel(context: Context?) {
            if (context != null) fillWhenEmpty(Cache.allTrackerList, readList(context, "trackers"))
        }

        @JvmStatic
        fun storeMediaModel(media: ArrayList<*>?, context: Context?) {
            if (context != null) writeList(context, "media", media)
        }

        @JvmStatic
        fun restoreMediaModel(context: Context?) {
            if (context != null) fillWhenEmpty(Cache.mainMediaGalleryItems, readList(context, "media"))
        }

        /** Keeps a notes list: "ALL", "MY" or "PINNED". */
        @JvmStatic
        fun storeNoteModel(notes: ArrayList<NoteModel>?, key: String, context: Context?) {
            if (context != null) writeList(context, "notes_$key", notes)
        }

        @JvmStatic
        fun restoreNoteModel(context: Context?) {
            if (context == null) return
            for ((key, target) in mapOf("ALL" to Cache.allNotes, "MY" to Cache.myNotes, "PINNED" to Cache.pinnedNotes)) {
                fillWhenEmpty(target, readList(context, "notes_$key"))
                for (note in target) Cache.masterNotes.putIfAbsent(note.id, note)
            }
        }

        @JvmStatic
        fun storeRecordings(recordings: ArrayList<*>?, context: Context?) {
            if (context != null) writeList(context, "recordings", recordings)
        }

        @JvmStatic
        fun restoreRecordings(context: Context?) {
            if (context != null) fillWhenEmpty(Cache.mainMyRecordingsItems, readList(context, "recordings"))
        }

        /** The mega menu's links as the server sent them (reply 788). */
        @JvmStatic
        fun storeMegaMenuItems(links: ArrayList<*>?, context: Context?) {
            if (context != null) writeList(context, "mega_menu", links)
        }

        /** The mega menu's entries come back from the links kept, while none are loaded. */
        @JvmStatic
        fun restoreMegaMenuItems(context: Context?) {
            if (context != null && Cache.megaMenuGridModels.isEmpty()) {
                val links = readList(context, "mega_menu")
                if (links.isNotEmpty()) Utility.handleMegaMenuLinks(context, links, false)
            }
        }
    }
}
