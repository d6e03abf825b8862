/*
 * Renders the recognition "given" and "received" tabs as Compose lists of feed rows. The public
 * list composables hand their data to a LazyColumn that draws one row per Feed and, while
 * showLoader is true, adds a footer item whose composition calls the caller's paging callback.
 * Each row shows a 48dp circular image in a bordered card, a cleaned-up title, a people line, a
 * formatted timestamp and wrapping core-value chips, with a chevron at the end. Tapping a row
 * passes its Feed to context.openFeedDetails. The received row also shows reward and gamification
 * points and names the sender rather than the recipients.
 */
package com.ms.engage.ui.recognition

import android.text.TextUtils
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.AppMessage
import com.ms.engage.Cache.Feed
import com.ms.engage.utils.TimeUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText

/**
 * Entry point for the given tab: forwards its arguments to RecognitionGivenList, passing
 * footerCall as the paging callback. The caller owns the list and the LazyListState, so scroll
 * position survives this composable being rebuilt.
 */
@Composable
fun GivenList(
    showLoader: Boolean,
    list: ArrayList<Feed>,
    rememberLazyListState: LazyListState,
    footerCall:()-> Unit
) {
    RecognitionGivenList(showLoader, footerCall, rememberLazyListState, list = list)
}
/**
 * Entry point for the received tab: the same forwarding as GivenList, but to
 * RecognitionReceivedList, so its rows use the received layout.
 */
@Composable
fun ReceivedList(
    showLoader: Boolean,
    list: ArrayList<Feed>,
    rememberLazyListState: LazyListState,
    footerCall:()-> Unit
) {
    RecognitionReceivedList(showLoader, footerCall, rememberLazyListState, list = list)
}

/**
 * Draws one RecognizeGivenUIItem per Feed in list order, followed by an optional footer item that
 * runs the paging callback; with an empty list and showLoader true, only the footer is emitted, so
 * loading starts at once.
 */
@Composable
fun RecognitionGivenList(
    showLoader: Boolean,
    function:()-> Unit,
    rememberLazyListState: LazyListState,
    list: ArrayList<Feed>
) {
    // Uses the caller's state so the list keeps its scroll offset across recompositions and when
    // new pages are appended.
    LazyColumn(
        state = rememberLazyListState,
        content = {
            items(list) {
                RecognizeGivenUIItem(received = it)
            }
            // Footer requests the next page while more items can be loaded
            if (showLoader) {
                item {
                    // Keyed on Unit, so recompositions alone do not repeat the call; it runs each
                    // time the footer item enters composition, for example when it scrolls into
                    // view or when a grown list shifts the footer to a new position.
                    LaunchedEffect(Unit) {
                        function()
                    }
                }
            }
        }
    )
}
/**
 * Same structure and paging footer as RecognitionGivenList; only the row composable differs.
 */
@Composable
fun RecognitionReceivedList(
    showLoader: Boolean,
    function:()-> Unit,
    rememberLazyListState: LazyListState,
    list: ArrayList<Feed>
) {
    LazyColumn(
        state = rememberLazyListState,
        content = {
            items(list) {
                RecognizeReceivedUIItem(received = it)
            }
            // Footer requests the next page while more items can be loaded
            if (showLoader) {
                item {
                    LaunchedEffect(Unit) {
                        function()
                    }
                }
            }
        }
    )
}
/**
 * Row for a recognition the user gave: divider, then a clickable row holding the image card, the
 * text column and a trailing chevron.
 */
