/*
 * Compose screens for a picker dialog that selects tracker options such as colleagues and
 * projects. TrackerDialogUI gets a SelectTrackerViewModel and seeds its selection once, either
 * from a host that implements SelectTrackerCallBack or by parsing defaultValue. It then copies the
 * action, url, type and column id into the model, calls updatedTracker, and draws a top-rounded
 * Card that hosts TrackerPickerContent. ShowListProjectUI hands a lazy list to
 * TrackerListContentBuilder. ShowTrackerUI draws one option row, taking its image from the
 * colleague or team cache or falling back to ShowAvatar initials.
 */
package com.ms.engage.ui.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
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
import com.google.common.base.Splitter
import com.google.common.collect.Lists
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.Cache.MATeamsCache
import com.ms.engage.R
import com.ms.engage.model.TrackerFormOptionsModel
import com.ms.engage.ui.picker.viewmodel.SelectTrackerCallBack
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.Utility
import com.ms.engage.utils.myLog
import com.ms.engage.widget.FontAwesomeText
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage
import java.util.Locale

/**
 * The value 0 is the type that ShowTrackerUI treats as colleagues.
 */
val initialPickerType = 0

/**
 * Packed ARGB, so the leading byte is the alpha and the colour is partly transparent.
 */
val scrimColor = Color(0x59787880)
val dividerColor = Color(0xFFC6C6C8)

/**
 * Draws the selected and other options as one full-width lazy list, reporting changes through
 * function as a flag plus the affected option.
 */
@Composable
fun ShowListProjectUI(
    selectedList: ArrayList<TrackerFormOptionsModel>,
    other: java.util.ArrayList<TrackerFormOptionsModel>,
    isFilterShow: Boolean = false,
    trackerType: Int,
    model: SelectTrackerViewModel? = null,
    function: (Boolean, TrackerFormOptionsModel) -> Unit
) {
    // A passed-in model wins. Otherwise the ViewModel scoped to the current owner is used, so
    // callers that pass null share that instance.
    val viewModel = model ?: androidx.lifecycle.viewmodel.compose.viewModel<SelectTrackerViewModel>()
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // The builder returns a LazyListScope extension that is applied at once to this list's
        // scope.
        TrackerListContentBuilder(selectedList, isFilterShow, other, function, trackerType, viewModel)(this)
    }
}

/**
 * Draws one option row with an image or avatar, the name, an optional second line and, in filter
 * mode, a remove icon, followed by a divider.
 */
