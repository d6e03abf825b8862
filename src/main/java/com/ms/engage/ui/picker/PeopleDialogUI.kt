/*
 * Compose UI for picking people: PeopleDialogUI gets a SelectPeopleViewModel, seeds it once from
 * the host context and its flags, and passes it to PeopleSelectionHandler inside a sheet-shaped
 * card. InviteDialog puts PickerSurfaceLambda inside an alert dialog, sharing the caller's
 * checkbox state. ShowListUI fills a lazy list through PickerScreenBuilder, and ShowUserUI draws
 * one user row. The row and list callbacks take a Boolean and an EngageUser; ShowUserUI passes
 * true to add a user and false to remove one. PickerSurfaceLambda and PeopleSelectionHandler both
 * return composable lambdas, which are called at once with a trailing ().
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.engage.R
import com.ms.engage.Cache.EngageUser
import com.ms.engage.ui.picker.viewmodel.SelectPeopleCallBack
import com.ms.engage.ui.picker.viewmodel.SelectPeopleViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

import java.util.ArrayList

const val defaultIndex = 0
/**
 * Color(Long) reads its value as 0xAARRGGBB, so the top byte is alpha: overlayColor and the two
 * 0x99 colors are see-through, while lightGrayColor is opaque.
 */
val overlayColor = Color(0x59787880)
val lightGrayColor = Color(0xFFC6C6C8)
val blueTextColor = Color(0x993C3C43)
val dateTextColor = Color(0x99D8D7D7)

/**
 * Full-width section label drawn on the dialog header color at half alpha, with 16dp side padding
 * and 8dp vertical padding.
 */
@Composable
fun HeaderUI(text: String){
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(id = R.color.dialog_header_bg_color).copy(alpha = 0.5f))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = colorResource(id = R.color.black)
    )
}

/**
 * The dialog is 40dp narrower than the screen, so a 400dp-wide screen gives a 360dp dialog.
 * usePlatformDefaultWidth is false so that this width modifier takes effect instead of the
 * platform's default dialog width.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InviteDialog(
    title: String,
    onChecked: MutableState<Boolean>,
    onDismissRequest: () -> Unit,
    onCheckedChange: (Boolean) -> Unit,
    invite: () -> Unit
){
    val screenWidth = (LocalConfiguration.current.screenWidthDp - 40).dp
    BasicAlertDialog(
        onDismissRequest = onDismissRequest,
        modifier = Modifier.width(screenWidth),
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ){
        // The lambda from PickerSurfaceLambda is invoked here. Dismissing the dialog and the
        // invite action both go through the caller's callbacks.
        PickerSurfaceLambda(title, onChecked, onCheckedChange, onDismissRequest, invite)()
    }
}


@Composable
fun PeopleDialogUI(
    closeDialog: () -> Unit,
    projectID: String,
    singleChoice: Boolean,
    removeSelfUser: Boolean,
    isRemoveGuestUser: Boolean,
    maxUsers: Int,
    isInviteFlow: Boolean = false,
    isChatInviteFlow: Boolean = false,
    count: String
) {
    // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so the same
    // object survives recomposition.
    val peopleViewModel: SelectPeopleViewModel = viewModel()
    val context = LocalContext.current
    val openInviteDialog = remember { mutableStateOf(false) }
    // The same instance is held in remember and passed to the handler along with peopleViewModel,
    // which appears twice in the argument list.
    val rememberedViewModel = remember { peopleViewModel }
    // The constant key makes this effect run only once, when the dialog enters composition. Later
    // changes to projectID or the flags are not applied to the view model. The selection is copied
    // from the host only when the context implements SelectPeopleCallBack; otherwise the view
    // model keeps its own list. The flags are set before updatedProject is called.
    LaunchedEffect(false) {
        if (context is SelectPeopleCallBack) {
            peopleViewModel.selectedUser = context.getSelectedList()
        }
        peopleViewModel.isInviteFlow = isInviteFlow
        peopleViewModel.isChatInviteFlow = isChatInviteFlow
        peopleViewModel.updatedProject(projectID, removeSelfUser, isRemoveGuestUser)
    }

    // Only the top corners are rounded, giving the card a bottom-sheet look.
    Card(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
        backgroundColor = colorResource(id = R.color.dialog_item_bg_color)
    ) {

        // The handler gets the invite-dialog state, the view model, the close callback, the count
        // text and the selection limits. It returns a lambda that is called immediately inside the
        // card.
        PeopleSelectionHandler(
            showInviteDialog = openInviteDialog,
            context = context,
            rememberedViewModel,
            peopleViewModel,
            peopleViewModel,
            closeDialog,
            count,
            isInviteFlow,
            isChatInviteFlow,
            maxUsers,
            singleChoice
        )()
    }
}

/**
 * PickerScreenBuilder runs in the LazyColumn's list scope and emits the selected users, the
 * others, an optional "none" item and an optional search field. Selection changes are reported
 * through function.
 */
