/*
 * Builds the Compose screen that shows an employee's custom entitlement. The screen entry point
 * asks CustomEntitlementViewModel for the list once on first composition and again on each
 * pull-to-refresh, then passes its state holders on to CustomEntitlementContent. The details block
 * shows the name, employee number, contract hours and balance-modified date from MutableState
 * holders that it also hands to the view model. The table block turns the balance-modified entries
 * cached in ShareCache into a list of bordered cards. A small info icon that toggles a text popup
 * is also provided, and colours follow ColorModel's dark-mode flag and theme colour.
 */
package com.ms.masharemodule.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.engage.ui.calendar.CalendarUtils
import com.ms.masharemodule.CustomScheduleRepo
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.EntitlementItemToShow
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.CustomPopup
import com.ms.masharemodule.ui.common.PopupState
import com.ms.masharemodule.ui.common.cardColorDark
import com.ms.masharemodule.ui.common.colorTitleColor
import com.ms.masharemodule.ui.schedule.viewmodel.CustomEntitlementViewModel
import com.ms.masharemodule.ui.utility.StringUtil

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.balancemodified
import masharemodule.shared.generated.resources.contracthrs
import masharemodule.shared.generated.resources.employeeno

/**
 * Shows an info icon that opens and closes a popup holding the given text. Visibility lives in the
 * PopupState, so a caller can pass its own state to control or observe it; by default a state is
 * remembered for each call site and starts hidden.
 */
@Composable
fun IconWithCustomPopup(
    state: PopupState = remember { PopupState(false) },
    text: String,
    colorModel: ColorModel)
{
    Box(contentAlignment = Alignment.TopStart) {

        // The popup body is always white with black text, so only its 0.5 dp border changes with
        // dark mode: black in light mode, white in dark mode.
        val customPopupModifier = CalendarUtils.roundedBorder(
        5f, modifier = Modifier
            .background(Color.White)
        , borderWidthNormal = 0.5.dp, borderColorNormal = if (!colorModel.isDarkMode()) {
            Color.Black
        } else {
            Color.White
        }).padding(5.dp)

        // The lambda passed after popupState only hides the popup. The icon below flips isVisible,
        // so the same tap both opens and closes it.
        CustomPopup(
            popupState=state,
            { state.isVisible = false },
            modifier =customPopupModifier,

            content = {
                MAText(
                    text = text,
                    style = getCommonMaTextStyle().copy(
                        textAlign = TextAlign.Start,
                        fontSize = 14.sp,
                        color = Color.Black
                    )
                )
            }
        )

        // The tint uses the same dark-mode flag as the popup border: dark gray in light mode,
        // white in dark mode.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = "Info Icon",
            modifier = Modifier
                .size(18.dp)
                .clickable { state.isVisible = !state.isVisible },
            tint = if (!colorModel.isDarkMode()) {
                Color.DarkGray
            } else {
                Color.White
            }
        )
    }
}

/**
 * By default the view model is created through the viewModel factory. It gets the cached module
 * path, or an empty string when ShareCache.moduleCachePath is null, and a new
 * EmployeeListRepository.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun ShowCustomEntitlementScreen(colorModel: ColorModel, repo: CustomScheduleRepo, viewModel: CustomEntitlementViewModel = viewModel {
    CustomEntitlementViewModel(ShareCache.moduleCachePath ?: "", EmployeeListRepository())
})
{

    // model is the instance remembered on first composition, and both model and viewModel are
    // passed down to the content.
    val model = remember { viewModel }
    // These four text holders start empty and are passed unchanged to CustomEntitlementContent, so
    // every child reads and writes the same instances.
    val recName = remember {mutableStateOf("")}
    val recEmpId = remember {mutableStateOf("")}
    val strContractHours = remember {mutableStateOf("")}
    val balnceModifiedDate = remember {mutableStateOf("")}
    var refreshing by remember { mutableStateOf(value = false) }

    // Marks the load as a refresh while handing it to the view model, then clears the flag once
    // the request has been started.
    val refreshState = rememberPullRefreshState(refreshing, onRefresh = {
        refreshing = true
        viewModel.getCustomEntitlementList(repo = repo, isRefreshing = refreshing)
        refreshing = false
    })

    // The constant key makes this effect run only once, when the screen enters composition.
    // refreshing is still false at that point, so the first load is not requested as a refresh.
    LaunchedEffect(false) {
        viewModel.getCustomEntitlementList(repo = repo, isRefreshing = refreshing)
    }


    MaterialTheme {

        // The arguments are positional, so their order must match CustomEntitlementContent's
        // parameter list: pull-refresh state first, then the view model, colours, flag, repo and
        // the four holders.
        CustomEntitlementContent(refreshState,model,
            colorModel,
            refreshing,
            repo,
            viewModel,
            recName,
            recEmpId,
            strContractHours,
            balnceModifiedDate
            )
    }

}

/**
 * Shows the employee header: the name in the theme colour, the employee number and contract hours
 * rows, and the balance-modified label with its date. Values come from the MutableState holders,
 * so the text updates when those holders change.
 */
