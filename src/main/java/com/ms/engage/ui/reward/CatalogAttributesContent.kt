/*
 * Draws the size and color choice rows for a reward catalog item as one Compose column. Each row
 * appears only when the catalog's matching list is non-empty. A row shows a label with a red
 * required marker and the caller's current choice, and its tap reaches the caller's callback only
 * when there is more than one option. The choice itself stays with the caller: selectedSize and
 * selectedColor are only shown here, so the caller must pass new strings after its own picker
 * changes them.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.engage.utils.toHtml
import com.ms.masharemodule.model.AllCatalogModel

/**
 * Both selection strings go through Utility.toCamelCase before display. Each callback fires only
 * when its list has two or more entries.
 */
@Composable
fun CatalogAttributesContent(
    catalog: AllCatalogModel,
    onSizeClick: () -> Unit,
    selectedSize: String,
    onColorClick: () -> Unit,
    selectedColor: String,
) {
    Column(
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // A null list counts as zero through the elvis operator, so the row is left out for both
        // null and empty lists. A list with exactly one size still shows the row, but tapping it
        // does nothing.
        if ((catalog.size?.size ?: 0) > 0) {
            // The interaction source is handed to clickable together with a null indication, so a
            // tap on the row shows no ripple.
            val source = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = source,
                        indication = null,
                        // Only a choice between several sizes opens the picker
                        onClick = { if ((catalog.size?.size ?: 0) > 1) onSizeClick() }
                    )
                    .padding(start = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // The label joins the localized prompt, a space, and an asterisk string run
                // through toHtml. The alert_red span wraps whatever text that conversion returns.
                val label = buildAnnotatedString {
                    withStyle(SpanStyle(color = colorResource(id = R.color.dark_gray))) {
                        append(stringResource(id = R.string.str_select_size))
                    }
                    append(" ")
                    withStyle(SpanStyle(color = colorResource(id = R.color.alert_red))) {
                        append(" <span style=\"color:red;\">*</span>".toHtml())
                    }
                }
                // The label takes 0.4 of the row's width and the value group takes the remaining
                // 0.6.
                Text(
                    text = label,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(0.4f)
                        .padding(vertical = 12.dp),
                    color = colorResource(id = R.color.dark_gray),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                Row(
                    modifier = Modifier.weight(0.6f),
                    horizontalArrangement = Arrangement.End,
                ) {
                    // With one option there is no chevron, so 16dp of end padding keeps the text
                    // off the edge. With several options the padding is 0dp and the chevron's own
                    // padding supplies the gap. For example, three sizes give 0dp here plus a
                    // chevron with 8dp at its end.
                    Text(
                        text = Utility.toCamelCase(selectedSize),
                        modifier = Modifier
                            .padding(vertical = 12.dp)
                            .weight(0.5f)
                            .padding(end = if ((catalog.size?.size ?: 0) > 1) 0.dp else 16.dp),
                        color = colorResource(id = R.color.grey_about),
                        fontSize = 16.sp,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                    // This uses the same test as onClick, so the chevron appears exactly when a
                    // tap opens the picker.
                    if ((catalog.size?.size ?: 0) > 1) {
                        Icon(
                            imageVector = Icons.Outlined.ChevronRight,
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = 5.dp, end = 8.dp),
                            tint = colorResource(id = R.color.grey_about),
                        )
                    }
                }
            }
            // Only the size row gets a divider, and only when that row is shown. No divider
            // follows the color row.
            Divider(modifier = Modifier.height(0.5.dp))
        }
        // Works the same way as the size row, but it reads catalog.color and calls onColorClick.
        if ((catalog.color?.size ?: 0) > 0) {
            val source = remember { MutableInteractionSource() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        interactionSource = source,
                        indication = null,
                        // Only a choice between several colors opens the picker
                        onClick = { if ((catalog.color?.size ?: 0) > 1) onColorClick() }
                    )
                    .padding(start = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                val label = buildAnnotatedString {
                    withStyle(SpanStyle(color = colorResource(id = R.color.dark_gray))) {
                        append(stringResource(id = R.string.str_select_color))
                    }
                    append(" ")
                    withStyle(SpanStyle(color = colorResource(id = R.color.alert_red))) {
                        append(" <span style=\"color:red;\">*</span>".toHtml())
                    }
                }
                Text(
                    text = label,
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(0.4f)
                        .padding(vertical = 10.dp),
                    color = colorResource(id = R.color.dark_gray),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                )
                // Unlike the size row's inner group, this group is centered vertically inside its
                // parent row.
                Row(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(0.6f),
                    horizontalArrangement = Arrangement.End,
                ) {
                    // This text has no maxLines or overflow setting, so a long color name can wrap
                    // onto several lines. The size value is cut with an ellipsis instead.
                    Text(
                        text = Utility.toCamelCase(selectedColor),
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .weight(0.5f)
                            .padding(end = if ((catalog.color?.size ?: 0) > 1) 0.dp else 16.dp),
                        color = colorResource(id = R.color.grey_about),
                        fontSize = 16.sp,
                        textAlign = TextAlign.End,
                    )
                    // Matches the color row's click test, so the chevron only appears when there
                    // are at least two colors.
                    if ((catalog.color?.size ?: 0) > 1) {
                        Icon(
                            imageVector = Icons.Outlined.ChevronRight,
                            contentDescription = "",
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(start = 5.dp, end = 8.dp),
                            tint = colorResource(id = R.color.grey_about),
                        )
                    }
                }
            }
        }
    }
}
