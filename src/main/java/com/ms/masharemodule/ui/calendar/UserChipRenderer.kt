/*
 * Draws one removable chip for each user in the shared selected-users state, for placement inside
 * a flow row. Each chip is a light-gray rounded row holding the user's name and a "close" text.
 * Tapping that text builds a RecentListLambda for that user, together with the view model and the
 * same selected-users state, and invokes it. Because the list is read from MutableState during
 * composition, the chips recompose when that list is replaced.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.assistantcore.ui.recent.RecentListLambda
import com.ms.masharemodule.model.UserModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel
import com.ms.masharemodule.ui.common.toComposeColor

import androidx.compose.material.Text

class UserChipRenderer(
    private val selectedUsers: MutableState<List<UserModel>>,
    private val viewModel: CalenderViewModel,
    private val fontFamily: FontFamily,
    ) {
    @Composable
    operator fun invoke(rowScope: FlowRowScope) {
        // An empty list renders nothing. The flow-row scope parameter is unused, so any wrapping
        // comes from the caller's FlowRow.
        selectedUsers.value.forEach {
            val modifier = Modifier.Companion
                .wrapContentHeight()
                .padding(start = 0.dp, top = 0.dp, end = 5.dp, bottom = 0.dp)
            Row(
                modifier = UiHelper.createRoundedBackground(
                    8, Modifier.Companion.padding(5.dp), Color.LightGray).padding(5.dp)
                    .then(modifier),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Both name and colorUtil are force-unwrapped, so a user without a name, or a view
                // model without colorUtil, throws during composition.
                Text(
                    it.name!!,
                    color = viewModel.colorUtil!!.black_dark.toComposeColor(),
                    modifier = Modifier.Companion.padding(0.dp))
                Text(
                    text = "close",
                    modifier = Modifier.Companion.padding(start= 5.dp).clickable {
                        RecentListLambda(it, 23, viewModel,
                            selectedUsers).invoke()
                    },
                    color= viewModel.colorUtil!!.black_dark.toComposeColor(),
                    fontSize = 16.sp, fontFamily = fontFamily)
            }
        }
    }
}
