/*
 * Lays out the detail rows of one shift in a column, in a fixed order: start, end, type, location,
 * then work type or pay code. Start and end always appear; the other rows, each with its 1dp
 * divider, appear only when their text is non-empty. Location text is built from two optional
 * fields, each passed through Utility.decodeTags first.
 */
package com.ms.engage.ui.schedule

import android.content.Context

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.ShiftDetailItem

import kotlinx.coroutines.CoroutineScope

@Composable
fun ShiftDetailContent(shiftItem: ShiftDetailItem, context: Context, scope: CoroutineScope, isPayPeriodAdded: Boolean) {

    Column( modifier = Modifier
        .padding(horizontal = 3.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start){
        DisplayScheduleDetailRow(stringResource(R.string.str_start), shiftItem.start, false, context, scope);
        // Background comes before padding in the chain, so the start padding is drawn in the
        // divider colour too.
        Divider(modifier= Modifier
            .height(1.dp)
            .background(colorResource(R.color.main_menu_list_divider_bg))
            .padding(start = 10.dp))
        DisplayScheduleDetailRow(stringResource(R.string.str_end), shiftItem.end, false, context, scope);
        Divider(modifier= Modifier
            .height(1.dp)
            .background(colorResource(R.color.main_menu_list_divider_bg))
            .padding(start = 10.dp))
        // type is read without a null check, so it must be non-null; an empty type drops both the
        // row and its divider.
        if (shiftItem.type.length > 0) {
            DisplayScheduleDetailRow(stringResource(R.string.type), shiftItem.type, false, context, scope);
            Divider(modifier= Modifier
                .height(1.dp)
                .background(colorResource(R.color.main_menu_list_divider_bg))
                .padding(start = 10.dp))
        }

        // Location name and location are joined with a "#::#" separator
        var loc = ""
        if(!shiftItem.location_name.isNullOrEmpty()) {
            loc = Utility.decodeTags(shiftItem.location_name)
        }
        if(!shiftItem.location.isNullOrEmpty()) {
            // The separator goes in only when both parts exist: "Store" and "Main St" give
            // "Store#::#Main St", while only "Main St" gives "Main St".
            if (loc.length > 0) {
                loc = loc + "#::#"
            }
            loc = loc + Utility.decodeTags(shiftItem.location)
        }

        if (loc.length > 0) {
            // Only this row passes true as the third argument.
            DisplayScheduleDetailRow(stringResource(R.string.location_str), loc, true, context, scope);
            Divider(modifier= Modifier
                .height(1.dp)
                .background(colorResource(R.color.main_menu_list_divider_bg))
                .padding(start = 10.dp))
        }
        if(!shiftItem.workType.isNullOrEmpty()) {
            // The label says pay code when a pay period is added, otherwise work type; the !!
            // cannot fail after the isNullOrEmpty check.
            DisplayScheduleDetailRow(stringResource(if (isPayPeriodAdded) R.string.str_pay_code else R.string.str_work_type), shiftItem.workType!!, false, context, scope);
            Divider(modifier= Modifier
                .height(1.dp)
                .background(colorResource(R.color.main_menu_list_divider_bg))
                .padding(start = 10.dp))
        }
    }
}
