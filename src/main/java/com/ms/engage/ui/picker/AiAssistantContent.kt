/*
 * Draws a screen promoting an AI assistant: a tinted header row with a tappable "done" label, then
 * a centered logo, title, description and a rounded install button. Both tappable elements are
 * wired from the same onInstallClick callback. The header label calls it directly, while the
 * install button passes it, together with context, to a ProfileMenuClickHandler that serves as the
 * click action. The composable holds no state of its own, and all text, colors and the image are
 * read from app resources on each recomposition.
 */
package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R

@Composable
fun AiAssistantContent(
    onInstallClick:()->Unit,
    context: Context,
) {
    // Children default to start alignment. The logo, title, description and button override this
    // with their own CenterHorizontally alignment, while the header row stays at the start.
    Column(
        modifier = Modifier
            .padding(start = 0.dp, top = 0.dp, end = 0.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding is applied before background, so the 15dp bottom gap stays outside the tinted
        // area instead of being painted.
        Row(
            modifier = Modifier
                .padding(0.dp, 0.dp, 0.dp, 15.dp)
                .background(colorResource(R.color.post_comment_bg)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weights split the row 3:1 with the done label, so on a 400dp row the box gets
            // 300dp and the label 100dp.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 50.dp, top = 16.dp, end = 10.dp, bottom = 16.dp)
                    .weight(0.75f),
                contentAlignment = Alignment.TopStart
            ) {
                // Alignment.Center on the text overrides the box's TopStart content alignment.
                Text(
                    text = "",
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(R.color.theme_color),
                        fontWeight = FontWeight(590),
                        fontSize = 17.sp
                )
            }
            Text(
                text = stringResource(R.string.done),
                modifier = Modifier
                    .weight(0.25f)
                    .padding(start = 10.dp, end = 10.dp)
                    .clickable() {
                        // Tapping the label calls the callback directly, without the context-based
                        // handler that the install button below uses.
                        onInstallClick()
                    },
                color = colorResource(R.color.theme_color),
                fontSize = 17.sp,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold
            )
        }
        // The logo is fixed at 84dp square and centered, overriding the column's start alignment.
        Image(
            painter = painterResource(R.drawable.mango_ai_logo),
            modifier = Modifier
                .height(84.dp)
                .width(84.dp)
                .align(Alignment.CenterHorizontally),
            contentDescription = ""
        )
        Spacer(Modifier.height(10.dp))
        Text(
            text = stringResource(R.string.str_ai_assistant_by_mangoapps),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally),
            style = TextStyle(colorResource(R.color.black_dark), 22.sp, FontWeight.Normal),
        )
        Spacer(Modifier.height(20.dp))
        Text(
            text = stringResource(R.string.str_ai_assistant_desc),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.CenterHorizontally)
                .padding(horizontal = 10.dp),
            style = TextStyle(colorResource(R.color.black_dark), 17.sp, FontWeight.Normal),
        )
        Spacer(Modifier.height(10.dp))
        // The modifier order builds the button in layers: a 15dp outer margin, then the rounded
        // background, then a 40dp by 12dp inset. Because clickable comes after the inset, the
        // click target is the area inside it. The click handler receives both context and
        // onInstallClick.
        Column(
            verticalArrangement = Arrangement.spacedBy(0.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(15.dp)
                .background(colorResource(R.color.availbility_button_color), RoundedCornerShape(14.dp))
                .padding(40.dp, 12.dp)
                .clickable(onClick = ProfileMenuClickHandler(context, onInstallClick))
                .align(Alignment.CenterHorizontally)

        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
            ) {
                Text(
                    text = stringResource(R.string.str_install_assistant),
                    style = TextStyle(colorResource(R.color.white), 16.sp, FontWeight(400))
                )
            }
        }
        Spacer(Modifier.height(20.dp))
    }
}
