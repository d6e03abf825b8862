/*
 * Draws a rounded card that lists, under a bold team heading, just the chosen teams flagged
 * isSecret, followed by Cancel and Save. It keeps no state of its own and only forwards taps to
 * the two callbacks. The colours and the locale for the three resource strings all come from the
 * passed ColorModel, and each hex string goes through toComposeColor.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.model.AttendeesTeamModel
import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.toComposeColor
import com.ms.masharemodule.ui.utility.StringUtil

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_cancel
import masharemodule.shared.generated.resources.str_save
import masharemodule.shared.generated.resources.str_team

/**
 * The confirmation the add event screen shows when several teams are chosen and some of them are
 * secret (EventSaveAction opens it): it names the secret teams, which the save leaves out
 * (submitAddEvent). Save runs onConfirm, the submit; Cancel runs onDismiss.
 */
@Composable
fun ShowSecretTeamSelectionPopup(
    colorModel: ColorModel,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
    teams: List<AttendeesTeamModel>
) {
    // Read once and shared by the heading and both button labels, so all three strings resolve in
    // the same language.
    val locale = colorModel.userLocale
    val themeColor = colorModel.themeColor.toComposeColor()
    Column(
        modifier = Modifier.fillMaxWidth()
            .background(colorModel.cardWhiteColor.toComposeColor(), RoundedCornerShape(8.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(StringUtil.getMAString(Res.string.str_team, locale), fontWeight = FontWeight.Bold,
            color = colorModel.ColorText.toComposeColor())
        // Teams that are not secret get no row. A secret team with a null name still takes a row,
        // drawn as empty text. If no team is secret, only the heading and the buttons appear.
        teams.filter { it.isSecret }.forEach { team ->
            Text(team.name.orEmpty(), color = colorModel.ColorText.toComposeColor())
        }
        // Arrangement.End pushes both buttons to the right edge, with Cancel first and Save last,
        // so Save sits in the corner.
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = onDismiss) {
                Text(StringUtil.getMAString(Res.string.str_cancel, locale), color = themeColor)
            }
            TextButton(onClick = onConfirm) {
                Text(StringUtil.getMAString(Res.string.str_save, locale), color = themeColor)
            }
        }
    }
}
