/*
 * Builds the Compose body of the avatar bottom sheet. It shows either a signature preview image or
 * a profile view with a single image. In the profile view, a remembered flag, isAvatarView, picks
 * whether that image is the profile photo or the avatar image, and it also decides which tab looks
 * selected. Static queries on AvatarBottomSheet and flags in ConfigurationCache choose the layout.
 * The apply button passes the URL currently on screen to sheet.callSetAvatarApi. The edit link
 * dismisses the dialog and then starts SetAvatarActivity.
 */
package com.ms.engage.ui.avatar

import android.app.Dialog
import android.content.Intent
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.facebook.drawee.drawable.ScalingUtils
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Engage
import com.ms.engage.R
import com.ms.engage.ui.reward.SimpleDraweeViewComposable
import com.ms.engage.utils.toComposeColor
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText

/**
 * The dialog is used only to dismiss the sheet before opening the editor, and the sheet is used
 * for its context and its set-avatar call; every other input is read from static state on
 * AvatarBottomSheet and from ConfigurationCache.
 */
@Composable
fun AvatarSheetContent(
    dialog: Dialog,
    sheet: AvatarBottomSheet,
) {
    val context = LocalContext.current
    // Survives recomposition and starts false, so the photo is shown first; the two tab boxes
    // below are the only click handlers that change it.
    var isAvatarView = remember { mutableStateOf(false) }
    // Computed from the sheet's context on every composition; it gates both the forced avatar view
    // below and the tab row.
    val isServerVersion19 = Utility.isServerVersion19_0(sheet.context)
    // This runs during composition, so whenever all three conditions hold, every recomposition
    // sets the flag back to true. For example, opening from the bottom menu with no avatar applied
    // always shows the avatar image. No tabs appear in that case either, because the tab row
    // requires the sheet not to be opened from the bottom menu.
    if(isServerVersion19 && com.ms.engage.ui.avatar.AvatarBottomSheet.isFromBottomMenu() && !ConfigurationCache.isAvatarSet){
        isAvatarView.value = true
    }

    // The signature view ignores isAvatarView entirely and shows only the image at signPreviewUrl,
    // with placeholder_1 as the fallback drawable.
    if (com.ms.engage.ui.avatar.AvatarBottomSheet.isSignView()) {
        Row(
            modifier = Modifier
                .padding(bottom = 80.dp)
                .fillMaxWidth()
                .height(200.dp)
                .background(
                    ContextCompat.getColor(
                        context,
                        R.color.white
                    ).toComposeColor()
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            SimpleDraweeViewComposable(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
                src = R.drawable.placeholder_1,
                fileName = com.ms.engage.ui.avatar.AvatarBottomSheet.signPreviewUrl,
                type = ScalingUtils.ScaleType.FIT_CENTER
            )
        }
    }
    else {
        // Profile branch: an optional tab row, then the image row, then the apply and edit actions
        // for the user's own avatar.
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Tabs need server version 19, the avatar module turned on, and an opening from
            // somewhere other than the bottom menu; if any of these is missing, isAvatarView stays
            // at its last value with no way to toggle it here.
            if (isServerVersion19 && ConfigurationCache.isAvatarModuleEnabled && !com.ms.engage.ui.avatar.AvatarBottomSheet.isFromBottomMenu()) {
                // Tabs are shown only when an avatar exists but is not applied yet
                var showAvatarButtons = false
                val avatarUrl = ConfigurationCache.avatarUrl
                // Own profile: for example, isAvatarSet false with avatarUrl "a.png" shows tabs,
                // while isAvatarSet true or a null or empty avatarUrl hides them.
                if (com.ms.engage.ui.avatar.AvatarBottomSheet.isSelfProfile()) {
                    // User's own profile
                    if (!ConfigurationCache.isAvatarSet && avatarUrl != null && avatarUrl.isNotEmpty()) {
                        showAvatarButtons = true
                    }
                }
                // Another user's profile follows the same rule using that user's own isAvatarSet
                // and avatarUrl; when otherUser is null, no tabs are shown.
                if (!com.ms.engage.ui.avatar.AvatarBottomSheet.isSelfProfile() && com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser != null) {
                    val otherAvatarUrl = com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser!!.avatarUrl
                    if (!com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser!!.isAvatarSet && otherAvatarUrl != null && otherAvatarUrl.isNotEmpty()) {
                        showAvatarButtons = true
                    }
                }

                // The two boxes share the row equally through weight 0.5f; the selected one gets
                // theme_color with white text and the other gets the row's background with black
                // text.
                if (showAvatarButtons) {
                    Row(
                        modifier = Modifier
                            .padding(
                                start = 20.dp,
                                end = 20.dp,
                                bottom = 20.dp,
                            )
                            .fillMaxWidth()
                            .height(40.dp)
                            .background(
                                ContextCompat.getColor(
                                    context,
                                    R.color.bg_availability_time_interval
                                ).toComposeColor(),
                                RoundedCornerShape(8.dp)
                            ),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        // The photo tab is selected when isAvatarView is false; clicking it
                        // switches the image row to the profile photo URL.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                    if (isAvatarView.value) ContextCompat.getColor(
                                        context,
                                        R.color.bg_availability_time_interval
                                    ).toComposeColor() else ContextCompat.getColor(
                                        context,
                                        R.color.theme_color
                                    ).toComposeColor(),
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 30.dp, vertical = 10.dp)
                                .weight(0.5f)
                                .clickable { isAvatarView.value = false },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.add_photo),
                                color = if (isAvatarView.value) ContextCompat.getColor(
                                    context,
                                    R.color.simple_black
                                ).toComposeColor() else ContextCompat.getColor(
                                    context,
                                    R.color.white
                                ).toComposeColor(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(400)
                            )
                        }
                        // The avatar tab is the mirror image: it is selected when isAvatarView is
                        // true, and clicking it switches the image row to the avatar URL.
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(8.dp))
                                .background(
                                    if (isAvatarView.value) ContextCompat.getColor(
                                        context,
                                        R.color.theme_color
                                    ).toComposeColor() else ContextCompat.getColor(
                                        context,
                                        R.color.bg_availability_time_interval
                                    ).toComposeColor(),
                                    RoundedCornerShape(8.dp)
                                )
                                .padding(horizontal = 30.dp, vertical = 10.dp)
                                .weight(0.5f)
                                .clickable { isAvatarView.value = true },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = stringResource(R.string.str_avatar),
                                color = if (isAvatarView.value) ContextCompat.getColor(
                                    context,
                                    R.color.white
                                ).toComposeColor() else ContextCompat.getColor(
                                    context,
                                    R.color.simple_black
                                ).toComposeColor(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(400)
                            )
                        }
                    }
                }
            }

            // Picks the displayed URL from two choices: own profile or another user, and avatar or
            // photo. A missing value always becomes an empty string, so the check below only has
            // to test for emptiness. For example, another user in photo mode with an empty
            // imageUrl gives "", and the row then shows the placeholder.
            val me = if (com.ms.engage.ui.avatar.AvatarBottomSheet.isSelfProfile()) {
                if (isAvatarView.value) {
                    ConfigurationCache.avatarUrl ?: ""
                } else {
                    Engage.myUser?.imageUrl ?: ""
                }
            } else {
                // With no otherUser on someone else's profile, the result is always empty,
                // whatever the state of isAvatarView.
                if (com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser != null) {
                    if (isAvatarView.value) {
                        com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser!!.avatarUrl ?: ""
                    } else {
                        if (com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser != null && com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser!!.imageUrl != null && com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser!!.imageUrl.isNotEmpty()
                        ) com.ms.engage.ui.avatar.AvatarBottomSheet.otherUser!!.imageUrl else ""
                    }
                } else {
                    ""
                }
            }

            // Weight 0.5f is applied inside the Column, so the image row takes a share of the
            // leftover height rather than a fixed size.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(0.5f)
                    .padding(bottom = 10.dp)
                    .background(
                        ContextCompat.getColor(
                            context,
                            R.color.post_comment_bg
                        ).toComposeColor()
                    ),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // A non-empty URL is loaded through the drawee composable with placeholder_1 as
                // its fallback and scaled with FIT_CENTER to keep the whole image visible.
                if (me.isNotEmpty()) {
                        SimpleDraweeViewComposable(
                            modifier = Modifier.fillMaxWidth()
                                .fillMaxSize(),
                            src = R.drawable.placeholder_1,
                            fileName = me,
                            type = ScalingUtils.ScaleType.FIT_CENTER
                        )
                }
                else {
                    // With no URL, a plain ImageView shows placeholder_1; the update block sets
                    // the drawable again on each update pass, using the composition's context
                    // rather than the view's own.
                    AndroidView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxSize()
                            .padding(horizontal = 0.dp),
                        factory = { viewContext ->
                            ImageView(viewContext)
                        },
                        update = { view ->
                            view.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.placeholder_1))
                        }
                    )
                }
            }
            // Apply/Edit actions for the user's own avatar tab
            if (isAvatarView.value && com.ms.engage.ui.avatar.AvatarBottomSheet.isSelfProfile()) {
                // Only reached when the avatar tab is active on the user's own profile, so in this
                // block me holds ConfigurationCache.avatarUrl or "".
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 10.dp, bottom = 20.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Center
                ) {
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Apply button only while the avatar is not applied and a URL exists
                        if (!ConfigurationCache.isAvatarSet && me.isNotEmpty()) {
                            // Full-width themed button; it disappears as soon as
                            // ConfigurationCache.isAvatarSet becomes true.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 20.dp, end = 20.dp)
                                    .clip(RoundedCornerShape(8.dp))
                                    .background(
                                        ContextCompat.getColor(
                                            context,
                                            R.color.theme_color
                                        ).toComposeColor(),
                                        RoundedCornerShape(8.dp)
                                    )
                                    .padding(vertical = 10.dp)
                                    .clickable {
                                        // Sends the URL currently shown, which is the cached
                                        // avatar URL, to the sheet's set-avatar call; the sheet is
                                        // not dismissed here.
                                        sheet.callSetAvatarApi(me)
                                    },
                                contentAlignment = Alignment.Center
                            ) {
                                Text(
                                    text = stringResource(R.string.str_apply_avatar),
                                    color = ContextCompat.getColor(
                                        context,
                                        R.color.white
                                    ).toComposeColor(),
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight(400)
                                )
                            }
                        }

                        // The edit link is shown whenever the user's own avatar tab is active,
                        // even if the avatar is already applied or the URL is empty.
                        Row(
                            modifier = Modifier
                                .padding(top = 15.dp)
                                .clickable {
                                    // The dialog is dismissed first, so the bottom sheet is not
                                    // left open behind the editor once SetAvatarActivity starts
                                    // from the composition's context.
                                    dialog.dismiss()
                                    val intent = Intent(context, SetAvatarActivity::class.java)
                                    context.startActivity(intent)
                                },
                            verticalAlignment = Alignment.Top,
                            horizontalArrangement = Arrangement.Start
                        ) {
                            // Pencil glyph drawn from a string resource, using the icon style
                            // configured in ConfigurationCache, and centred vertically against the
                            // label.
                            FontAwesomeText(
                                Modifier.align(Alignment.CenterVertically),
                                R.string.far_fa_pencil,
                                18.sp,
                                colorResource(R.color.black_dark),
                                ConfigurationCache.fontAwesomeIconStyle
                            )
                            // The label uses weight 590, heavier than the 400 used by the tabs and
                            // the apply button, and a 5dp gap separates it from the icon.
                            Text(
                                text = stringResource(R.string.str_edit_avatar),
                                modifier = Modifier.padding(start = 5.dp),
                                color = ContextCompat.getColor(
                                    context,
                                    R.color.black_dark
                                ).toComposeColor(),
                                fontSize = 16.sp,
                                fontWeight = FontWeight(590)
                            )
                        }
                    }
                }
            }
        }
    }
}
