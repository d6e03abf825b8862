/*
 * Builds the bottom-sheet coworker picker in Compose. CoworkerDialogUI seeds the shared
 * SelectCoworkerViewModel with a starting selection, then asks it to load coworkers, and renders
 * CoworkerSelectContent inside a rounded card. Rows come from ShowListProjectUI, which lists
 * selected coworkers first, each with a remove icon, and the rest after them. Every row reports
 * taps through one callback taking (Boolean, CoWorker). A row shows a circular photo when one can
 * be found and falls back to initials.
 */
package com.ms.engage.ui.schedule

import androidx.compose.runtime.currentComposer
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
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
import androidx.lifecycle.viewmodel.compose.viewModel

import com.google.common.base.Splitter
import com.google.common.collect.Lists
import com.ms.engage.Cache.EngageUser
import com.ms.engage.Cache.MAColleaguesCache
import com.ms.engage.R
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerCallBack
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerViewModel
import com.ms.engage.utils.Constants
import com.ms.engage.utils.Utility
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.CoWorker
import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.fresco.FrescoImage

/**
 * Index of the id part in an "id:name" entry; the name is always read at index 1.
 */
val defaultIndex = 0
val defaultColor = Color(0xFFC6C6C8)
@Composable
fun CoworkerDialogUI(closeDialog: () -> Unit,userID: Int, multiSelect: Boolean, defaultValue: String, listener: SelectCoworkerCallBack?) {
    val vm = viewModel<SelectCoworkerViewModel>()
    // The same ViewModel instance is passed to the content, so the seeded selection and loaded
    // list are what it sees.
    val cachedVM = remember { vm }
    // The key is a constant, so this runs once when the dialog enters composition and not again on
    // recomposition.
    LaunchedEffect(false) {
        val list = listener?.getSelectedCoworkerList(userID)
        if (list != null && list.isNotEmpty()) {
             vm.setSelectedCoworkersList(list)
        }else{
            if (defaultValue.isNotEmpty()) {

                    // Entries are "id:name", several of them separated by commas
                    if (defaultValue.contains(",")) {
                        val list = Lists.newArrayList(Splitter.on(",").split(defaultValue))
                        if (!list.isEmpty()) {
                            var   cnList = arrayListOf<CoWorker>()
                             for (value in list){
                                val id = value.split(":")[defaultIndex]
                                val name = value.split(":")[1]
                                 cnList.add(CoWorker(id = id.toInt(), name = name))
                             }
                            vm.setSelectedCoworkersList(cnList)
                        }
                    } else if (defaultValue.contains(":")) {
                        val id = defaultValue.split(":")[defaultIndex]
                        val name = defaultValue.split(":")[1]
                        val list = arrayListOf<CoWorker>()
                        list.add(CoWorker(id = id.toInt(), name = name))
                        vm.setSelectedCoworkersList(list)
                    }
                }
        }
        // Called after the selection is set, so loading starts with the selection already in the
        // ViewModel.
        vm.getCoworkersList()
    }
    Card(
        shape = RoundedCornerShape(15.dp, 15.dp, 0.dp, 0.dp),
        modifier = Modifier.fillMaxSize(),
        backgroundColor = colorResource(id = R.color.dialog_item_bg_color)
    ) {
        run {
            CoworkerSelectContent(cachedVM,multiSelect, listener, userID, closeDialog)(currentComposer, 0)
        }
    }
}

/**
 * Tapping the row calls function(showRemove, coworker), so selected rows report true and
 * unselected rows report false. The remove icon always reports false.
 */
@Composable
fun ShowCoworkerUI(
    showRemove: Boolean,
    coworkerModel: CoWorker,
    function: (Boolean, CoWorker) -> Unit
) {
    Box(Modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart,) {
        Row(
            Modifier
                .clickable {
                    function.invoke(showRemove, coworkerModel)
                }
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(horizontal =  15.dp, vertical = 10.dp)
                .padding(end = if(showRemove) 30.dp else 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            val colleague: EngageUser?
            val coworkerId: Int = coworkerModel.id
            var imageUrl: String? = coworkerModel.image
            // When the model has no image, the photo is looked up in the colleague cache. It is
            // used only if the colleague exists and has no default photo; otherwise imageUrl
            // becomes empty and initials are shown.
            if(imageUrl.isNullOrEmpty()) {
                colleague = MAColleaguesCache.getColleague(coworkerId.toString())
                if (colleague != null && !colleague.hasDefaultPhoto) {
                    val engageUser: EngageUser =
                        MAColleaguesCache.master[coworkerId.toString()]!!
                    imageUrl = engageUser.imageUrl
                } else {
                    imageUrl = ""
                }
            }
            if(!imageUrl.isNullOrEmpty()){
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
            }else{

                ShowCoworkerInitials(worker = coworkerModel)
            }
            Text(
                text = coworkerModel.name,
                modifier = Modifier.padding(start = 10.dp),
                color = colorResource(id = R.color.black),
                fontSize = 17.sp,
                fontWeight = FontWeight.W400,
                overflow = TextOverflow.Ellipsis
            )

        }
        if(showRemove) {
            // Drawn inside the Box at CenterEnd, so it overlays the row rather than taking part in
            // the Row's layout.
            FontAwesomeText(
                modifier = Modifier
                    .wrapContentWidth()
                    .clickable {
                        function.invoke(false, coworkerModel)
                    }
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp),
                icon = R.string.far_fa_circle_xmark,
                style = Constants.FA_ICON_STYLE_SOLID_INT,
                fontSize = 20.sp,
                color = colorResource(id = R.color.grey)
            )
        }
    }
    // Drawn after every row, selected or not.
    Divider( color = colorResource(id = R.color.dialog_separator_color))
}
@Composable
fun ShowListProjectUI(selectedList: ArrayList<CoWorker>, other: ArrayList<CoWorker>,function: (Boolean, CoWorker) -> Unit) {
    // Selected coworkers come first with remove icons, then the others; both lists are indexed by
    // position.
    LazyColumn(Modifier.fillMaxWidth(),content = {
        items(selectedList.size){
            ShowCoworkerUI (showRemove = true, selectedList[it], function)
        }
        items(other.size){
            ShowCoworkerUI (showRemove = false, other[it], function)
        }
    })
}
@Composable
fun ShowCoworkerInitials(worker: CoWorker){
    // A 40dp theme-coloured circle, the same size as the photo, so rows line up with or without an
    // image.
    Box(
        modifier = Modifier
            .size(40.dp)
            .background(
                colorResource(id = R.color.theme_color), CircleShape
            ),
        contentAlignment = Alignment.Center
    ) {

        // Text inside the circle
        Text(
            text = Utility.getDefaultSingleConversationName(worker.name),
            color = Color.White,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/** The coworker picker of [dialog], set up from the dialog's arguments; [onClose] closes it. */
@Composable
fun SelectCoworkerScreen(dialog: SelectCoworkerDialog, onClose: () -> Unit) {
    // The dialog's single-choice flag is inverted to give the picker's multiSelect argument.
    CoworkerDialogUI(onClose, dialog.userId, !dialog.isSingleChoice, dialog.defaultValue, dialog.listener)
}
