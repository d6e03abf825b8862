package com.ms.engage.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.microsoft.intune.mam.client.app.MAMAppCompatActivity
import com.ms.engage.R
import com.ms.engage.databinding.PasscodeLockLayoutBinding
import com.ms.engage.utils.Constants
import com.ms.engage.utils.EncryptDecryptUtility
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar

/**
 * The app lock: the user enters the four-digit PIN set in SetPasscodeScreen (kept encrypted in
 * the setting "passcode_lock_string") before the app opens again. A right PIN restarts the lock
 * timer and returns RESULT_OK; after five wrong ones the user is signed out. With the action
 * "Turn_Off_Pin" it only confirms the PIN so the lock can be turned off. Back leaves the app.
 */
class PasscodeScreen : MAMAppCompatActivity() {

    private var _binding: PasscodeLockLayoutBinding? = null
    val binding: PasscodeLockLayoutBinding
        get() = _binding!!

    private val pinBoxes = arrayOfNulls<EditText>(4)
    private var failedAttempts = 0

    companion object {
        const val MAX_ATTEMPTS = 5
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        _binding = PasscodeLockLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val toolBar = MAToolBar(this, findViewById<Toolbar>(R.id.headerBar))
        toolBar.setActivityName(getString(R.string.enter_your_pin_str), this)
        findViewById<TextView>(R.id.passcodelock_prompt)?.setText(R.string.enter_your_pin_str)

        pinBoxes[0] = findViewById(R.id.pinBox0)
        pinBoxes[1] = findViewById(R.id.pinBox1)
        pinBoxes[2] = findViewById(R.id.pinBox2)
        pinBoxes[3] = findViewById(R.id.pinBox3)
        for (box in pinBoxes) {
            box?.showSoftInputOnFocus = false
            box?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    if (enteredPin().length == 4) checkPin()
                }
            })
        }
        val digits = listOf(binding.button0, binding.button1, binding.button2, binding.button3, binding.button4,
            binding.button5, binding.button6, binding.button7, binding.button8, binding.button9)
        for (button in digits) {
            button.setOnClickListener { typeDigit((it as Button).text.toString()) }
        }
        binding.buttonErase.setOnClickListener { eraseDigit() }
        pinBoxes[0]?.requestFocus()
    }

    private fun enteredPin(): String = pinBoxes.joinToString("") { it?.text?.toString() ?: "" }

    private fun typeDigit(digit: String) {
        val box = pinBoxes.firstOrNull { it != null && it.text.isEmpty() } ?: return
        box.setText(digit)
        box.requestFocus()
    }

    private fun eraseDigit() {
        val box = pinBoxes.lastOrNull { it != null && it.text.isNotEmpty() } ?: return
        box.setText("")
        box.requestFocus()
    }

    private fun clearPin() {
        for (box in pinBoxes) box?.setText("")
        pinBoxes[0]?.requestFocus()
    }

    private fun checkPin() {
        // The stored PIN is sealed with a fresh IV each time, so it is opened to compare, not sealed again.
        val stored = EncryptDecryptUtility.getDecryptedValue("passcode_lock_string", this)
        val pin = enteredPin()
        if (stored.isNotEmpty() && stored == pin) {
            // Unlocked for this session: the screens don't ask again as they come up, and the lock is
            // no longer on screen, so leaving the app arms it again (BaseActivity.onMAMPause).
            PulsePreferencesUtility.get(this).edit()
                .putLong(Constants.TIME_STAMP, System.currentTimeMillis())
                .putBoolean("isPasscodeScreenShown", true)
                .putBoolean("ENTER_PIN_SHOWN", true)
                .commit()
            com.ms.engage.Cache.Cache.isPasscodeScreenShown = false
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        failedAttempts++
        clearPin()
        if (failedAttempts >= MAX_ATTEMPTS) {
            // Too many wrong PINs: the session ends and the user signs in again.
            binding.keyboardLyt.visibility = View.GONE
            Utility.logOutPulse(this)
            val login = Intent(this, LoginView::class.java)
            login.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(login)
            finish()
            return
        }
        MAToast.makeText(this, getString(R.string.str_no_of_attempts) + ": " + (MAX_ATTEMPTS - failedAttempts), Toast.LENGTH_SHORT)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The lock can't be stepped around: back leaves the app (or, turning the PIN off,
            // cancels that).
            setResult(Activity.RESULT_CANCELED)
            if (intent?.action != "Turn_Off_Pin") moveTaskToBack(true)
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
