package com.ms.engage.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.NotificationCombinationScreen
import com.ms.engage.ui.SearchScreen
import com.ms.engage.ui.assistant.AssistantActivity
import com.ms.engage.ui.chat.MAChatListView
import com.ms.engage.widget.MAToolBar

// The header bar's shared entries (search, chat, notifications) and the "more" menu that holds
// whatever does not fit on the bar.
object HeaderIconUtility {

    /**
     * Adds to items the shared entries the header bar does not already show (iconList names what
     * it shows). moduleName and moduleType name the screen's module; the search screen takes no
     * module as its scope, so the search opens unscoped.
     */
    @JvmStatic
    fun addUniversalMenuItems(
        iconList: ArrayList<String>,
        items: ArrayList<HeaderIconModel>,
        moduleName: String?,
        moduleType: String?,
        activity: BaseActivity
    ) {
        if (ConfigurationCache.isSolrBaseSearch && !iconList.contains("SEARCH")) {
            items.add(HeaderIconModel(activity.getString(R.string.str_search), R.string.far_fa_search, 1, View.OnClickListener {
                openSearch(activity, activity, "", moduleName ?: "", false)
            }))
        }
        if (!iconList.contains("Chat")) {
            items.add(HeaderIconModel(activity.getString(R.string.str_chat), R.string.far_fa_comment, 2, View.OnClickListener {
                openChatScreen(activity)
            }))
        }
        if (!iconList.contains("NOTIFICATION")) {
            items.add(HeaderIconModel(activity.getString(R.string.str_notifications), R.string.far_fa_bell, 4, View.OnClickListener {
                activity.startActivity(Intent(activity, NotificationCombinationScreen::class.java))
            }))
        }
    }

    /** Puts a "more" button on the bar listing the items; false when there are none. */
    @JvmStatic
    fun showMoreDialog(items: ArrayList<HeaderIconModel>, headerBar: MAToolBar, activity: BaseActivity): Boolean {
        if (items.isEmpty()) return false
        headerBar.setTextAwesomeButtonAction(R.string.far_fa_ellipsis_v, R.string.far_fa_ellipsis_v, View.OnClickListener { view ->
            AlertDialog.Builder(activity)
                .setItems(items.map { it.name }.toTypedArray()) { dialog, which ->
                    dialog.dismiss()
                    items[which].clickListener?.onClick(view)
                }
                .show()
        })
        return true
    }

    @JvmStatic
    fun openChatScreen(activity: Activity) {
        activity.startActivity(Intent(activity, MAChatListView::class.java))
    }

    /** Opens search, scoped to a team when a project id is given. */
    @JvmStatic
    fun openSearch(context: Context, activity: Activity, projectId: String?, projectName: String?, fromProject: Boolean) {
        val intent = Intent(context, SearchScreen::class.java)
        if (!projectId.isNullOrEmpty()) {
            intent.putExtra("projectDetail", Project(projectId, projectName))
        }
        intent.putExtra("fromProject", fromProject)
        activity.startActivity(intent)
        activity.overridePendingTransition(0, 0)
    }

    /** Opens the AI assistant at the given page (a link to /ai/assistants/…). */
    @JvmStatic
    fun openAIAssistantScreen(activity: BaseActivity, url: String, fromLink: Boolean) {
        val intent = Intent(activity, AssistantActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("FROM_LINK", fromLink)
        activity.startActivity(intent)
    }
}
