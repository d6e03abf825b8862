/*
 * Three composables draw the states of a stock quote panel: a shimmering grey skeleton for
 * loading, a chart icon with a message for no data, and the quote itself. StockStickerContent
 * takes no parameters and reads every field from Cache.stockStickerModel while composing, so that
 * model must be filled before the content is shown. Its red or green colour and its arrow depend
 * only on whether gainLossPercentage contains a minus sign. All three states use 20dp padding on
 * the left and right, so their left edges line up.
 */
package com.ms.engage.ui.stockticker

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.Cache
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.utils.ColorConfigureUtil
import com.ms.engage.utils.getColorInt
import com.ms.engage.utils.toComposeColor
import com.ms.engage.widget.FontAwesomeText
import com.valentinilk.shimmer.shimmer

@Composable
fun ShimmerStockTickerPlaceholder() {
    // The padding comes before shimmer(), so the shimmer covers the area inside the padding and
    // moves across the whole skeleton as one block.
    val shimmerModifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp).shimmer()
    Column(
        modifier = shimmerModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Company name placeholder
        Box(
            Modifier
                .fillMaxWidth()
                .height(28.dp)
                .background(
                    colorResource(R.color.divider_color),
                    shape = RoundedCornerShape(5.dp)
                )
        )
        // Exchange name placeholder
        Box(
            Modifier
                .fillMaxWidth()
                .height(20.dp)
                .padding(top = 5.dp)
                .background(
                    colorResource(R.color.divider_color),
                    shape = RoundedCornerShape(5.dp)
                )
        )
        // Amount + gain/loss row placeholder
        Row(
            modifier = Modifier.padding(top = 18.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Both bars in this row are weighted, so the row's width is split 0.4 to 0.3 between
            // them, about 57% and 43%. This roughly follows the amount block and gain/loss badge
            // of the loaded layout.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(28.dp)
                    .background(
                        colorResource(R.color.divider_color),
                        shape = RoundedCornerShape(5.dp)
                    ).weight(0.4f)
            )
            // The start padding is applied before background, so the 15dp shows as an empty gap to
            // the left of the grey bar rather than inside it.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(28.dp)
                    .padding(start = 15.dp)
                    .background(
                        colorResource(R.color.divider_color),
                        shape = RoundedCornerShape(5.dp)
                    ).weight(0.3f)
            )
        }
    }
}
@Composable
fun NoDataMessage(passedMessage: String) {
    Column(
        modifier = Modifier.padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // align overrides the column's Start alignment for the icon only, so the icon is centred
        // while the text below is centred by TextAlign.
        FontAwesomeText(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            icon = R.string.far_fa_chart_line,
            fontSize = 50.sp,
            color = colorResource(R.color.error_divider_color),
            style = ConfigurationCache.fontAwesomeIconStyle
        )
        // Only an empty string uses the default resource text. A string of spaces is not empty and
        // is shown as it is.
        val messageToDisplay = if (passedMessage.isEmpty()) stringResource(R.string.str_no_data_available) else passedMessage
        Text(
            text = messageToDisplay,
            modifier = Modifier.fillMaxWidth().padding(top = 15.dp),
            textAlign = TextAlign.Center,
            style = TextStyle(
                color = colorResource(R.color.tracker_info_icon_color),
                fontSize = 18.sp,
                fontWeight = FontWeight(400)
            )
        )
    }
}
@Composable
fun StockStickerContent() {
    // The gain and loss colours come from the configured approval and decline button colours, each
    // converted from a colour int to a Compose Color.
    val blackColor = colorResource(R.color.black_dark)
    val greenColor =
        ColorConfigureUtil.approvalBtnColor.getColorInt().toComposeColor()
    val redColor = ColorConfigureUtil.declineBtnColor.getColorInt().toComposeColor()
    Column(
        modifier = Modifier.padding(start = 20.dp, top = 0.dp, end = 20.dp, bottom = 20.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = Cache.stockStickerModel.companyName,
            color = colorResource(R.color.black_dark),
            fontSize = 22.sp,
            fontWeight = FontWeight(400)
        )
        Text(
            text = Cache.stockStickerModel.stockExchangeName,
            color = colorResource(R.color.tracker_info_icon_color),
            fontSize = 16.sp,
            fontWeight = FontWeight(400)
        )
        Row(
            modifier = Modifier.padding(top = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // This is the only weighted child of the outer row. The badge Box is measured first at
            // its natural width, and this row takes all the width left over, whatever the weight
            // value.
            Row(
                Modifier.weight(0.4f),
                verticalAlignment = Alignment.Bottom,
                horizontalArrangement = Arrangement.Start
            ) {
                // The currency icon is placed by the row's Bottom alignment plus 4dp of bottom
                // padding. The amount and code use alignByBaseline so their text baselines match
                // even though their font sizes differ (26sp and 16sp).
                Text(
                    modifier = Modifier.padding(bottom = 4.dp),
                    text = Cache.stockStickerModel.currencyIcon,
                    fontSize = 16.sp,
                    color = blackColor
                )
                Text(
                    modifier = Modifier.alignByBaseline().padding(start = 4.dp, end = 4.dp),
                    text = Cache.stockStickerModel.stockAmount,
                    fontSize = 26.sp,
                    fontWeight = FontWeight(400),
                    color = blackColor
                )
                Text(
                    modifier = Modifier.alignByBaseline(),
                    text = Cache.stockStickerModel.currencyCode,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(400),
                    color = blackColor
                )
            }
            // The same minus-sign test is used for the border, the arrow and the text, so all
            // three always show the same colour. For example, "-1.25" gives red and a down arrow,
            // while "2.30" or "0" gives green and an up arrow, because zero has no minus sign.
            Box(
                modifier = Modifier.clip(RoundedCornerShape(8.dp))
                    .border(
                        BorderStroke(
                            1.dp,
                            if (Cache.stockStickerModel.gainLossPercentage.contains("-")) redColor else greenColor
                        ),
                        RoundedCornerShape(8.dp)
                    ).padding(horizontal = 10.dp, vertical = 6.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A hyphen anywhere in the value counts as a loss, not only a leading sign.
                    FontAwesomeText(
                        modifier = Modifier.padding(end = 5.dp),
                        icon = if (Cache.stockStickerModel.gainLossPercentage.contains("-")) {
                            R.string.far_fa_arrow_down
                        } else {
                            R.string.far_fa_arrow_up
                        },
                        fontSize = 16.sp,
                        color = if (Cache.stockStickerModel.gainLossPercentage.contains("-")) redColor else greenColor,
                        style = ConfigurationCache.fontAwesomeIconStyle
                    )
                    // The percent sign is added here, so a model value of "-1.25" is shown as
                    // "-1.25%". A value that already ends in "%" would be shown with two.
                    Text(
                        text = Cache.stockStickerModel.gainLossPercentage + "%",
                        color = if (Cache.stockStickerModel.gainLossPercentage.contains("-")) redColor else greenColor,
                        fontSize = 16.sp,
                        fontWeight = FontWeight(400)
                    )
                }
            }
        }
    }
}
