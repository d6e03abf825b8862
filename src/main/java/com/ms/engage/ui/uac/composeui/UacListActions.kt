package com.ms.engage.ui.uac.composeui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.RadioGroup
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import com.ms.engage.Cache.Feed
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.FeedDetailsView
import com.ms.engage.ui.NewReaderPostDetailActivity
import com.ms.engage.ui.uac.UACRepoProvider
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import com.ms.engage.utils.UiUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The "fetching older" footer of an action center list: asks the view model for the next page of
 * actionType. kind tells the list it serves apart; every list pages the same way.
 */
class FooterAction(val model: UACModuleViewModel, val actionType: String, val kind: Int = 0) : () -> Unit {
    fun footerCall() {
        model.getModuleList(false, true, actionType)
    }

    override fun invoke() = footerCall()
}

/**
 * An empty or failed result came: the pull-to-refresh indicator stops. A pull on a shown list ends
 * it itself (PullRefreshHandler).
 */
class RefreshAction(val scope: CoroutineScope, val refreshing: MutableState<Boolean>, val kind: Int = 0) : () -> Unit {
    override fun invoke() {
        refreshing.value = false
    }
}

/** The same for the posts list: a result came, so the indicator stops. */
class FeedActionListener(val scope: CoroutineScope, val refreshing: MutableState<Boolean>, val kind: Int = 0) : () -> Unit {
    override fun invoke() {
        refreshing.value = false
    }
}

/**
 * A pull on the list: shows the indicator and asks the server again for actionType's first page;
 * the indicator ends once the answer is in, whether or not the list changed.
 */
class PullRefreshHandler(
    val coroutineScope: CoroutineScope,
    val listStateRefresh: MutableState<Boolean>,
    val model: UACModuleViewModel,
    val actionType: String,
    val kind: Int = 0
) : () -> Unit {
    override fun invoke() {
        listStateRefresh.value = true
        coroutineScope.launch {
            model.getModuleList(true, false, actionType)
            while (UACRepoProvider.isLoading(actionType)) delay(100)
            listStateRefresh.value = false
        }
    }
}

/**
 * A tap on a row of a feed-backed list opens the item, with its result coming back to the list:
 * kind 0 a poll and 1 an event open the feed's details, 3 a post opens the post reader.
 */
class SurveyClickAction(
    val context: Context,
    val model: UACModuleModel,
    val launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    val kind: Int = 0
) : () -> Unit {
    override fun invoke() {
        val intent = if (kind == 3) {
            Intent(context, NewReaderPostDetailActivity::class.java).apply {
                putExtra("id", model.id)
                putExtra("type", 3)
                putExtra("post_type", "P")
            }
        } else {
            Intent(context, FeedDetailsView::class.java).apply { putExtra("feedId", model.id) }
        }
        (context as? BaseActivity)?.isActivityPerformed = true
        launcher.launch(intent)
    }
}

/** The RSVP button of an event row: the RSVP dialog, whose answer sendRsvp queues. */
class EventButtonClickAction(val context: Context, val model: UACModuleModel, val kind: Int = 0) : () -> Unit {
    override fun invoke() {
        val feed = Feed()
        feed.id = model.id
        rsvpDialog = UiUtility.showRSVPDialog(context, View.OnClickListener {
            val group = rsvpDialog?.findViewById<RadioGroup>(R.id.rsvp_radio)
            when (group?.checkedRadioButtonId) {
                R.id.opt1 -> sendRsvp(context, 0, model.id)
                R.id.opt3 -> sendRsvp(context, 1, model.id)
                else -> rsvpDialog?.dismiss()
            }
        }, feed)
    }
}
