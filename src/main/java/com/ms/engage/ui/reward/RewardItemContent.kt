/*
 * Renders the summary block of one reward item: a header that shows the available-points figure
 * taken from quantity, a divider, then one of two rows chosen by catalogType. For "tango" and
 * RewardActivity.OLD, a tappable row shows the selected option's currency, amount and derived
 * point cost, and tapping it sets expanded so the caller can open its picker. Any other catalog
 * type gets a row with the item's value_in_points. All state comes from the caller as
 * MutableState: this composable only reads quantity and selectedItem and only writes expanded.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.masharemodule.cache.ShareCache
import com.ms.masharemodule.model.AllCatalogModel
import com.ms.masharemodule.model.RedeemCatalogModel
import com.ms.masharemodule.model.UtiItem

/**
 * item is typed Any. The amount row handles AllCatalogModel, RedeemCatalogModel or anything else,
 * but the other branch casts item straight to AllCatalogModel, so a different type there throws
 * ClassCastException.
 */
@Composable
internal fun RewardItemContent(
    catalogType: String,
    quantity: MutableState<Int>,
    options: List<UtiItem>,
    expanded: MutableState<Boolean>,
    selectedItem: MutableState<UtiItem?>,
    item: Any,
) {
    Column(
        modifier =
        Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 10.dp),
            contentAlignment = Alignment.TopStart,
        ) {
            Text(
                text = stringResource(R.string.str_you_available_point),
                modifier = Modifier.align(Alignment.CenterStart), color = colorResource(R.color.dark_gray),
                fontSize = 16.sp, fontWeight = FontWeight.Medium,
            )

            // Both texts sit in the same Box at CenterStart and CenterEnd, so the label and the
            // figure share one line at opposite edges.
            Text(
                text = quantity.value.toString(),
                modifier = Modifier.align(Alignment.CenterEnd), color = colorResource(R.color.grey_about),
                fontSize = 16.sp, fontWeight = FontWeight.Bold,
            )
        }

        androidx.compose.material.Divider(modifier = Modifier
            .height(1.dp)
            .background(colorResource(R.color.main_menu_list_divider_bg)))

        // Only these two catalog types let the user pick an amount from options; every other type
        // shows a fixed point cost.
        if (catalogType == "tango" || catalogType == RewardActivity.OLD) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                        // A tap only requests the picker when there is something to choose, so an
                        // empty options list makes the row inert. The remembered interaction
                        // source with a null indication means the row shows no ripple.
                        if (options.isNotEmpty()) {
                            expanded.value = true
                        }
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(
                    text = stringResource(R.string.str_select_amount),
                    modifier = Modifier.padding(start = 16.dp, top = 10.dp, bottom = 10.dp),
                    color = colorResource(R.color.dark_gray),
                    fontSize = 16.sp, fontWeight = FontWeight.Medium,
                )

                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                    // Rebuilt on every recomposition from selectedItem, so the label follows the
                    // current selection without any extra state.
                    var amountPoints = ""
                    if (selectedItem.value != null) {
                        // Points per unit of amount. For AllCatalogModel it is
                        // metadata.conversion_unit parsed as Int, falling back to "1" when
                        // metadata or the field is null. For RedeemCatalogModel it is the cached
                        // tangoCards unit, which must already be loaded or the !! throws. Any
                        // other type uses 1.
                        val itemPoints:Int = item.let{
                            if(item is AllCatalogModel){
                                (item.metadata?.conversion_unit ?: "1").toInt()
                            }
                            else if(item is RedeemCatalogModel){
                                ShareCache.tangoCards!!.unit ?: 1
                            }
                            else{
                                1
                            }
                        }

                        // A null amount counts as "0" in both the label and pointVal; a non-numeric
                        // amount makes toInt() throw.
                        val amount = selectedItem.value!!.amount?:"0"
                        // With conversion_unit "10" and amount "25", pointVal is 250. The label
                        // then reads the currency (or "$" when it is null), "25", and
                        // str_points_format filled with 250.
                        val pointVal = itemPoints*amount.toInt()
                        amountPoints = "${selectedItem.value!!.currency?:"$"} ${amount} ${String.format(stringResource(R.string.str_points_format), pointVal)}"
                    } else {
                        // With no selection, a placeholder from select_str is shown instead of an
                        // amount.
                        amountPoints = stringResource(R.string.select_str)
                    }

                    // The end padding shrinks to 5dp when a chevron follows, so the text sits next
                    // to it. Without a chevron it uses 16dp to line up with the header's edge.
                    Text(
                        text = amountPoints,
                        modifier = Modifier
                            .weight(0.8f)
                            .padding(start = 0.dp, top = 0.dp, end = if (options.size > 1) 5.dp else 16.dp, bottom = 0.dp).padding(vertical = 10.dp),
                        color = colorResource(R.color.grey_about),
                        fontSize = 16.sp, textAlign = TextAlign.End,
                    )
                    // The chevron appears only with two or more options. A single option still
                    // opens the picker when tapped, because the click check only tests for a
                    // non-empty list.
                    if (options.size > 1) {
                        Icon(
                            imageVector = Icons.Outlined.ChevronRight,
                            contentDescription = "",
                            modifier = Modifier
                                .weight(0.2f)
                                .fillMaxHeight(),
                            tint = colorResource(R.color.grey_about)
                        )
                    }
                }

            }
        } else {
            // Other catalogs show the points the item requires
            Box(
                Modifier
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                Text(
                    text = stringResource(R.string.str_points_required),
                    modifier = Modifier.align(Alignment.CenterStart),
                    color = colorResource(R.color.dark_gray),
                    fontSize = 16.sp, fontWeight = FontWeight.Medium,
                )

                Row(
                    Modifier
                        .align(Alignment.CenterEnd)
                        .padding(start = 5.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This cast assumes every non-amount catalog passes an AllCatalogModel.
                    // value_in_points is inserted into the str_points format.
                    Text(
                        text = String.format(
                            stringResource(R.string.str_points),
                            (item as AllCatalogModel).value_in_points
                        ),
                        color = colorResource(R.color.grey_about), fontSize = 16.sp
                    )
                }
            }
        }
    }
}
