/*
 * Draws the availability section for one employee: a header with the employee's name and an
 * availability label, an Edit link shown only to managers, the shift date as a bold heading, and a
 * card holding two caller-supplied lines of text. The manager flag is read from a Ref while
 * composing, and a Ref is not Compose state, so changing it alone does not recompose this UI.
 * Tapping Edit hands the employee, the two availability strings, the context and the activity
 * launcher to ScheduleLaunchAction, which decides what happens next.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.utils.Utility
import com.ms.masharemodule.model.AvailabilityEmployeeItem
import kotlin.jvm.internal.Ref
import java.util.Locale

/**
 * Both the header width and the presence of the Edit link depend on isManager.element; when it is
 * false the row holds only the label box.
 */
@Composable
fun AvailabilityCardBody(shiftDate: String, isManager: Ref.BooleanRef, employee: AvailabilityEmployeeItem, context: Context, availabilityStartString: String, availabilityStartStringParts: String, launcher: ManagedActivityResultLauncher<*, *>, subStartString: String, timeOffStartString: String, selectedDateStart: Ref.ObjectRef<*>) {
    Column(modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp)) {
        Row(
            modifier = Modifier.padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 15.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The box is the only weighted child of the row, so it takes the width left over after
            // the Edit text when that text is present.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 30.dp, top = 16.dp, end = 10.dp, bottom = 16.dp)
                    .weight(if (isManager.element) 0.80f else 0.90f),
                contentAlignment = Alignment.TopStart
            ) {

                val availabilityStartW = stringResource(R.string.str_user_availability)
                // Lowercasing with Locale.ROOT keeps the result independent of the device locale,
                // whose own case rules would otherwise change some letters, such as the dotted i
                // under Turkish.
                val str_availability = stringResource(R.string.str_availability).lowercase(Locale.ROOT)

                // The string resource is the format pattern: it receives the user name first and
                // the lowercased word second, so its placeholders need to take two values in that
                // order.
                val availabilityString =
                    String.format(
                        availabilityStartW,
                        employee.user_name,
                        str_availability
                    )

                Text(
                    text = availabilityString,
                    modifier = Modifier
                        .align(Alignment.Center),
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 17.sp,
                    fontWeight = FontWeight(590)
                )

            }

            // Only managers get the Edit link, so other users have no way to open the editor from
            // this card.
            if (isManager.element) {
                Text(
                    text = stringResource(R.string.str_edit),
                    modifier = Modifier
                        .padding(end = 15.dp)
                        .clickable {
                            // A new click action is built and run on every tap; action 2 opens the
                            // edit screen for the employee's week through the launcher.
                            ScheduleLaunchAction(employee, availabilityStartString, availabilityStartStringParts, context, launcher, 2).invoke()
                        },
                    color = colorResource(id = R.color.black_dark),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal
                )
            }
        }
        Spacer(modifier = Modifier.height(10.dp))
        // The shift date goes through Utility.toCamelCase before it is shown as the bold heading
        // under the header row.
        val jobDetailEdit2 = Utility.toCamelCase(shiftDate)

        Text(
            text = jobDetailEdit2,
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp),
            style = TextStyle(
                color = colorResource(id = R.color.black_dark),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold // W700 maps to Bold
            )
        )
        Spacer(modifier = Modifier.height(5.dp))
        // The card shows the two caller-built strings on separate lines with default text styling.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 10.dp, vertical = 5.dp),
            shape = RoundedCornerShape(8.dp),
            backgroundColor = colorResource(id = R.color.whiteDark),
            border = null,
            elevation = 1.dp
        ) {
            // Card Content
            Column {
                Text(text = "$subStartString")
                Text(text = "$timeOffStartString")
            }
        }
    }
}
