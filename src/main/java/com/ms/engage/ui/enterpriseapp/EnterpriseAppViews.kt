/*
 * Draws the content of the enterprise apps sheet. ShowEnterpriseAppList lays out one clickable
 * ShowEnterpriseAppModel row per app, with a thin divider under each. showProgress draws five
 * shimmering rows to stand in while the apps load. The placeholder's 36 dp square and 20 dp bar
 * sit where the icon and the name text go, with the same paddings.
 */
package com.ms.engage.ui.enterpriseapp

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.ms.engage.R
import com.valentinilk.shimmer.shimmer

/** The apps of the sheet, one row each; a tap hands the app to onClick. */
@Composable
fun ShowEnterpriseAppList(rowData: List<EnterpriseAppModel>, onClick: (EnterpriseAppModel) -> Unit) {
    LazyColumn(modifier = Modifier.fillMaxWidth()) {
        // No key is given, so the items are identified by their position in rowData.
        items(rowData) { model ->
            Box(modifier = Modifier.fillMaxWidth().clickable { onClick(model) }) {
                // The Box makes the whole padded row the tap target, not only the icon and the
                // text.
                ShowEnterpriseAppModel(model)
            }
            // Every item, the last one included, gets a 0.6 dp divider below it.
            Divider(modifier = Modifier.height(0.6.dp), color = colorResource(R.color.chat_divider))
        }
    }
}

/** One app row: its icon and its name. */
@Composable
fun ShowEnterpriseAppModel(model: EnterpriseAppModel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The grey rounded background shows wherever no image is drawn, such as while iconUrl is
        // loading or when it fails to load.
        AsyncImage(
            model = model.iconUrl,
            contentDescription = model.name,
            modifier = Modifier.size(36.dp).background(colorResource(R.color.divider_color), RoundedCornerShape(6.dp))
        )
        Text(
            text = model.name,
            modifier = Modifier.padding(start = 15.dp),
            color = colorResource(R.color.black),
            fontSize = 16.sp
        )
    }
}

/** Placeholder rows shown while the apps load. */
@Composable
fun showProgress() {
    // The shimmer is set on the column, so all five rows animate together.
    Column(modifier = Modifier.fillMaxWidth().shimmer()) {
        // The count is fixed at five, whatever number of apps later arrives.
        repeat(5) {
            Row(modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.size(36.dp).background(colorResource(R.color.divider_color), RoundedCornerShape(6.dp)))
                Box(Modifier.padding(start = 15.dp).fillMaxWidth().height(20.dp).background(colorResource(R.color.divider_color), RoundedCornerShape(5.dp)))
            }
        }
    }
}
