package com.ms.assistantcore.util

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.R
import com.ms.assistantcore.ui.theme.seed

// The parts of ShowAlertDialog: its title, its message with or without links, and its button.
// The modifier parameters keep these functions apart from the same-named content classes here.

@Composable
fun TextLabelContent(title: String, modifier: Modifier = Modifier) {
    Text(text = title, modifier = modifier, color = colorResource(R.color.textColor), fontSize = 22.sp)
}

@Composable
fun LinkifyTextContent(message: String, modifier: Modifier = Modifier.fillMaxWidth()) {
    DefaultLinkifyText(modifier, message)
}

@Composable
fun MessageTextContent(message: String) {
    Text(text = message, color = colorResource(R.color.textColor), fontSize = 16.sp)
}

@Composable
fun TextButtonContent(@StringRes text: Int, onClick: () -> Unit) {
    TextButton(onClick = onClick) {
        Text(text = stringResource(text), color = seed)
    }
}
