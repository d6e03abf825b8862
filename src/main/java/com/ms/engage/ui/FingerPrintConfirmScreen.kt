package com.ms.engage.ui

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.ms.engage.R
import com.ms.engage.utils.SettingPreferencesUtility

/**
 * Plain stand-in for confirming the fingerprint that is to unlock the app along with the PIN
 * (extras AppConstants.KEY_ADD_FINGER_PRINT and KEY_PASS_CODE, from SetPasscodeScreen); the
 * device's fingerprint reader is not rebuilt. Confirm turns sign-in by fingerprint on
 * ("TOUCHLOGIN_CONFIG") and ends with RESULT_OK; Back leaves it off.
 */
class FingerPrintConfirmScreen : BaseActivity() {

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER
        val message = TextView(this)
        message.setText(R.string.touch_id_and_pin_str)
        val confirm = Button(this)
        confirm.setText(R.string.str_confirm)
        confirm.setOnClickListener {
            SettingPreferencesUtility.get(this).edit().putBoolean("TOUCHLOGIN_CONFIG", true).apply()
            setResult(Activity.RESULT_OK)
            isActivityPerformed = true
            finish()
        }
        root.addView(message)
        root.addView(confirm)
        setContentView(root)
    }
}
