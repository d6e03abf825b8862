/*
 * Renders the body of an approval card inside a Compose column, picking the layout from the
 * module's object type. For every type but "post" it first draws a reviewer header with avatar,
 * name and time. It then draws the type's own content and calls the activity to set the screen's
 * header title. The shared messageState supplies the editable message text to each text view that
 * shows it. The activity is used for strings, titles, the time text, the post summary and
 * navigation to the feed.
 */
package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.R
import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.ui.schedule.TeamShiftSummaryLambda
import com.ms.engage.ui.uac.UACApprovalActionActivity
import com.ms.engage.ui.uac.viewmodel.UACApprovalFeedDetails
import com.ms.engage.ui.uac.viewmodel.UACModuleModel
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.engage.widget.fetchBgColor

/**
 * Holds everything the card body needs for one approval item. The card shape clips both the photo
 * and the initials tile, isBorderless only changes the initials text's border width, and the
 * activity is also the target of header-title and navigation calls.
 */
class UacApprovalCardContent(
    val moduleModel: UACModuleModel,
    val feedDetails: UACApprovalFeedDetails,
    val activity: UACApprovalActionActivity,
    val messageState: MutableState<String>,
    val cardShape: RoundedCornerShape,
    val isBorderless: Boolean
) {
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier
                .padding(12.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // Reviewer header (avatar, name, time) is shown for every type except posts
            if (moduleModel.objectType != "post") {
                // Centres the avatar and the name/time column on each other vertically.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(contentAlignment = Alignment.TopStart) {
                        // A remote photo is used only when the URL is non-empty and the user is
                        // not flagged as having a default photo. An empty URL, or a URL with
                        // hasDefaultPhoto set, falls through to the initials tile.
                        if (feedDetails.reviewUser.imageUrl.isNotEmpty() && !feedDetails.reviewUser.hasDefaultPhoto) {
                            // Photo is 48dp square, clipped to the card shape, with a rounded 1dp
                            // border in the subtitle colour at half opacity. The placeholder
                            // drawable is passed for when the image is not shown.
                            SimpleDraweeViewComposable(
                                CalendarUtils.roundedBorder(
                                    5,
                                    Modifier
                                        .width(48.dp)
                                        .height(48.dp)
                                        .clip(cardShape),
                                    1.dp,
                                    colorResource(id = R.color.subtitle).copy(alpha = 0.5f)
                                ),
                                placeholderRes = R.drawable.placeholder_1,
                                url = feedDetails.reviewUser.imageUrl
                            )
                        } else {
                            // No photo: show the user's initials on a coloured tile
                            Box(contentAlignment = Alignment.TopStart) {
                                // Remembered so the same interaction source survives
                                // recomposition. It is paired with a null indication and an empty
                                // onClick below, so a tap on the tile gets no ripple and runs
                                // nothing.
                                val interactionSource =
                                    remember { MutableInteractionSource() }
                                // The initials tile is 50dp, slightly larger than the 48dp photo.
                                // Its background colour resource comes from fetchBgColor().
                                Box(
                                    modifier = Modifier
                                        .clickable(
                                            interactionSource = interactionSource,
                                            indication = null,
                                            onClick = {})
                                        .size(50.dp)
                                        .clip(cardShape)
                                        .background(
                                            color = colorResource(
                                                id = fetchBgColor()
                                            )
                                        ),
                                    contentAlignment = Alignment.Center
                                ) {
                                    // Initials come from Utility.getDefaultSingleConversationName
                                    // applied to the user's name, in bold white 16sp. They are
                                    // kept to one line with an ellipsis if too long.
                                    Text(
                                        text = Utility.getDefaultSingleConversationName(
                                            feedDetails.reviewUser.fetchUserName()
                                        ),
                                        modifier = Modifier
                                            .border(
                                                if (isBorderless) 0.dp else 10.dp,
                                                color = Color.Transparent
                                            ),
                                        color = Color.White,
                                        fontSize = 16.sp,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center,
                                        overflow = TextOverflow.Ellipsis,
                                        maxLines = 1
                                    )
                                }
                            }
                        }
                    }

                    // The 12dp start padding sets the gap between the avatar and the name/time
                    // text.
                    Column(
                        modifier =
                            Modifier
                                .padding(start = 12.dp)
                                .wrapContentSize(),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = feedDetails.reviewUser.name,
                            color = colorResource(id = R.color.black_dark),
                            fontSize = 17.sp
                        )
                        // Adds 2dp on each side, giving roughly 4dp of space between the name and
                        // the time.
                        Spacer(modifier = Modifier.padding(2.dp))
                        // Time text is built by fetchTime from the activity and the feed details
                        // and drawn at 60% opacity of the subtitle colour.
                        Text(
                            text = fetchTime(
                                activity,
                                feedDetails
                            ),
                            color = colorResource(id = R.color.subtitle).copy(alpha = 0.6f),
                            fontSize = 12.sp
                        )
                    }
                }
            }
            // Only these five types get a body. Any other value renders the reviewer header alone
            // and leaves the header title unchanged.
            when (moduleModel.objectType) {
                "post" -> {
                    // This runs during composition, so the title is set again on every
                    // recomposition of this branch. Each branch below sets its own title the same
                    // way.
                    activity.setHeaderTitle(activity.getString(R.string.str_post_as))
                    // The post summary sits in a full-width card with 10dp rounded corners and the
                    // cardWhite background.
                    Card(
                        modifier = Modifier
                            .fillMaxWidth(),
                        shape = RoundedCornerShape(10.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = colorResource(id = R.color.cardWhite)
                        )
                    ) {
                        // Post content is delegated entirely to TeamShiftSummaryLambda. The
                        // message state is not shown for posts.
                        TeamShiftSummaryLambda(
                            feedObj = feedDetails,
                            activity = activity
                        )
                    }
                    // Attachments are drawn only when the list is non-empty. The same check
                    // appears for feed and comment items, while course reviews and course Q&A
                    // never show attachments.
                    if (feedDetails.attachments.isNotEmpty())
                        AttachmentsUI(
                            feedDetail = feedDetails
                        )
                }

                "feed" -> {
                    // A feed item that is a question gets the question title and an icon beside
                    // the text. Any other feed item is treated as a status update and shows the
                    // text alone.
                    if (feedDetails.isQuestion()) {
                        activity.setHeaderTitle(activity.getString(R.string.str_question))
                        Row(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            // The question icon is offset 11dp from the top and kept 24dp from the
                            // message text. Its colour matches the 60% subtitle tone of the time
                            // text.
                            FontAwesomeText(
                                text = R.string.far_fa_circle_question,
                                textSize = 20.sp,
                                textColor = colorResource(id = R.color.subtitle).copy(alpha = 0.6f),
                                modifier = Modifier
                                    .wrapContentSize()
                                    .padding(top = 11.dp)
                                    .padding(end = 24.dp)
                            )
                            LinkTextView(messageState)
                        }
                    } else {
                        activity.setHeaderTitle(activity.getString(R.string.str_status_update))
                        LinkTextView(messageState)
                    }
                    if (feedDetails.attachments.isNotEmpty())
                        AttachmentsUI(
                            feedDetail = feedDetails
                        )
                }

                "feedcomment" -> {
                    // Comments show the editable message followed by a button that opens the
                    // parent feed.
                    activity.setHeaderTitle(activity.getString(R.string.str_comment))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        LinkTextView(messageState)
                        // Modifier order matters here. The outer 12dp top and bottom padding is
                        // applied before the theme-coloured background with corner radius 4, so it
                        // stays outside the button. The clickable comes after the background, and
                        // the 8dp/20dp padding after it, so the whole coloured area responds to
                        // taps.
                        Text(
                            text = stringResource(id = R.string.str_view_feed),
                            modifier =
                                UiHelper.createRoundedBackground(
                                    4,
                                    Modifier
                                        .padding(top = 12.dp)
                                        .padding(bottom = 12.dp),
                                    colorResource(id = R.color.theme_color)
                                )
                                    .clickable {
                                        // Navigation is left to the activity, which decides how to
                                        // open the feed details.
                                        activity.navigateToFeedDetails()
                                    }
                                    .padding(vertical = 8.dp, horizontal = 20.dp)
                                    .focusable(false),
                            color = colorResource(id = R.color.white)
                        )
                    }
                    if (feedDetails.attachments.isNotEmpty())
                        AttachmentsUI(
                            feedDetail = feedDetails
                        )
                }

                "learnrating" -> {
                    activity.setHeaderTitle(activity.getString(R.string.str_course_review))
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The star rating from the feed details is placed above the review text.
                        Rating(feedDetails.rating)
                        LinkTextView(messageState)
                    }
                }

                "coursequestionanswer" -> {
                    // Q&A shows the stored question first, then the answer taken from
                    // messageState.value. Because the value is read during composition, edits to
                    // the message redraw the answer.
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Unlike the other branches, the title is set from inside the Column's
                        // content. It still runs on each recomposition.
                        activity.setHeaderTitle(activity.getString(R.string.str_question))
                        QuestionAnswerUI(
                            feedDetails.question, R.string.far_fa_circle_question
                        )
                        // The answer row uses the quote icon to set it apart from the question
                        // row's circle-question icon.
                        QuestionAnswerUI(
                            messageState.value,
                            R.string.far_fa_message_quote
                        )
                    }
                }

            }
        }
    }

}
