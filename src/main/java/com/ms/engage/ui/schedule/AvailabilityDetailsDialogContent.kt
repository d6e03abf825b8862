/*
 * Builds the body of an availability details dialog: a colored header with a title and a close
 * icon, a date line, and a card that reuses ShowAvailabilityItemCard for one
 * AvailabilityEmployeeItem. The close icon and the card's closeDialog both call the same onClose,
 * so the caller decides how the dialog is dismissed. The composable overload holds the layout. The
 * overload taking a Composer only forwards to it, so the body can be emitted into a composer the
 * caller already holds.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.AvailabilityEmployeeItem

/** The same dialog body, emitted with an explicit composer by hand-written compose steps. */
@Suppress("UNCHECKED_CAST")
@JvmName("AvailabilityDetailsDialogUIWithComposer")
fun AvailabilityDetailsDialogUI(onClose: () -> Unit, composer: Composer, changed: Int) {
    // Wrapping the call in a composable lambda and casting it to a function of (Composer, Int)
    // lets it run with the passed composer and change bits, rather than with ones from an
    // enclosing composable.
    val content: @Composable () -> Unit = { AvailabilityDetailsDialogUI(onClose) }
    (content as (Composer, Int) -> Unit).invoke(composer, changed)
}

@Composable
fun AvailabilityDetailsDialogUI(onClose: () -> Unit){
    Column(
        modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // Padding comes before background, so the 15dp bottom gap stays uncolored and only the
        // header band takes the dark theme color.
        Row(
        modifier= Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 15.dp).background(color = colorResource(id = R.color.theme_color_dark)),
            verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start
        )
        {
            // Weights of 0.9 and 0.1 split the row, giving the title nine tenths of the width and
            // the close icon one tenth.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 50.dp, top = 16.dp, end = 10.dp, bottom = 16.dp)
                    .weight(.9f), contentAlignment = Alignment.TopStart
            ) {
                // Modifier.align(Alignment.Center) overrides the Box's TopStart alignment for this
                // child, so the title is centered in its padded box.
                Text(
                    "Jordan Sample’s Availability",
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(id = R.color.header_bar_icon_txt_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(590)
                )
            }
            // End padding is applied before clickable, so the 15dp gap beside the icon does not
            // react to taps.
            FontAwesomeText(
                icon = R.string.far_fa_xmark,
                fontSize = 18.sp,
                color = colorResource(id = R.color.header_bar_icon_txt_color),
                modifier = Modifier.width(20.dp).height(20.dp).weight(.1f).padding(end = 15.dp).clickable {
                    onClose.invoke()
                }
            )
        }
        Spacer(modifier = Modifier.height(10.dp))
        // The date line is fixed text and does not follow the item shown in the card below.
        Text(
            text = "Date: Mon Apr 30, 2023",
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp),
            style = TextStyle(
                color = colorResource(id = R.color.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold
            )
        )
        Spacer(modifier = Modifier.height(10.dp))
        // The card's 10dp horizontal padding insets it from the dialog edges. Its content is the
        // list's own item card, so its look and actions match the availability list.
        Card(
            modifier = Modifier.fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 5.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.cardWhite),
            elevation = 1.dp
        ) {
            // The sample item is a leave spanning two dates (availabilityDate is Apr 30, 2023 in
            // seconds), shown by the availability list's own card.
            ShowAvailabilityItemCard(
                item = AvailabilityEmployeeItem(
                    availabilityDate = 1682869200,
                    id = 0,
                    last_edit_date = 0,
                    title = "Leave",
                    time = "Apr 30, 2023 3:40pm - May 2, 2023 3:40pm",
                    user_name = "Alex Example"
                ),
                weekStartDate = "",
                weekEndDate = "",
                viewModel = viewModel(),
                felixID = "",
                closeDialog = onClose
            )
        }
    }
}
