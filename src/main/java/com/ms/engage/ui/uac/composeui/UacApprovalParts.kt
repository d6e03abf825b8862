/*
 * Builds the parts of the approval review screen: a scrolling card of an item's details, the
 * decision bar, an empty-state message, and the pieces the card draws with (a link-aware message,
 * attachment rows, star ratings and question or answer rows). ApprovalFeedDetails picks which text
 * is the message and keeps it in a state shared with the card, so writing to that state redraws
 * the message. EditActionClickListener passes the item and the view model's current details as
 * JSON to the edit or remove screen, and ApprovePublish reports the decision to its caller as a
 * Boolean. The JvmName puts these top-level functions on ApprovalsCommonUIKt for JVM callers.
 */
@file:JvmName("ApprovalsCommonUIKt")

package com.ms.engage.ui.uac.composeui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.google.gson.Gson
import com.ms.engage.Cache.EngageUser
import com.ms.engage.R
import com.ms.engage.ui.uac.UACApprovalActionActivity
import com.ms.engage.ui.uac.UACEditRemoveActivity
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetails
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel
import com.ms.engage.utils.KUtility
import com.ms.engage.widget.LinkifyWithMangoApps

/**
 * The header's edit button of an approval item (kind 0): the edit or remove screen, with the item
 * and its details, its result coming back through launcher.
 */
class EditActionClickListener(
    private val kind: Int,
    private val model: UACModuleModel,
    private val context: Context,
    private val launcher: ActivityResultLauncher<Intent>,
    private val viewModel: UacApprovalsViewModel
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(context, UACEditRemoveActivity::class.java)
        // Both payloads are serialized with Gson under the keys model and feedDetails, which the
        // edit screen must read back by the same names. feedDetails is whatever the view model
        // holds at the moment of the click.
        intent.putExtra("model", Gson().toJson(model))
        intent.putExtra("feedDetails", Gson().toJson(viewModel.feedDetails))
        (context as? UACApprovalActionActivity)?.isActivityPerformed = true
        launcher.launch(intent)
    }
}

/** The details of the item under review, as a scrolling card (its message can be edited later). */
@Composable
fun ApprovalFeedDetails(model: UACModuleModel, feed: UACApprovalFeedDetails) {
    // The cast requires composition inside a UACApprovalActionActivity; any other host context
    // throws ClassCastException.
    val activity = LocalContext.current as UACApprovalActionActivity
    // The message depends on objectType: feedcomment and learnrating show feed.comment,
    // coursequestionanswer shows feed.answer, and every other type shows the model's description.
    val message = when (model.objectType) {
        "feedcomment", "learnrating" -> feed.comment
        "coursequestionanswer" -> feed.answer
        else -> model.description
    }
    // The state is keyed on feed only. A new details object starts a fresh state from message,
    // while recompositions with the same feed keep any edit written into it.
    val messageState = remember(feed) { mutableStateOf(message) }
    // Padding comes after verticalScroll, so the 72dp bottom gap is part of the scrolled content
    // and the card's end can scroll past it.
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(bottom = 72.dp)) {
        // The card object is built anew on each recomposition, and Content runs with it as
        // receiver; it gets the same messageState.
        with(UacApprovalCardContent(model, feed, activity, messageState, RoundedCornerShape(10.dp), false)) {
            Content()
        }
    }
}

/** The decision bar: edit/remove (false) or approve and publish (true). */
@Composable
fun ApprovePublish(function: (Any?) -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // false means edit or remove, true means publish. Both buttons take weight 1f and split
        // the row evenly.
        OutlinedButton(onClick = { function(false) }, modifier = Modifier.weight(1f)) {
            Text(text = stringResource(R.string.str_edit) + " / " + stringResource(R.string.str_remove))
        }
        Button(
            onClick = { function(true) },
            modifier = Modifier.weight(1f),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(R.color.theme_color),
                contentColor = colorResource(R.color.white)
            )
        ) {
            Text(text = stringResource(R.string.str_publish))
        }
    }
}

/** Nothing to show: the server's message in the middle of the screen. */
@Composable
fun NoDataAvailableScreen(message: String) {
    Column(
        modifier = Modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // An empty server message falls back to the str_no_data_found text.
        Text(
            text = message.ifEmpty { stringResource(R.string.str_no_data_found) },
            color = colorResource(R.color.tracker_desc_color),
            fontSize = 16.sp
        )
    }
}

/** A message whose links and mentions open in the app. */
@Composable
fun LinkTextView(messageState: MutableState<*>) {
    // Reading the state during composition makes any change to it recompose this view; a null
    // value shows as empty text.
    val text = messageState.value?.toString() ?: ""
    AndroidView(
        modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
        factory = { context ->
            TextView(context).apply {
                // factory runs once per view. LinkMovementMethod makes taps on links act, and
                // update sets the HTML-converted text again after recomposition.
                movementMethod = LinkMovementMethod.getInstance()
                textSize = 15f
            }
        },
        update = { it.text = KUtility.fromHtml(text) }
    )
}

/** The attachments of the item: a row each; a tap opens it. */
@Composable
fun AttachmentsUI(feedDetail: UACApprovalFeedDetails) {
    val context = LocalContext.current
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        // Each attachment links to url, or to mLink when url is null. If the chosen link is null
        // or empty, the row still shows but is not clickable, so Uri.parse is never reached.
        feedDetail.attachments.forEach { attachment ->
            val link = attachment.url ?: attachment.mLink
            Text(
                text = attachment.name ?: "",
                color = colorResource(R.color.theme_color),
                fontSize = 14.sp,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(enabled = !link.isNullOrEmpty()) {
                        LinkifyWithMangoApps(context, Intent(Intent.ACTION_VIEW, Uri.parse(link))).handleLinkifyText()
                    }
                    .padding(vertical = 6.dp)
            )
        }
    }
}

/** A course review's stars: rating of five filled. */
@Composable
fun Rating(rating: Int) {
    Row(modifier = Modifier.padding(vertical = 6.dp)) {
        // Each position from 1 to 5 is compared with rating. A rating of 3 draws three filled
        // stars and two hollow ones; 0 or less draws five hollow, and 6 or more draws five filled.
        for (star in 1..5) {
            Text(
                text = if (star <= rating) "\u2605" else "\u2606",
                color = colorResource(R.color.theme_color),
                fontSize = 20.sp
            )
        }
    }
}

/** A question or an answer of a course, beside its icon (a Font Awesome glyph string). */
@Composable
fun QuestionAnswerUI(text: String, iconRes: Int) {
    Row(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp), verticalAlignment = Alignment.Top) {
        Text(
            text = stringResource(iconRes),
            color = colorResource(R.color.subtitle),
            fontSize = 20.sp,
            modifier = Modifier.padding(end = 16.dp)
        )
        // Calling toString on the fromHtml result keeps only the plain text, dropping the HTML's
        // links and styling.
        Text(text = KUtility.fromHtml(text).toString(), color = colorResource(R.color.black_dark), fontSize = 15.sp)
    }
}

/** The reviewer's name, as the card's header shows it. */
fun EngageUser.fetchUserName(): String = fetchUserName(this)
