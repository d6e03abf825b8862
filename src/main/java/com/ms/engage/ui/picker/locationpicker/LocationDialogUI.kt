/*
 * Shows the location picker as a card with rounded top corners. On first composition it seeds the
 * view model's selection, either from the hosting context or from a colon-separated default value,
 * and then loads office locations by fetching them or by reusing the cache. It then hands all
 * rendering to LocationPickerContent. ShowListUI builds the lazy list through
 * LazyListContentLambda, and ShowUserUI draws a single row whose tap and remove icon both report
 * through one callback. Footer shows a spinner and invokes its callback one second after it
 * appears.
 */
package com.ms.engage.ui.picker.locationpicker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.compose.ui.platform.LocalContext
import com.ms.engage.Cache.Cache
import com.ms.engage.R
import com.ms.engage.model.OfficeLocationModelLite
import com.ms.engage.ui.picker.LazyListContentLambda
import com.ms.engage.utils.Constants
import com.ms.engage.widget.FontAwesomeText
import kotlinx.coroutines.delay

val scrimColor = Color(0x59787880)

@Composable
fun LocationDialogUI(
    closeDialog: () -> Unit, selectionType: Int,
    isApplyMode: Boolean,
    multiSelect: Boolean,
    defaultValue: String
) {
    val model = viewModel<SelectLocationPickerViewModel>()
    val context = LocalContext.current
    // The same view model instance is passed to LocationPickerContent twice, once through this
    // remembered reference and once directly.
    val rememberedModel = remember { model }

    // The key is a constant, so this setup runs once each time the dialog enters composition and
    // is not repeated on recomposition.
    LaunchedEffect(false) {
        // Setup happens only when the context implements SelectLocationsCallBack. Otherwise no
        // selection is seeded and no locations are loaded.
        if(context is SelectLocationsCallBack) {
            val selected = context.getSelectedLocationsList()

            // A non-empty selection from the host takes precedence, and defaultValue is then
            // ignored.
            if(selected.isNotEmpty())
                model.setSelectedLocations(selected)
            else if(defaultValue.isNotEmpty() && defaultValue.contains(":")){
                // Only the second colon-separated segment is kept. For example, "12:Head Office"
                // gives "Head Office", and "a:b:c" gives "b". The full default string is passed as
                // the model's first argument.
                val value = defaultValue.split(":")[1]
                val list = ArrayList<OfficeLocationModelLite>()
                list.add(OfficeLocationModelLite(defaultValue,value))
                model.setSelectedLocations(list)
            }

            // A fetch happens only when the cache is empty. Otherwise updatedState is called.
            if(Cache.officeLocationListsLite.isEmpty())
                model.fetchOfficeLocations()
            else
                model.updatedState()
        }
    }

    val bgColor = colorResource(R.color.dialog_item_bg_color)
    val shape = RoundedCornerShape(15.dp, 15.dp, 0.dp, 0.dp)
    Card(
        modifier = Modifier.fillMaxSize(),
        shape = shape,
        backgroundColor = bgColor,
    ) {
    LocationPickerContent(rememberedModel,isApplyMode,context,model,selectionType,closeDialog,multiSelect)
    }
}

@Composable
fun Footer(function: () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(30.dp),
            color = colorResource(R.color.theme_color),
            strokeWidth = 3.dp,
        )

        // The key is constant, so the effect runs once per appearance of Footer. If Footer leaves
        // composition before the second passes, the coroutine is cancelled and function is never
        // called.
        LaunchedEffect(true) {
            delay(1_000)
            function()
        }
    }
}

val defaultIndex = 0

@Composable
fun ShowListUI(selectedList: ArrayList<OfficeLocationModelLite>, other: ArrayList<OfficeLocationModelLite>, hasMore: Boolean = false, function: (Boolean, OfficeLocationModelLite) -> Unit) {
    // The typed callback is cast to an untyped two-argument lambda so it can be handed to
    // LazyListContentLambda, together with both lists, hasMore and the literal 1.
    LazyColumn(modifier = Modifier.fillMaxWidth(), content = LazyListContentLambda(selectedList, hasMore, other, function as (Any?, Any?) -> Unit, 1))
}

@Composable
fun ShowUserUI(selectedItem: Boolean, officeLocationModelLite: OfficeLocationModelLite, function: (Boolean, OfficeLocationModelLite) -> Unit) {
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {

        // Tapping the row passes the row's current selectedItem state to function. Selected rows
        // get 30dp of extra end padding so their text does not run under the remove icon drawn at
        // the end of the Box.
        Row(
            modifier = Modifier
                .clickable(onClick = {
                    function(selectedItem, officeLocationModelLite)
                } )
                .fillMaxWidth()
                .height(IntrinsicSize.Max)
                .padding(horizontal = 15.dp, vertical = 14.dp)
                .padding(end = if (selectedItem) 30.dp else 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start)
        {
            Column(
                modifier = Modifier.padding(horizontal = 15.dp).fillMaxHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start) {

                Text(text = officeLocationModelLite.name,
                    color = colorResource(R.color.black),
                    fontSize = 17.sp, fontWeight = FontWeight.W400)
            }
        }
        // Tapping the icon passes false, so the location is removed.
        if(selectedItem){
            FontAwesomeText(
                Modifier.wrapContentWidth().clickable(onClick = { function(false, officeLocationModelLite) }).align(Alignment.CenterEnd).padding(end = 8.dp),
                R.string.far_fa_circle_xmark,
                20.sp,
                colorResource(id = R.color.grey),
                Constants.FA_ICON_STYLE_SOLID_INT)
        }
    }
    // The divider sits outside the Box, so every row is followed by a separator whether or not it
    // is selected.
    val colorRes = colorResource(R.color.dialog_separator_color)
    Divider(color = colorRes)
}


@Composable
fun HeaderUI(text: String) {
    // The header spans the full width, with its own background color and padding.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.dialog_header_bg_color))
            .padding(horizontal = 16.dp, vertical = 8.dp),
        color = colorResource(R.color.black),
    )
}

val dividerColor = Color(0xFFC6C6C8)
