/*
 * Renders a padded column with two sections: a labeled reference number and, under a light-gray
 * 1dp divider, a labeled date and time formatted from the timestamp string. The class implements
 * (Composer, Int) -> Unit, so an instance can be handed anywhere that function type is expected.
 * invoke passes the composer and int on to invokeComposable together with the layout block. Both
 * values are fixed at construction, so a changed value needs a new instance.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.utils.TimeUtility

class ReferenceAndDateInfoContent(
    val referenceNumber: String,
    val timestamp: String
) : (Composer, Int) -> Unit {
    /**
     * The two parameters are only forwarded. The layout itself reads nothing but the constructor
     * properties and resources.
     */
    override fun invoke(p1: Composer, p2: Int) {
        invokeComposable(p1, p2) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Both sections follow one pattern: a 12sp label in the info-icon color above a
                // 17sp value in black_dark.
                Text(
                    text = stringResource(id = R.string.str_reference_number),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(id = R.color.tracker_info_icon_color),
                    fontSize = 12.sp
                )
                Text(
                    text = referenceNumber, modifier = Modifier.fillMaxWidth(), color = colorResource(
                        id = R.color.black_dark
                    ),
                    fontSize = 17.sp
                )
            }
            Divider(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = 0.dp,
                        top = 10.dp,
                        end = 0.dp,
                        bottom = 10.dp
                    ),
                color = Color.LightGray,
                thickness = 1.dp
            )
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The value is parsed as epoch milliseconds. For example, "1700000000" has 10
                // characters and becomes "1700000000000", while a 13-character string is used as
                // is. A string that is not a whole number makes toLong throw during composition.
                // Unlike the other rows, this value text is fixed at 311dp wide instead of filling
                // the width.
                Text(
                    text = stringResource(id = R.string.str_date_and_time),
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(id = R.color.tracker_info_icon_color),
                    fontSize = 12.sp
                )
                // A 10-digit timestamp is padded with "000" before parsing.
                Text(
                    text = TimeUtility.formatTimeOfByUserDateWithoutTimezone(
                        (timestamp + (if (timestamp.length == 10) "000".toString() else "").toString() + "").toLong()),
                    modifier = Modifier.width(311.dp),
                    color = colorResource(
                        id = R.color.black_dark
                    ),
                    fontSize = 17.sp
                )
            }
        }
        }
    }
}
