package com.ms.masharemodule.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The progress dialog's content: a spinner in the theme colour on a white rounded card. */
@Composable
fun FieldClickListener(themeColor: String) {
    Box(
        modifier = Modifier.background(Color.White, RoundedCornerShape(8.dp)).padding(24.dp),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = themeColor.toComposeColor())
    }
}

/** The text a selector shows for one of its items. */
typealias LabelProvider = (Any) -> String
