/*
 * Builds the body of the enterprise-apps sheet: a column with rounded top corners, holding a drag
 * handle, a title and a divider, followed by content picked from the view model's state. Each new
 * state value recomposes the when block. Empty shows the sheet's placeholder, and Failed shows the
 * placeholder while a one-time effect shows a toast and closes the sheet. Progress calls
 * showProgress, and Success renders the list, with each row click routed back to the sheet
 * instance.
 */
package com.ms.engage.ui.enterpriseapp

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R

@Composable
fun EnterpriseAppsContent(
    viewModel: EnterpriseAppViewModel,
    sheet: EnterpriseAppsBottomSheet
) {
    // Only the top corners are rounded; the bottom corners stay square so the sheet meets the
    // bottom edge of the screen flush.
    Column(
        modifier = Modifier
            .background(
                color = colorResource(R.color.recentPplBg),
                shape = RoundedCornerShape(
                    topEnd = 10.dp,
                    topStart = 10.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Drag handle
        Box(
            modifier = Modifier
                .padding(0.dp, 10.dp)
                .width(30.dp)
                .height(5.dp)
                .background(
                    if (isSystemInDarkTheme()) Color.White.copy(alpha = 0.5f) else Color.Black.copy(alpha = 0.5f),
                    RoundedCornerShape(5.dp)
                )
                .align(Alignment.CenterHorizontally)
        )

        Text(
            text = "My Enterprise Apps",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(0.dp, 10.dp),
            color = colorResource(R.color.black),
            fontSize = 20.sp,
        )

        Divider(
            modifier = Modifier.height(0.6.dp),
            color = colorResource(R.color.chat_divider)
        )

        // collectAsState is called without an initial value, which requires a StateFlow, so its
        // current value is used on the first frame.
        val state = viewModel.state.collectAsState()
        // Binding the state to data lets the Failed and Success branches smart-cast and read e and
        // list directly.
        when (val data = state.value) {
            EnterpriseAppState.Empty -> {
                sheet.showNoAppsMessage()
            }

            is EnterpriseAppState.Failed -> {
                sheet.showNoAppsMessage()
                // The key is constant, so the effect runs once for each time the Failed branch
                // enters composition, not on every recomposition.
                LaunchedEffect(true) {
                    // When the exception has no message, toString on the null value makes the
                    // toast read null.
                    sheet.showToast(data.e.message.toString())
                    sheet.dismissAllowingStateLoss()
                }
            }

            EnterpriseAppState.Progress -> {
                showProgress()
            }

            is EnterpriseAppState.Success -> {
                // The bound method reference keeps clicks tied to this sheet instance, which opens
                // the web view and then dismisses itself.
                ShowEnterpriseAppList(
                    rowData = data.list,
                    onClick = sheet::onEnterpriseAppSelected
                )
            }
        }
    }
}
