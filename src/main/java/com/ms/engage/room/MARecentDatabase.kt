package com.ms.engage.room

import android.content.Context
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.GridData
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MAConversationCache
import ms.imfusion.model.MConversation
import org.json.JSONObject

/**
 * The recent chats kept on the device between launches: each conversation opened (its id, name,
 * kind and picture) and the people in it, so a message from them can be shown with a name before
 * the lists are fetched again. Kept as JSON in a preferences file of its own.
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
            GridData.init()
        }
    }
}
