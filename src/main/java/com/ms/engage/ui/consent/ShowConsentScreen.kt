package com.ms.engage.ui.consent

import android.content.Context
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import com.ms.engage.R

/** The consent page: the domain's consent text with agree and decline (ConsentScreenContent). */
@Composable
fun ShowConsentScreen(context: Context) {
    val showDecline = remember { mutableStateOf(false) }
    val buttonColors = ButtonDefaults.buttonColors(
        backgroundColor = colorResource(R.color.theme_color),
        contentColor = Color.White
    )
    val content = remember(context) { ConsentScreenContent(showDecline, buttonColors, context) }
    // The page is composed within the Scaffold's own composition, so it takes that composer.
    Scaffold { innerPadding -> content(innerPadding, currentComposer, 0) }
}
