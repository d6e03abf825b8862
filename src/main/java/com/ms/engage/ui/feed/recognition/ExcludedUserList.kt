/*
 * Renders a list of users as cards, each with an avatar and the user's name, plus optional extra
 * info. ExcludedList draws the page background and passes every EngageUser to ExcludedUser, which
 * builds one card. The avatar is a Fresco-loaded picture when the user has a usable image URL, and
 * otherwise a coloured circle with text derived from the name. Nothing here keeps state; each
 * recomposition rebuilds the cards from the list it is given.
 */
package com.ms.engage.ui.feed.recognition

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.Cache.EngageUser
import com.ms.engage.utils.Utility
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

object ExcludedUserList {

    /**
     * Every user is emitted inside one LazyColumn item, so the cards are composed together and
     * scroll as one block rather than being created per row; an empty list yields an empty item on
     * the background. The message parameter is not read here.
     */
    @Composable
    fun ExcludedList(message: String, excludedList: List<EngageUser>) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.recentPplBg)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            LazyColumn {

                    item {
                        excludedList.forEach { engageUser ->
                        ExcludedUser(engageUser)
                    }
                }

            }
        }
    }

    /**
     * Each card is an outer rounded Box in the page background colour with 12dp side insets,
     * holding a white Row with the avatar on the left and the text column on the right.
     */
    @Composable
    fun ExcludedUser(engageUser: EngageUser) {
        // One value drives the Row's start padding, its top and bottom padding, and the gap
        // between the avatar and the text.
        val itemPadding = 10.dp
        val name = engageUser.name
        Box(
            modifier = Modifier.background(
                    colorResource(R.color.recentPplBg),
                    RoundedCornerShape(16.dp)
                )
                .padding(horizontal = 12.dp, vertical = 0.dp),

            contentAlignment = Alignment.TopStart

        ) {
            // The background comes before the paddings in the modifier chain, so the white fill
            // also covers the padded area.
            Row (modifier =
                Modifier
                    .background(color = colorResource(R.color.cardWhite))
                    .fillMaxWidth()
                    .padding(start = itemPadding)
                    .padding(horizontal = 0.dp, vertical = itemPadding),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ){

                val imageUrl = engageUser.imageUrl
                // A non-empty URL that does not end in ".gif" is loaded as an image. For example,
                // "a/p.jpg" loads, while "a/p.gif" or "" falls back to the initials circle. The
                // check is case-sensitive, so ".GIF" still takes the image path.
                if (!imageUrl.endsWith(".gif") && imageUrl.isNotEmpty()) {

                    val imageOptions = ImageOptions(
                        contentScale = ContentScale.Crop
                    )
                    FrescoImage(
                        imageUrl = imageUrl,
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape),
                        imageOptions = imageOptions,
                        previewPlaceholder = R.drawable.placeholder_1
                    )

                } else {
                    // The fallback avatar is 40dp, the same size as the image, so the text column
                    // lines up either way; engageUser.bgColor is used as a colour resource id.
                    Box(
                        modifier =  Modifier
                            .size(40.dp)
                            .background(
                                color = colorResource(id = engageUser.bgColor),
                                shape = CircleShape
                            ),
                        contentAlignment = Alignment.Center
                    ){
                        val shortName = Utility.getDefaultSingleConversationName(engageUser.name)
                        Text(
                            text = shortName,
                            modifier = Modifier,
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }

                }
                // The Row aligns children to the top, but this modifier centres the text column
                // vertically against the 40dp avatar.
                Column (
                    modifier = Modifier
                        .padding(start = itemPadding)
                        .align(Alignment.CenterVertically),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ){
                    Text(
                        text = name,
                        color = colorResource(R.color.black),
                        modifier = Modifier,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis
                    )

                    // The secondary line appears only when additionalInfo is non-null and
                    // non-empty, and it is cut to one line with an ellipsis.
                    engageUser.additionalInfo?.let{
                        if(it.isNotEmpty()){
                            Text(
                                text = it,
                                color = colorResource(R.color.grey_about),
                                modifier = Modifier,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.W400,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1
                            )
                        }
                    }
                }
            }


        }
    }
}
