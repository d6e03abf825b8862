/*
 * Composable row content for a resend action. It draws the resend label at 16sp in the theme
 * color, at half opacity while isEnabled is false. Because isEnabled.value is read during
 * composition, changing that state redraws the text with the matching color.
 */
package com.ms.engage.ui.oktaAuth

import android.content.Context

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp

import com.ms.engage.R

class ResendTextLambda(private val context: Context,private val isEnabled: MutableState<Boolean>) : @Composable (RowScope) -> Unit {
    @Composable
    override operator fun invoke(scope:RowScope) {

        Text(text = context.getString(R.string.resend), color = if (isEnabled.value) colorResource(R.color.theme_color) else colorResource(R.color.theme_color).copy(alpha = 0.5f),fontSize = 16.sp)
    }
}
