/*
 * Composable row content that draws the verify label in white at 16sp. Unlike the resend label it
 * takes no enabled state, so its look never changes.
 */
package com.ms.engage.ui.oktaAuth

import android.content.Context

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.sp

import com.ms.engage.R

class VerifyTextLambda(private val context: Context) : @Composable (RowScope) -> Unit {
        @Composable
        override operator fun invoke(scope:RowScope) {
            Text(text = context.getString(R.string.str_verify), color = colorResource(R.color.white), fontSize = 16.sp)
        }
    }
