package com.ms.engage.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The empty screen the passcode setup restarts the app's task with when it is left without a
 * passcode (SetPasscodeScreen, Back): it closes at once, so the task ends.
 */
class DummyActivityForPassCode : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
