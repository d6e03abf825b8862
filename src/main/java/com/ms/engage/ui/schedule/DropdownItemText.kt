/*
 * Shows a dropdown entry's label as plain Compose text in the black color resource, callable only
 * inside a Row scope.
 */
package com.ms.engage.ui.schedule

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import com.ms.engage.R

@Composable
fun RowScope.DropdownItemText(text: String) {
    Text(
        text = text,
        color = colorResource(id = R.color.black)
    )
}
