/*
 * Builds a project picker dialog in Jetpack Compose. ProjectDialogUI gets a
 * SelectProjectViewModel, fills it once from its own arguments and from the hosting context's
 * selected list, then calls ProjectPickerContent and invokes its result inside a card.
 * ShowListProjectUI puts selected projects before the other projects in one lazy list, and
 * ShowProjectUI draws each row with an avatar, a name and an optional remove icon. Row taps and
 * the remove icon both report through one (Boolean, Project) callback, so the rows hold no
 * selection state of their own.
 */
package com.ms.engage.ui.picker

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.ui.picker.viewmodel.SelectProjectViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

import java.util.ArrayList
import java.util.Locale

val ProjectDialogDefaultValue = 0
/**
 * Color takes ARGB, so the leading 0x59 makes this grey partly transparent, while the 0xFF below
 * makes the light grey opaque.
 */
val ProjectItemTranslucentGrey = Color(0x59787880)
val ProjectItemLightGrey = Color(0xFFC8C8C8)

@Composable
fun ProjectDialogUI(
    closeDialog: () -> Unit,
    whichTeam: String,
    action: Int,
    isForCcTeam: Boolean,
    projectID: String,
    isMyTeam: Boolean,
    isShareInIdea: Boolean,
    isEnabled: Boolean,
    bitmask:Int,
    originalTeamIDsSelected:String,
    isFromPost: Boolean = false
) {
    // True only when action equals 10; it is passed as the last argument of ProjectPickerContent.
    val isEnable = action == 10
    val selectProjectViewModel: SelectProjectViewModel = viewModel()
    // Unlike the setters in the LaunchedEffect below, this runs on every recomposition.
    selectProjectViewModel.setFromPost(isFromPost)
    val context = LocalContext.current
    // Keeps the instance from the first composition, and it is passed alongside
    // selectProjectViewModel.
    val viewModel = remember { selectProjectViewModel }
    // The key is a constant, so this block runs once when the dialog enters composition. Later
    // changes to the arguments are not pushed into the view model.
    LaunchedEffect(key1 = false) {
        // The preselected list is copied only when the host context implements
        // SelectProjectCallBack. Otherwise the view model keeps whatever selection it already has.
        if (context is SelectProjectCallBack) {
            selectProjectViewModel.setSelectedProject(context.selectedProjectList)
        }
        selectProjectViewModel.apply {
            setProjectID(projectID)
            setWhichTeam(whichTeam)
            setMyTeam(isMyTeam)
            setShareInIdea(isShareInIdea)
            setForCCTeam(isForCcTeam)
            setAction(action)
            // Called after every setter, so the update sees the ID, team, flags and action set
            // just above.
            updatedProject()
        }
    }
    // Only the top corners are rounded, which gives the dialog a sheet-like shape.
    Card(
        modifier = Modifier.fillMaxSize(),
        shape = RoundedCornerShape(
            topStart = 15.dp, topEnd = 15.dp, bottomStart = 0.dp, bottomEnd = 0.dp
        ),
        backgroundColor = colorResource(id = R.color.dialog_item_bg_color)
    ) {
        ProjectPickerContent( viewModel ,
            originalTeamIDsSelected,
            context,
            selectProjectViewModel,
            bitmask,
            isForCcTeam,
            closeDialog,
            isEnable)()
    }
}

@Composable
fun ShowListProjectUI(
    selectedList: ArrayList<Project>,
    other: ArrayList<Project>,
    originalTeamIDsSelected: String,
    isEnableSelectedTeamShow: Boolean = false,
    function: (Boolean, Project) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Lazy list keys must be unique across both item blocks, so the same project id in both
        // lists, or twice in one, breaks the list.
        items(selectedList, key = { project -> project.id }) { item ->
            ShowProjectUI(isEnableSelectedTeamShow, item, originalTeamIDsSelected, function)
        }
        // Rows from the other list always render unchecked, whatever isEnableSelectedTeamShow is.
        items(other, key = { project -> project.id }) { item ->
            ShowProjectUI(false, item, originalTeamIDsSelected, function)
        }
    }
}


@Composable
fun ShowProjectUI(
    isChecked: Boolean,
    engageUser: Project,
    originalTeamIDsSelected: String,
    function: (Boolean, Project) -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .clickable {
                    // Sends the toggled state, so tapping a checked row asks to deselect it and
                    // tapping an unchecked row asks to select it.
                    function.invoke(!isChecked, engageUser)
                }
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .padding(end = if (isChecked) 30.dp else 0.dp)
        ) {
            // Takes the first character after uppercasing in the default locale, so "alpha" gives
            // "A". A null or empty name gives the full word "Unknown".
            val userName = engageUser.name.let {
                if (!it.isNullOrEmpty()) {
                    it.uppercase(Locale.getDefault())[0].toString()
                } else {
                    "Unknown"
                }
            }

            // Projects with the default photo get a coloured circle with the initial. All others
            // load profileImageUrl through Fresco, cropped and clipped to a circle.
            if (engageUser.hasDefaultPhoto) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .background(
                            colorResource(id = engageUser.bgColor), CircleShape
                        ),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = userName,
                        color = Color.White,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                }
            } else {
                FrescoImage(
                    engageUser.profileImageUrl,
                    imageOptions = ImageOptions(
                        contentScale = ContentScale.Crop
                    ),
                    previewPlaceholder = R.drawable.placeholder_1,
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                )
            }

            Text(
                text = engageUser.name,
                modifier = Modifier.padding(start = 10.dp),
                color = colorResource(id = R.color.black),
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis
            )
        }
        // The remove icon appears only on checked rows whose id does not occur anywhere in
        // originalTeamIDsSelected. The check is a substring search on that string, not a lookup in
        // a parsed list.
        if (isChecked && originalTeamIDsSelected.indexOf(engageUser.id) == -1) {
            FontAwesomeText(
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable {
                        // Always reports false, so this icon can only deselect.
                        function.invoke(false, engageUser)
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
    // Drawn after every row, including the last one in the list.
    Divider(color = colorResource(id = R.color.dialog_separator_color))
}