@Composable
fun ShowListUI(
    selectedList: ArrayList<EngageUser>,
    other : ArrayList<EngageUser>,
    showNoneItem: Boolean = false,
    showSearchField: Boolean = false,
    footerCall: () -> Unit,
    textField: MutableState<String>,
    function: (Boolean, EngageUser) -> Unit
) {

    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        PickerScreenBuilder(selectedList, showNoneItem, other, textField, showSearchField, function, footerCall)
    }
}

@Composable
fun ShowUserUI(removable: Boolean, engageUser: EngageUser, function: (Boolean, EngageUser) -> Unit) {
    val context = LocalContext.current
    // A photo shape of 2 gives 20dp corners, which on the 40dp avatar makes a circle. Any other
    // value gives 10dp rounded squares.
    val isLargeShape = Utility.getPhotoShape(context) == 2
    val shape =
        if (isLargeShape) RoundedCornerShape(
            20.dp,
            20.dp,
            20.dp,
            20.dp
        )
        else
            RoundedCornerShape(
                10.dp,
                10.dp,
                10.dp,
                10.dp
            )
    Box(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .clickable { function(!removable, engageUser) } // Keep the clickable on the Row
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .padding(
                    end = if (removable) 30.dp else 0.dp
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(contentAlignment = Alignment.TopStart) {
                // Users with a default photo get a colored tile with initials taken from their
                // name; all others load imageUrl through Fresco.
                if(engageUser.hasDefaultPhoto) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(shape)
                            .background(colorResource(id = engageUser.bgColor)),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            modifier = Modifier.run { border(if (isLargeShape) 0.dp else 10.dp, Color.Transparent) },
                            text = Utility.getDefaultSingleConversationName(engageUser.name),
                            color = Color.White,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center
                        )
                    }
                } else {
                    val options = com.skydoves.landscapist.ImageOptions(contentScale = ContentScale.Fit)
                    FrescoImage(
                        engageUser.imageUrl,
                        modifier = Modifier
                            .size(40.dp)
                            .clip(shape)
                            .border(0.5.dp, colorResource(id = R.color.grey), shape)
                            .background(colorResource(id = R.color.recentPplBg)),
                        imageOptions = options,
                        previewPlaceholder = R.drawable.placeholder_1
                    )
                }
            }
            Column(
                modifier = Modifier
                    .padding(horizontal = 15.dp)
                    .fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = engageUser.name,
                    color = colorResource(id = R.color.black),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal,
                    overflow = TextOverflow.Ellipsis,
                )

                // The second line appears only when the text is non-null and not empty. It is
                // trimmed and cut to one line with an ellipsis.
                engageUser.additionalInfo?.let{ additionalInfo ->
                    if(additionalInfo.isNotEmpty()) {
                        Text(
                            text = additionalInfo.trim(),
                            color = colorResource(id = R.color.additional_info_color),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }

        // The remove icon is a sibling of the Row inside the Box, aligned to the center end, so it
        // has its own click target on top of the row.
        if (removable) {
            FontAwesomeText(
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable {
                        function(false, engageUser)
                    }
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp),
                icon = R.string.far_fa_circle_xmark,
                fontSize = 20.sp,
                color = colorResource(id = R.color.grey),
                style = Constants.FA_ICON_STYLE_SOLID_INT
            )
        }
    }
    // The Divider sits outside the Box, so it draws a separator below each row.
    Divider(
        color = colorResource(R.color.dialog_separator_color)
    )
}
