/*
 * Draws one pending team-join request as a list row: the user's name in bold over the team's name,
 * then decline and approve buttons side by side, then a divider. Both buttons write the same state
 * in the same order: first the selected model in the view model, then the two dialog flags. They
 * differ only in the approve flag, so the dialog shown next reads both the request and the
 * decision from that state.
 */
package com.ms.engage.ui.uac.composeui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.R
import com.ms.engage.ui.uac.viewmodel.UACApprovalModuleState
import com.ms.engage.ui.uac.viewmodel.UacApprovalsViewModel

/**
 * One row of the team joining requests: who asks to join which team, with decline and approve.
 * Either button selects the request in the view model and opens the confirmation dialog,
 * isApproveDialogShow telling whether it confirms an approval.
 */
class ApprovalItemContent(
    private val show: UACApprovalModuleState.ShowData,
    private val viewModel: UacApprovalsViewModel,
    private val isApproveDialogShow: MutableState<Boolean>,
    private val isDialogShow: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie inside show.dataList. The list's item count has to come from this same
        // list, or this lookup throws.
        val model = show.dataList[index]
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp)) {
            Text(text = model.userName, fontWeight = FontWeight.Bold, fontSize = 16.sp, color = colorResource(R.color.black_dark))
            Text(text = model.teamName, fontSize = 14.sp, color = colorResource(R.color.black_dark))
            // Each button takes weight 1f, so the two split the row's width evenly with 10dp
            // between them.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The row's model is selected before the dialog flag goes up, so the dialog acts
                // on this request; false marks the choice as a decline.
                OutlinedButton(onClick = {
                    viewModel.setModelSelected(model)
                    isApproveDialogShow.value = false
                    isDialogShow.value = true
                }, modifier = Modifier.weight(1f)) {
                    Text(text = stringResource(R.string.str_decline))
                }
                // Approve mirrors decline, with the approve flag set to true.
                Button(
                    onClick = {
                        viewModel.setModelSelected(model)
                        isApproveDialogShow.value = true
                        isDialogShow.value = true
                    },
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = colorResource(R.color.theme_color),
                        contentColor = colorResource(R.color.white)
                    )
                ) {
                    Text(text = stringResource(R.string.approve))
                }
            }
        }
        // The divider sits outside the padded column, so it spans the full row width and follows
        // every row, the last one included.
        Divider()
    }
}
