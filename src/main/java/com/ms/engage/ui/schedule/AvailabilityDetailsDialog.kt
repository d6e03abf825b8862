package com.ms.engage.ui.schedule

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import callbacks.ActivityActionLambda

/** A member's availability details as a dialog-styled screen; its close action finishes it. */
class AvailabilityDetailsDialog : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AvailabilityDetailsDialogUI(ActivityActionLambda(this, 28))
        }
    }
}