@Composable
fun RecognizeGivenUIItem(received: Feed){
    val context= LocalContext.current
    // Remembered so the clickable keeps the same interaction source across recompositions of this
    // row.
    val interaction=remember { MutableInteractionSource() }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Hairline separator drawn above every row, including the first, in the outline colour at
        // half alpha.
        Divider(
            modifier = Modifier
                .height(0.5.dp)
                .background(
                    colorResource(id = com.ms.engage.R.color.tracker_edit_outline_color).copy(alpha = 0.5f)
                )
        )
    }
    // The whole row width is tappable, with indication set to null, so no ripple is shown; the tap
    // hands this Feed to context.openFeedDetails.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                indication = null,
                interactionSource = interaction,
                onClick = {
                    context.openFeedDetails(received)
                }
            )
            .background(colorResource(id = com.ms.engage.R.color.cardWhite)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // As the only weighted child, this row gets all the width left after the chevron row is
        // measured, so long titles wrap or ellipsize instead of pushing the chevron off-screen.
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .weight(0.8f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Card(
                modifier = Modifier,
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(id = com.ms.engage.R.color.cardWhite),
                border = BorderStroke(
                    0.5.dp, colorResource(
                        id = com.ms.engage.R.color.tracker_edit_outline_color
                    )
                ),
                content ={
                    Box(contentAlignment = Alignment.Center) {
                        // Uses the first media entry only when the list is non-empty and its URL
                        // is non-empty; checking isNotEmpty first keeps index 0 from being read on
                        // an empty list.
                        if (received.recFeedMediaList.isNotEmpty() && !TextUtils.isEmpty(received.recFeedMediaList[0].mediaURL)) {
                            CacheNetwork(
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(shape = CircleShape),
                                imageUrl = received.recFeedMediaList[0].mediaURL,
                                showPlaceHolder = true,
                                placeholderResId = com.ms.engage.R.drawable.place_holder
                            )
                        } else {
                            // Still draws the same 48dp circular slot, with an empty URL and the
                            // placeholder enabled, so rows without media keep the same layout.
                            CacheNetwork(
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(shape = CircleShape),
                                imageUrl = "",
                                showPlaceHolder = true,
                                placeholderResId = com.ms.engage.R.drawable.place_holder
                            )
                        }
                    }
                }
            )
            Spacer(modifier = Modifier.padding(6.dp))
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .fillMaxWidth(),
                Arrangement.Top,
                Alignment.Start
            ) {
                // Removes every occurrence of the str_gave resource text from the raw title, then
                // passes the result through Utility.toCamelCase; the text is limited to two lines
                // with an ellipsis.
                Text(
                    text = Utility.toCamelCase(received.feedRawTitle.replace(stringResource(id = com.ms.engage.R.string.str_gave),"")),
                    color = colorResource(id = com.ms.engage.R.color.black),
                    fontSize = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.padding(2.dp))
                // Stays empty unless the feed is an AppMessage with at least one recipient and no
                // conversation name; in every other case the line below falls back to convName.
                var nameString = ""
                if (received is AppMessage) {
                    if (received.toUserNameList.size >= 1) {
                        if (TextUtils.isEmpty(received.convName)) {
                            nameString = received.toUserNameList[0]
                            // An empty remainingUserCount counts as 0. Example: three names in
                            // toUserNameList and remainingUserCount "4" give memberCount 2 + 4 =
                            // 6, so the text becomes "<first name> + 6 more"; one name and an
                            // empty count give 0, so only the first name is shown.
                            val extraUserCount: Int =
                                if (TextUtils.isEmpty(received.remainingUserCount)) 0 else Integer.parseInt(
                                    received.remainingUserCount
                                )
                            var memberCount = received.toUserNameList.size - 1
                            memberCount += extraUserCount
                            if (memberCount > 0) {
                                nameString = "$nameString + $memberCount more"
                            }
                        }
                    }
                }
                // Prefixes the camel-cased str_to resource and a colon, and shows nameString when
                // it was built, otherwise convName, on a single ellipsized line.
                Text(
                    text = "${
                        Utility.toCamelCase(stringResource(id = com.ms.engage.R.string.str_to))
                    }: ${if (TextUtils.isEmpty(nameString)) received.convName else nameString}",
                    color = colorResource(id= com.ms.engage.R.color.time_stamp_color),
                    fontSize = 13.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Spacer(modifier = Modifier.padding(2.dp))
                // createdAt is converted with toLong before TimeUtility.formatTime turns it into
                // display text.
                Text(
                    text = TimeUtility.formatTime(received.createdAt.toLong()),
                    color = colorResource(id= com.ms.engage.R.color.time_stamp_color),
                    fontSize = 13.sp
                )
                // Recognition CoreValues List//
                if (received.recFeedCoreValues.isNotEmpty()) {
                    Spacer(modifier = Modifier.padding(4.dp))
                    // Chips wrap onto new lines with 4dp gaps on both axes; each chip receives the
                    // whole Feed plus one coreValueID, in the order of recFeedCoreValues.
                    FlowRow(
                        modifier =  Modifier,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        content = {
                            received.recFeedCoreValues.forEach {
                                InternetCoreValueItemXml(received = received, mCoreValueID = it.coreValueID)
                            }
                        },
                    )
                }
                // Recognition CoreValues List End//
            }
        }
        // Not weighted, so it is measured first at its own width and then gets the full row
        // height, with the chevron pinned to the top and kept 12dp from the edge.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .padding(end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {
            FontAwesomeText(
                modifier = Modifier,
                text = com.ms.engage.R.string.far_fa_angle_right,
                color = colorResource(id =  com.ms.engage.R.color.black).copy(
                    alpha = 0.8f
                ),
                fontSize = 17.sp
            )
        }

    }
}
/**
 * Row for a recognition the user received. Its layout and click behaviour match
 * RecognizeGivenUIItem, but the text column adds optional reward and gamification lines and shows
 * the sender's name instead of the recipient summary.
 */