@Composable
fun ShowEmployeeEntitlementDetails(
    viewModel: CustomEntitlementViewModel,
    employeeName: MutableState<String>,
    employeeID: MutableState<String>,
    colorModel: ColorModel,
    contractHours: MutableState<String>,
    balanceModifiedDate: MutableState<String>,
    )
{
    // This call sits in the composable body, so it runs on every composition of this block and
    // passes the same four holders to the view model before they are read below.
    viewModel.updateDayDataForEntitlement(employeeName,employeeID,contractHours, balanceModifiedDate)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 5.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    )
    {
        // Builds an opaque ARGB colour from the theme's hex string. For example, "#1A73E8" loses
        // its "#", becomes "ff1a73e8" and parses as 0xFF1A73E8. A string that is not valid hex
        // makes toLong throw.
        val customColor = Color(("ff" + colorModel.themeColor.removePrefix("#").lowercase()).toLong(16))

        // Tapping the name passes colorModel and the current employee id value to
        // employeeIdClickTriggered.
        Text(
            modifier = Modifier
                .padding(start = 10.dp)
                .clickable { employeeIdClickTriggered(colorModel,employeeID.value) },
            text = employeeName.value,
            color = customColor,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )


        // Employee number row: a localized label followed by the id in bold, each padded 10 dp
        // from the start.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Text(
                modifier = Modifier
                    .padding(start = 10.dp),
                text = StringUtil.getMAString(Res.string.employeeno,colorModel.userLocale),
                color = colorTitleColor,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            )

            Text(
                modifier = Modifier
                    .padding(start = 10.dp),
                text = employeeID.value,
                color = colorTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )

        }

        // Contract hours row, laid out the same way as the employee number row.
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            Text(
                modifier = Modifier
                    .padding(start = 10.dp),
                text = StringUtil.getMAString(Res.string.contracthrs,colorModel.userLocale),
                color = colorTitleColor,
                fontSize = 16.sp,
                textAlign = TextAlign.Start
            )


            Text(
                modifier = Modifier
                    .padding(start = 10.dp),
                text = contractHours.value,
                color = colorTitleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start
            )


        }

        // This is a var because the date is appended to the localized label. With a value X the
        // text becomes the label plus " ( X )"; an empty value still leaves the parentheses.
        var strBalanceModifiedDate= StringUtil.getMAString(Res.string.balancemodified,colorModel.userLocale)
        strBalanceModifiedDate+= " ( ${balanceModifiedDate.value} )"

        // Balance modified label with its date
        Text(
            modifier = Modifier
                .padding(start = 10.dp,top = 25.dp),
            text = strBalanceModifiedDate,
            color = colorTitleColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )

    }
}

/**
 * Renders the cached balance-modified entries as a scrolling column with one bordered card per
 * entry. Each card's contents are drawn by TableEntitlementRow using two equal column weights.
 */
@Composable
fun ShowTableEntitlement(colorModel: ColorModel)
{
    // The list is rebuilt from the cache each time this composable runs; it is not remembered
    // between compositions.
    val entitlementItemData = arrayListOf<EntitlementItemToShow>()

    // When either the cached data or its balanceModifiedData is null, the let block is skipped.
    // The list then stays empty and the LazyColumn shows no rows.
    val entitlementData=ShareCache.customEntitlementDataCached
    entitlementData?.balanceModifiedData?.let {
            val balanceModifiedArray= it
            for (balanceItem in balanceModifiedArray) {
                // Each entry becomes a display item holding its code and hours as strings, plus an
                // empty third field.
                entitlementItemData.add(
                    EntitlementItemToShow(
                        balanceItem.nonProductiveCode.toString(),
                        balanceItem.hours.toString(),
                        "" )
                )
            }
        }

    LazyColumn(
        modifier = Modifier
            .padding(start = 5.dp, end = 10.dp )
    ) {
        // Relative widths of the two columns in each entitlement row
        val column1Weight = 1f
        val column2Weight = 1f

        // Cards appear in the same order as the cached entries.
        items(entitlementItemData) { item ->

            val roundedCornerShape = RoundedCornerShape(7.dp)
            val cardModifier = Modifier.padding(5.dp)

            // The 0.5 dp border colour follows colorModel's dark-mode flag, while the card
            // background below follows the system dark-theme setting, so the two are decided by
            // separate sources.
            Card(
                modifier = CalendarUtils.roundedBorder(
                    5f, modifier = cardModifier,
                    0.5.dp, if (!colorModel.isDarkMode()) {
                        Color.Black
                    } else {
                        Color.White
                    })
                ,
                shape = roundedCornerShape,
                backgroundColor = if (isSystemInDarkTheme()) {
                    cardColorDark
                } else {
                    Color.White
                },
                elevation = 1.dp,
                content = {

                   TableEntitlementRow(item,column1Weight,colorModel,column2Weight)

                })
        }
    }
}
