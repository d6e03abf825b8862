/*
 * Draws a composable inside a ConstraintLayout that the caller supplies. It creates two
 * references: a calendar icon with date text anchored top-start, and the payable icon row anchored
 * top-end. The date row stretches only up to the start of the icon row. The end date is read
 * through strDateEnd.element each time the content composes, so the text reflects whatever the
 * holder contains at that moment.
 */
package com.ms.engage.ui.schedule

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.ms.engage.R
import com.ms.engage.widget.FontAwesomeText
import com.ms.masharemodule.model.ShiftDetailsModel
import kotlin.jvm.internal.Ref

// ConstraintLayout content showing the shift date range next to the payable icon row.
class ShowDateAndShiftDurationConstraintLayout (
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val data: ShiftDetailsModel,
    private val currentContext : Context,
    private val strDate : String,
    private val strDateEnd : Ref.ObjectRef<String>

) {

    /**
     * Declaring this as operator invoke lets the caller write instance() inside the
     * ConstraintLayout content. It must run in that scope, because constrainAs is only available
     * there.
     */
    @Composable
    operator fun invoke() {


        // The enclosing ConstraintLayout resets the scope and tracks its helpers before this
        // content runs (the scope's helper hash is internal to the library).
        val createRefs = scope.createRefs()
        // The first two references from createRefs are used: one for the date row and one for the
        // icon row.
        val dateRef = createRefs.component1()
        val durationRef = createRefs.component2()
        with(scope) {
            val includeData = Modifier.padding(start = 5.dp, top = 5.dp)
                .constrainAs(dateRef) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    // The end edge is linked to the icon row's start, and width uses
                    // fillToConstraints. Together they make the row exactly as wide as the gap, so
                    // long date text cannot run under the icons.
                    end.linkTo(durationRef.start)
                    width = Dimension.fillToConstraints
                }

            Row(modifier = includeData, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                FontAwesomeText(
                    Modifier.padding(start = 5.dp),
                    icon = R.string.far_fa_calendar,
                    fontSize = 18.sp,
                    color = colorResource(id = R.color.shiftdetails_icon_color)
                )
                // With strDate "A" and an end value "B", this builds " A - B". With an empty end
                // value it builds just " A". The leading space is always present.
                val date = " ${strDate}${if (strDateEnd.element.isNotEmpty()) " - ${strDateEnd.element}" else ""}"

                Text(
                    modifier = Modifier
                        .padding(start = 10.dp, top = 10.dp, bottom = 10.dp),
                    text = date,
                    color = colorResource(id = R.color.dark_gray),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Normal)
            }

            // The icon row only has top and end constraints, so it keeps its own content width.
            // The date row takes whatever space is left to its left.
            ShowPayableIconRow(data, Modifier.constrainAs(durationRef) {
                top.linkTo(parent.top)
                end.linkTo(parent.end)
            }, currentContext)

        }

    }
}