@Composable
fun ShowTrackerUI(
    isFilterShow: Boolean,
    trackerModel: TrackerFormOptionsModel,
    function: (Boolean, TrackerFormOptionsModel) -> Unit,
    trackerType: Int,
    model: SelectTrackerViewModel?
) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
        // In filter mode the extra 30dp end padding keeps the text clear of the remove icon, which
        // the Box overlays at CenterEnd.
        Row(
            modifier = Modifier
                .clickable(onClick = SelectionAction(isFilterShow, function, trackerModel, model))
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(horizontal = 15.dp, vertical = 10.dp)
                .padding(end = if (isFilterShow) 30.dp else 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            when {
                // Any type other than 0 or 1 always shows initials, and the avatar flag passed
                // here is always false.
                trackerType != 0 && trackerType != 1 -> {
                    ShowAvatar(trackerModel, trackerType == 1)
                }
                else -> {
                    myLog(trackerModel.optionId)
                    var imageUrl: String? = ""
                    // Type 0 lists colleagues, type 1 lists projects
                    if (trackerType == 0) {
                        // The cache id is the part of optionId before the first ":", so "12:Alice"
                        // looks up "12".
                        val colleagueId = trackerModel.optionId.split(":")[0]
                        val colleague = MAColleaguesCache.getColleague(colleagueId)
                        if (colleague != null && !colleague.hasDefaultPhoto) {
                            // Relies on master having an entry for every id that getColleague
                            // returns; if it has none, the !! throws.
                            val userInfo = MAColleaguesCache.master[colleagueId]!!
                            imageUrl = userInfo.imageUrl
                        }
                    } else {
                        val project = MATeamsCache.getProject(trackerModel.optionId.split(":")[0])
                        if (project != null && !project.hasDefaultPhoto) {
                            imageUrl = project.profileImageUrl
                        }
                    }
                    // A null or empty URL covers a missing cache entry and a default photo alike,
                    // and both fall back to initials.
                    if (!imageUrl.isNullOrEmpty()) {
                        FrescoImage(
                            imageUrl = imageUrl,
                            modifier = Modifier
                                .size(40.dp)
                                .clip(CircleShape),
                            imageOptions = ImageOptions(contentScale = ContentScale.Crop),
                            previewPlaceholder = R.drawable.placeholder_1
                        )
                    } else {
                        // For type 1 (projects) the flag is true, so ShowAvatar shows the first
                        // letter; for type 0 it shows the Utility-derived name.
                        ShowAvatar(trackerModel, trackerType == 1)
                    }
                }
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = trackerModel.optionName,
                    modifier = Modifier.padding(start = 10.dp),
                    color = colorResource(R.color.black),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400,
                    overflow = TextOverflow.Ellipsis
                )
                // The second, dimmer line is drawn only when additionalInfo has text.
                if (trackerModel.additionalInfo.length > 0) {
                    Text(
                        text = trackerModel.additionalInfo,
                        modifier = Modifier.padding(start = 10.dp),
                        color = colorResource(R.color.black).copy(alpha = 0.7f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W400,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
        // The remove icon calls function(false, trackerModel) itself instead of going through the
        // row's SelectionAction handler.
        if (isFilterShow) {
            FontAwesomeText(
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable(onClick = { function(false, trackerModel) })
                    .align(alignment = Alignment.CenterEnd)
                    .padding(end = 8.dp),
                icon = R.string.far_fa_circle_xmark,
                fontSize = 20.sp,
                color = colorResource(R.color.grey),
                style = Constants.FA_ICON_STYLE_SOLID_INT
            )
        }
    }
    // Sits outside the Box, so every row, in filter mode or not, ends with a separator.
    Divider(color = colorResource(R.color.dialog_separator_color))
}

/**
 * Full-size picker sheet. Its model is seeded once on first composition, then TrackerPickerContent
 * draws the contents with closeDialog as the close action.
 */
@Composable
fun TrackerDialogUI(
    closeDialog: () -> Unit,
    action: Int,
    url: String,
    pickerType: Int,
    columnId: String,
    fromAppOffline: Boolean,
    defaultValue: String
) {
    val vm = androidx.lifecycle.viewmodel.compose.viewModel<SelectTrackerViewModel>()
    val current = LocalContext.current

    // remember keeps the same reference across recompositions; it is the same object as vm and is
    // passed as both viewModel and pickerModel.
    val modelClone = remember { vm }


    // The constant key makes this block run only once, when the dialog enters composition, so
    // recompositions do not reset the selection.
    LaunchedEffect(false) {
        // Restore the selection from the host, or parse it from the default value
        if (current is SelectTrackerCallBack) {
            // A non-empty list from the host takes priority, and defaultValue is parsed only when
            // the host returns nothing.
            val selectedTracker = current.getSelectedTrackerList(pickerType, columnId)
            if (selectedTracker.isNotEmpty()) {
                vm.selectedTracker = selectedTracker
            } else if (defaultValue.isNotEmpty()) {
                // The "___" separator is checked before "," so a default value joined by "___" is
                // never split on commas. Pieces without ":" are skipped; for example
                // "12:Alice___34:Bob" gives two models, with ids "Alice" and "Bob".
                if (defaultValue.contains("___")) {
                    val selectedIds = Lists.newArrayList(Splitter.on("___").split(defaultValue))
                    if (selectedIds.isNotEmpty()) {
                        val selectedData: java.util.ArrayList<TrackerFormOptionsModel> = ArrayList<TrackerFormOptionsModel>()
                        for (s in selectedIds) {
                            val str = s.split(":")
                            if (str.size < 2) continue
                            val id = str[1]
                            selectedData.add(TrackerFormOptionsModel(s, id))
                        }
                        vm.selectedTracker = selectedData
                    }
                } else {
                    // A comma-joined value is parsed in the same way as the "___" branch, keeping
                    // each whole piece as the first argument and its second ":" field as the id.
                    if (defaultValue.contains(",")) {
                        val selectedIds = Lists.newArrayList(Splitter.on(",").split(defaultValue))
                        if (selectedIds.isNotEmpty()) {
                            val selectedData: java.util.ArrayList<TrackerFormOptionsModel> = ArrayList<TrackerFormOptionsModel>()
                            for (s in selectedIds) {
                                val str = s.split(":")
                                if (str.size < 2) continue
                                val id = str[1]
                                selectedData.add(TrackerFormOptionsModel(s, id))
                            }
                            vm.selectedTracker = selectedData
                        }
                    } else {
                        // A single value must contain ":" or the selection is left unchanged. For
                        // example "7:Bob" gives one model with id "Bob", and "7:Bob:x" still gives
                        // "Bob".
                        if (defaultValue.contains(":")) {
                            val s: String = defaultValue
                            val str = s.split(":")
                            val id = str[1]
                            val selectedData: java.util.ArrayList<TrackerFormOptionsModel> = ArrayList<TrackerFormOptionsModel>()
                            selectedData.add(TrackerFormOptionsModel(s, id))
                            vm.selectedTracker = selectedData
                        }
                    }
                }
            }
        }
        // These assignments run whether or not the host is a SelectTrackerCallBack. updatedTracker
        // is called last, so it sees the new action, url, type and column id.
        vm.action = action
        vm.url = url
        vm.trackerType = pickerType
        vm.columnId = columnId
        vm.updatedTracker()
    }

    val sheetBackground = colorResource(R.color.dialog_item_bg_color)
    // Only the top corners are rounded, which gives the card a sheet-like edge with a flat bottom.
    val sheetShape = RoundedCornerShape(
        topStart = 15.dp,
        topEnd = 15.dp,
        bottomEnd = 0.dp,
        bottomStart = 0.dp
    )

    Card(
        modifier = Modifier.fillMaxSize(),
        shape = sheetShape,
        backgroundColor = sheetBackground
    ) {
        // TrackerPickerContent returns a composable lambda that the trailing () invokes.
        // fromAppOffline is passed through as allowMultiple.
        TrackerPickerContent(
            viewModel = modelClone,
            mode = pickerType,
            context = current,
            pickerModel = vm,
            title = columnId,
            onClose = closeDialog,
            allowMultiple = fromAppOffline
        )()
    }
}

/**
 * Draws a 40dp theme-coloured circle with white text built from the option name.
 */
@Composable
fun ShowAvatar(trackerModel: TrackerFormOptionsModel, isUser: Boolean) {
    var name: String?
    if (isUser) {
        // An empty name shows "Unknown", which also avoids indexing [0] on an empty string.
        if (trackerModel.optionName.length == 0) {
            name = "Unknown"
        } else {
            // Only the first character of the upper-cased name is kept, so "alice" shows "A".
            name = trackerModel.optionName.uppercase(Locale.getDefault())[0].toString()
        }
    } else {
        // Non-user avatars take their text from the Utility helper instead of a single initial.
        name = Utility.getDefaultSingleConversationName(trackerModel.optionName)
    }
    Box(
        modifier = Modifier.size(40.dp).background(color = colorResource(R.color.theme_color),
            shape = CircleShape), contentAlignment = Alignment.Center) {
        Text( text = name!!, modifier = Modifier,
            color = Color.White, fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center)
    }
}