@Composable
fun RecognizeReceivedUIItem(received: Feed){
    val context= LocalContext.current
    val interaction=remember { MutableInteractionSource() }

    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        Divider(
            modifier = Modifier
                .height(0.5.dp)
                .background(
                    colorResource(id = com.ms.engage.R.color.tracker_edit_outline_color).copy(alpha = 0.5f)
                )
        )
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(
                indication = null,
                interactionSource = interaction,
                onClick = {
                    context.openFeedDetails(received)
                }
            )
            .background(colorResource(id = com.ms.engage.R.color.cardWhite)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp, vertical = 10.dp)
                .weight(0.8f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Built once here and passed to the Card; it uses the same width and colour as the
            // given row's inline border.
            val border=BorderStroke(
                0.5.dp, colorResource(
                    id = com.ms.engage.R.color.tracker_edit_outline_color
                )
            )
            Card(
                modifier = Modifier,
                shape = RoundedCornerShape(8.dp),
                backgroundColor = colorResource(
                    id = com.ms.engage.R.color.cardWhite
                ),
                border = border,
                content = {
                    Box(contentAlignment = Alignment.Center) {
                        if (received.recFeedMediaList.isNotEmpty() && !TextUtils.isEmpty(received.recFeedMediaList[0].mediaURL)) {
                            CacheNetwork(
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(shape = CircleShape),
                                imageUrl = received.recFeedMediaList[0].mediaURL,
                                showPlaceHolder = true,
                                placeholderResId = com.ms.engage.R.drawable.place_holder
                            )
                        } else {
                            CacheNetwork(
                                modifier = Modifier
                                    .size(48.dp)
                                    .clip(shape = CircleShape),
                                imageUrl = "",
                                showPlaceHolder = true,
                                placeholderResId = com.ms.engage.R.drawable.place_holder
                            )
                        }
                    }
                }
            )
            Spacer(modifier = Modifier.padding(6.dp))
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .fillMaxWidth(),
                Arrangement.Top,
                Alignment.Start
            ) {
                Text(
                    text = Utility.toCamelCase(received.feedRawTitle.replace(stringResource(id = com.ms.engage.R.string.str_gave),"")),
                    color = colorResource(id = com.ms.engage.R.color.black),
                    fontSize = 17.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Spacer(modifier = Modifier.padding(2.dp))
                // Shown only when rewardPoints is non-empty and parses to a value above 0, so "0"
                // hides the line; the raw string is printed unchanged after the label.
                if (!TextUtils.isEmpty(received.rewardPoints) && Integer.parseInt(
                        received.rewardPoints
                    ) > 0
                ) {
                    Text(
                        text = "${stringResource(
                            id = com.ms.engage.R.string.str_reward_points
                        )}: ${received.rewardPoints}",
                        color = colorResource(id= com.ms.engage.R.color.time_stamp_color),
                        fontSize = 13.sp
                    )
                    Spacer(modifier = Modifier.padding(2.dp))
                }
                // Limited to AppMessage feeds, since gamificationPoints is read only after the
                // smart cast; as with rewards, an empty value or one that parses to 0 or less
                // hides the line.
                if (received is AppMessage && !TextUtils.isEmpty(received.gamificationPoints) && Integer.parseInt(
                        received.gamificationPoints
                    ) > 0
                ) {
                    // The resource is used as a java.lang.String.format pattern with
                    // gamificationPoints as its single argument, so the string must contain a
                    // matching placeholder.
                    val tmpStr = stringResource(
                        id = com.ms.engage.R.string.str_gamification_point_fromated
                    )
                    Text(
                        text = java.lang.String.format(tmpStr, received.gamificationPoints),
                        color = colorResource(id= com.ms.engage.R.color.time_stamp_color),
                        fontSize = 13.sp
                    )
                    Spacer(modifier = Modifier.padding(2.dp))
                }
                // Sender line: the camel-cased str_from resource, a colon, then received.name;
                // unlike the given row's To line, it has no maxLines limit.
                Text(
                    text = "${
                        Utility.toCamelCase(stringResource(id = com.ms.engage.R.string.str_from))
                    }: ${received.name}",
                    color = colorResource(id= com.ms.engage.R.color.time_stamp_color),
                    fontSize = 13.sp
                )
                Spacer(modifier = Modifier.padding(2.dp))
                Text(
                    text = TimeUtility.formatTime(received.createdAt.toLong()),
                    color = colorResource(id= com.ms.engage.R.color.time_stamp_color),
                    fontSize = 13.sp
                )
                // Recognition CoreValues List//
                if (received.recFeedCoreValues.isNotEmpty()) {
                    Spacer(modifier = Modifier.padding(4.dp))
                    FlowRow(
                        modifier =  Modifier,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        content = {
                            received.recFeedCoreValues.forEach {
                                // Same chip call as the given row, so both tabs render core values
                                // the same way.
                                InternetCoreValueItemXml(received = received, mCoreValueID = it.coreValueID)
                            }
                        },
                    )
                }
                // Recognition CoreValues List End//
            }
        }
        // Mirrors the given row's chevron column, keeping the trailing arrow aligned across both
        // tabs.
        Row(
            modifier = Modifier
                .fillMaxHeight()
                .padding(end = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        )
        {
            FontAwesomeText(
                modifier = Modifier,
                text = com.ms.engage.R.string.far_fa_angle_right,
                color = colorResource(id =  com.ms.engage.R.color.black).copy(
                    alpha = 0.8f
                ),
                fontSize = 17.sp
            )
        }

    }
}
