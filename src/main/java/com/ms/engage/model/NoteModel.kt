/*
 * Describes a note as a Room entity, with sharing flags and display-only fields. The init block
 * works out canShareNote once, when the note is built, and merge updates an existing instance from
 * a newer one in place.
 */
package com.ms.engage.model

import androidx.annotation.NonNull
import androidx.room.Entity
import com.ms.engage.utils.Constants

@Entity
data class NoteModel(
    @NonNull var id: String,
    var title: String,
    var pinned: Boolean = false,
    var mLink: String,
    var updatedAt: String,
    var last_updated_by_user_id: String,
    var last_updated_by_user_name: String,
    var user_role: String,
    var isShare:Boolean = false,
    var shareableType:String,
    var isckeditorcollab:Boolean = false)
{
    var isLinkSharingOn : Boolean = false
    var publicSharingEnable:Boolean = false

    var canShareNote : Boolean = false
    @Transient
    var isShowingTranslatedText = false
    @Transient
    var translatedName: String = ""
    @Transient
    var collaborator: ArrayList<ShareUser> = ArrayList()

    var type : String = ""

    /**
     * True only when user_role is OWNER or EDITOR, ignoring case, so "editor" gives true; changing
     * user_role later does not recompute it.
     */
    init {
        canShareNote  = user_role.equals(Constants.OWNER, ignoreCase = true) || user_role.equals(
            Constants.EDITOR,
            ignoreCase = true
        )
    }

    /**
     * Copies canShareNote directly rather than recomputing it; translation state, collaborator and
     * type keep their current values. Always returns true.
     */
    fun merge(m: NoteModel): Boolean {
        id = m.id
        title = m.title
        pinned = m.pinned
        mLink = m.mLink
        updatedAt = m.updatedAt
        last_updated_by_user_id = m.last_updated_by_user_id
        last_updated_by_user_name = m.last_updated_by_user_name
        user_role = m.user_role
        canShareNote = m.canShareNote
        isckeditorcollab = m.isckeditorcollab
        isLinkSharingOn = m.isLinkSharingOn
        isShare = m.isShare
        shareableType = m.shareableType
        publicSharingEnable = m.publicSharingEnable

        return true
    }
}
