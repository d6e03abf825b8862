/*
 * Draws one tappable user card inside a column. The card shows a 40dp round avatar, the user's
 * name with an optional title, an optional same-location badge on the right and an optional thin
 * divider. The class holds the user, the host activity and a divider flag, and its invoke operator
 * is the composable that renders them. A tap anywhere on the card runs TaskSummaryClickAction
 * built from 5, the user and the activity.
 */
package com.ms.engage.ui.task

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.EngageUser
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.utils.Utility
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

/**
 * showDivider works as a flag: any non-zero value draws the divider and zero hides it.
 */
class UserCardContent(val user: EngageUser, val activity: BaseActivity, val showDivider: Int) {
    /**
     * Since invoke is an operator, an instance can be called like a function from a ColumnScope;
     * it emits its own Column and does not read the scope it receives.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column {
            // The Box is the clickable area and stacks the content row, the badge and the divider.
            // Each child starts at TopStart unless it sets its own alignment, as the badge does.
            Box (
                Modifier
                    .padding(horizontal = 6.dp)
                    .clickable(onClick = TaskSummaryClickAction(5, user, activity))
                , contentAlignment = Alignment.TopStart
            ){
                // The 80dp end padding keeps the name and title clear of the right side of the
                // card, where the same-location badge is drawn over the row.
                Row (Modifier.background(colorResource(R.color.cardWhite), shape = RectangleShape).fillMaxWidth().padding(10.dp, 10.dp, 80.dp, 10.dp), verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ){

                    // Initials avatar when there is no usable (non-GIF) image
                    if(user.imageUrl.endsWith(".gif") || user.imageUrl.length <= 0)
                        // The URL check is case-sensitive: "" and "a.gif" both give initials,
                        // while "a.GIF" goes to FrescoImage.
                        Box(
                            modifier = Modifier.size(40.dp).background(colorResource(user.bgColor),CircleShape),
                            contentAlignment = Alignment.Center
                        ){
                            // The initials are white on the colour resource held in user.bgColor.
                            Text(
                                text = Utility.getDefaultSingleConversationName(user.name),
                                color = Color.White,
                                fontSize = 16.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center
                            )
                        }
                    else {
                        // ContentScale.Fit keeps the image's aspect ratio inside the 40dp circle,
                        // so a non-square photo can leave empty edges instead of being cropped.
                        FrescoImage(
                            modifier = Modifier.size(40.dp).clip(CircleShape),
                            imageUrl =  user.imageUrl,
                            previewPlaceholder = R.drawable.placeholder_1,
                            imageOptions = ImageOptions(contentScale = ContentScale.Fit)
                        )
                    }
                    // This column is centred vertically against the avatar, overriding the row's
                    // Top alignment.
                    Column(modifier = Modifier.padding(start = 10.dp).align(Alignment.CenterVertically),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                        ){
                        // The name has no maxLines, so a long name wraps over several lines and
                        // the ellipsis is only used if the height is constrained.
                        Text(
                            text = user.name,
                            color = colorResource(R.color.black),
                            fontSize = 17.sp,
                            fontWeight = FontWeight.W400,
                            overflow = TextOverflow.Ellipsis
                        )
                        // The title is skipped when it is null or empty, and when shown it is cut
                        // to one line with an ellipsis.
                        if(!user.title.isNullOrEmpty())
                            Text(
                                text = user.title,
                                color = colorResource(R.color.grey_about),
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W400,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                    }
                }
                // Badge at the end of the card for users in the same location
                if(user.isSameLocation){
                    // The outer end padding keeps the pill 10dp from the card edge, and the inner
                    // padding spaces the text from the border. The 99 percent corner size rounds
                    // the ends fully.
                    Row(
                        modifier = Modifier.padding(end = 10.dp).border(1.dp, colorResource(R.color.tracker_info_icon_color), RoundedCornerShape(99)).padding(start = 8.dp, top = 2.dp, end = 8.dp, bottom = 2.dp).align(Alignment.CenterEnd),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.CenterHorizontally)
                    ) {
                        // The label uses the same colour resource as the pill border.
                        Text(
                            text = stringResource(R.string.str_principle),
                            style = TextStyle(
                                fontSize = 11.sp,
                                lineHeight = 13.sp,
                                fontWeight = FontWeight(400),
                                color = colorResource(R.color.tracker_info_icon_color),
                                textAlign = TextAlign.Center,
                            )
                        )
                    }
                }
                // The divider is a 0.5dp line drawn inside the clickable Box.
                if(showDivider !=0){
                    Divider(modifier = Modifier.height(0.5.dp), color = colorResource(R.color.divider_color))
                }
            }
        }
    }
}
