/*
 * Renders one gift card history record as a column of labelled rows, each drawn by
 * ShowBottomDialogItem from a string resource label, a display value and the record itself.
 * Missing fields fall back to "NA" or empty text. The date is normalised before formatting, the
 * value row is either points only or amount plus points depending on order_type, and the address
 * parts are joined with newlines.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.engage.utils.TimeUtility
import com.ms.masharemodule.model.GiftCardHistory

class GiftCardHistoryDetails(private val giftCardHistory: GiftCardHistory) {
    /**
     * Declared as an operator so that an instance is rendered by calling it, as in
     * GiftCardHistoryDetails(record)().
     */
    @Composable operator fun invoke() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            ShowBottomDialogItem(stringResource(R.string.str_order_id), giftCardHistory.reference_order_id ?: "NA",true, giftCardHistory)
            // A 10-digit timestamp is padded with "000" before parsing
            val dateToLong: Long = ("" + giftCardHistory.created_at!!).let { if (it.length == 10) "${giftCardHistory.created_at}000".toLong() else giftCardHistory.created_at!!.toLong() }
            ShowBottomDialogItem(stringResource(R.string.str_date), TimeUtility.formatTimeOfByUserDate(dateToLong),true, giftCardHistory)
            ShowBottomDialogItem(stringResource(R.string.str_item), giftCardHistory.card_name ?: "NA",true, giftCardHistory)
            // For these two order types only the points row is shown, with "0" when points_used is
            // null or empty.
            if (!giftCardHistory.order_type.isNullOrEmpty() && (giftCardHistory.order_type == "direct_remove" || giftCardHistory.order_type == "Others")) {
                ShowBottomDialogItem(String.format(stringResource(R.string.str_points), ""), (if (!giftCardHistory.points_used.isNullOrEmpty()) giftCardHistory.points_used else "0").toString(),true, giftCardHistory)
            } else {
                val currency = if (!giftCardHistory.currency.isNullOrEmpty()) giftCardHistory.currency else ""
                // The amount part is dropped only when total_amount is exactly "0.0". trimStart
                // removes the leading space left when currency is empty, so "USD" and "25" give
                // "USD 25 " and the value then reads "USD 25 (points text)".
                val totalValue = (if (giftCardHistory.total_amount.equals("0.0")) "" else "$currency ${giftCardHistory.amount} ").trimStart()
                // The singular label is used only when points_used is exactly "1".
                val points = if (giftCardHistory.points_used == "1") "${giftCardHistory.points_used} ${stringResource(R.string.str_point_single)}" else "${giftCardHistory.points_used} ${String.format(stringResource(R.string.str_points), "")}"
                val value: String = if (totalValue.isNotEmpty()) "$totalValue($points)" else points
                ShowBottomDialogItem(stringResource(R.string.str_value), value,true, giftCardHistory)
            }
            ShowBottomDialogItem(stringResource(R.string.str_shipping_address), if (giftCardHistory.shipping_address != null) {
                val str1 = giftCardHistory.shipping_address?.line1?: ""
                val str2 = giftCardHistory.shipping_address?.line_2?:""
                val str3 = giftCardHistory.shipping_address?.city?:""
                val str4 = giftCardHistory.shipping_address?.state ?: ""
                val str5 = giftCardHistory.shipping_address?.zip?:""
                // Each non-empty part is followed by a newline and zip comes last without one, so
                // line1 "A", city "B" and an empty zip give "A\nB\n". If every part is empty the
                // result is empty, and the next line turns it into "NA".
                val value: String = StringBuilder().apply {
                    append("$str1")
                    if (str1.isNotEmpty())
                        append("\n")
                    append("$str2")
                    if (str2.isNotEmpty())
                        append("\n")
                    append("$str3")
                    if (str3.isNotEmpty())
                        append("\n")
                    append("$str4")
                    if (str4.isNotEmpty())
                        append("\n")
                    append(str5)
                }.toString()
                value.ifEmpty { "NA" }
            } else "NA",true, giftCardHistory)

            val on_behalf_of_name = if (!giftCardHistory.on_behalf_of_name.isNullOrEmpty()) giftCardHistory.on_behalf_of_name!! else ""
            var value = giftCardHistory.redeemed_by ?: ""
            // When a name is present, redeemed_by and that name are both formatted into the
            // str_on_behalf_of text.
            if (on_behalf_of_name.isNotEmpty()) {
                value = String.format(stringResource(R.string.str_on_behalf_of), giftCardHistory.redeemed_by, on_behalf_of_name)
            }
            ShowBottomDialogItem(stringResource(R.string.str_redeemed_by), value,false, giftCardHistory)
        }
    }
}
