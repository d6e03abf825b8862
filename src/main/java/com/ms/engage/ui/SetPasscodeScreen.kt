/*
 * Lets the user set a four-digit PIN lock, or change an existing one, from an on-screen keypad,
 * then offers fingerprint login. A keypad click puts its digit into the first box that still
 * accepts focus. pinWatcher locks each filled box and, once all four are filled, passes the joined
 * PIN to onPinEntered. That method steps through the old-PIN check, the first entry and the
 * confirmation, using changingPasscode and pinValue as shared state. A confirmed PIN is saved
 * encrypted; extraInfo then decides between closing with RESULT_OK and showTouchIdDialog, whose
 * buttons store or clear the fingerprint-login values. Lifecycle hooks write minimised and restore
 * flags to preferences and forward onStart and leave events to the BaseActivity instance.
 */
package com.ms.engage.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ms.engage.EngageApp
import com.ms.engage.R
import com.ms.engage.communication.PushService
import com.ms.engage.databinding.PasscodeLockLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.utils.Constants
import com.ms.engage.utils.EncryptDecryptUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.PulsePreferencesUtility
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.hide
import com.ms.engage.utils.show
import com.ms.engage.widget.MAToast
import com.ms.engage.widget.MAToolBar

import java.lang.ref.WeakReference

/**
 * The lint suppression covers the synchronous commit() calls. They write the PIN and the minimised
 * flag to preferences before the screen closes.
 */
@SuppressLint("ApplySharedPref")
class SetPasscodeScreen : com.microsoft.intune.mam.client.app.MAMAppCompatActivity(), View.OnTouchListener, View.OnClickListener {
    companion object {
        const val TAG: String = "SetPassCodeScreen"
    }

    private lateinit var toolBar: MAToolBar
    private lateinit var promptView: TextView
    /**
     * Read from the "extraInfo" intent extra in onMAMCreate. onPinEntered treats 1 as "close after
     * saving" and every other value as "go on to fingerprint set-up". onKeyDown treats 0 as the
     * policy case and every other value as 300, so a value such as 2 takes the fingerprint path
     * and still returns 300 on Back.
     */
    var extraInfo: Int = 0
    /**
     * Rebuilt by pinWatcher from all four boxes after every change, and reset to "" by
     * clearPinBoxes. The erase button's `!!` relies on it never being null once onMAMCreate has
     * run.
     */
    private var enteredPin: String? = null
    var errorString: String = ""
    /**
     * Filled in onMAMCreate. Until then every slot is null, so clearPinBoxes and the keypad cannot
     * run before creation.
     */
    private val pinBoxes = arrayOfNulls<EditText>(4)
    /**
     * requestFocus returns false for a box that pinWatcher made unfocusable because it holds a
     * digit, so the chain stops at the first empty box. Example: with boxes 0 and 1 holding "1"
     * and "2", boxes 0 and 1 refuse focus, box 2 accepts it and gets the pressed button's text.
     * When all four are full, no box accepts focus and the digit is dropped.
     */
    private val pinButtonListener = View.OnClickListener {
        if (pinBoxes[0]?.requestFocus() == true) {
            pinBoxes[0]?.text?.insert(pinBoxes[0]?.selectionEnd ?: 0, (it as Button).text)
        } else if (pinBoxes[1]?.requestFocus() == true) {
            pinBoxes[1]?.text?.insert(pinBoxes[1]?.selectionEnd ?: 0, (it as Button).text)
        } else if (pinBoxes[2]?.requestFocus() == true) {
            pinBoxes[2]?.text?.insert(pinBoxes[2]?.selectionEnd ?: 0, (it as Button).text)
        } else if (pinBoxes[3]?.requestFocus() == true) {
            pinBoxes[3]?.text?.insert(pinBoxes[3]?.selectionEnd ?: 0, (it as Button).text)
        }
    }

    /**
     * Each setText("") fires pinWatcher, which makes the box focusable again and rebuilds
     * enteredPin. Clearing box 0 while boxes 1–3 still hold "234" gives a three-character PIN, so
     * none of these nested calls reaches onPinEntered again. enteredPin is then set to ""
     * explicitly, and focus returns to box 0.
     */
    private fun clearPinBoxes() {
        pinBoxes[0]!!.setText("")
        pinBoxes[1]!!.setText("")
        pinBoxes[2]!!.setText("")
        pinBoxes[3]!!.setText("")
        enteredPin = ""
        pinBoxes[0]!!.requestFocus()
    }
    /**
     * Registered as a property initializer because an activity-result launcher has to be
     * registered before the activity reaches STARTED. RESULT_OK leads on to fingerprint set-up, or
     * closes when extraInfo is 1. Result 10 closes this screen with 300. Result 12 restarts the
     * new-PIN steps.
     */
    private val startActivityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == RESULT_OK) {
            // There are no request codes
            if (extraInfo == 1) {
                setResult(RESULT_OK)
                finish()
                return@registerForActivityResult
            } else {
                val SDK_INT = Build.VERSION.SDK_INT
                // FingerprintManager exists only from API 23. On older devices, and on devices
                // without hardware or enrolled fingerprints, the code falls through to the dialog.
                if (SDK_INT >= Build.VERSION_CODES.M) {
                    val fingerprintManager: FingerprintManager =
                        instance!!.get()!!.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
                    if (fingerprintManager.isHardwareDetected && fingerprintManager.hasEnrolledFingerprints()) { // Confirm using fingerprint
                        val launchActivity =
                            Intent(applicationContext, FingerPrintConfirmScreen::class.java)
                        launchActivity.putExtra(AppConstants.KEY_ADD_FINGER_PRINT, 1)
                        enteredPin?.let {
                            launchActivity.putExtra(AppConstants.KEY_PASS_CODE, it)
                        }

                        // The same intent is handed back to the caller as the result data and also
                        // started directly.
                        setResult(RESULT_OK, launchActivity)
                        startActivity(launchActivity)
                        finish()
                        return@registerForActivityResult
                    }
                }
                showTouchIdDialog()
                return@registerForActivityResult
            }
        } else if (it.resultCode == 10) {
            // 300 is the code Back also returns when extraInfo is not 0.
            setResult(300)
            finish()
        } else if (it.resultCode == 12) { // Could not match, so reset current screen.
            // changingPasscode is left as it is, so after this reset the old PIN is not asked for
            // again; only the new PIN and its confirmation follow.
            enteredPin = ""
            pinValue = null
            promptView.text = getString(R.string.set_pin_str)
            clearPinBoxes()
        }
    }

    /**
     * A digit typed into a box: the filled box takes no more focus, so the keypad's next digit goes
     * to the next box, and the fourth digit completes the PIN (onPinEntered).
     */
    private val pinWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Only an empty box stays focusable, which is what lets the keypad and erase chains
            // find the next box. isFocusableInTouchMode follows isFocusable.
            pinBoxes.forEach { box -> box?.isFocusable = box?.text.isNullOrEmpty(); box?.isFocusableInTouchMode = box?.isFocusable == true }
            // A null box or null text counts as "". With one digit per box, a length of 4 means
            // every box is filled.
            val pin = pinBoxes.joinToString("") { it?.text?.toString() ?: "" }
            enteredPin = pin
            if (pin.length == 4) onPinEntered(pin)
        }
    }

    /**
     * A whole PIN: when changing the PIN, the old one is checked first; then the new PIN is asked
     * for twice, and when both match it is stored as the lock (passcode_lock, and
     * passcode_lock_string as PasscodeScreen compares it). Set from the settings (extraInfo 1)
     * the screen then closes with RESULT_OK; asked for by the domain's policy it goes on to the
     * fingerprint set-up, as its result handler does.
     */
    private fun onPinEntered(pin: String) {
        // The lock flag and the encrypted PIN are kept in the settings preferences. The PIN-set
        // flag and its timestamp go to the Pulse preferences.
        val settings = SettingPreferencesUtility.get(this)
        if (changingPasscode) {
            // A wrong old PIN leaves changingPasscode true, so the next four digits are checked
            // again. A match moves on to the new-PIN steps. The boxes are cleared in both cases.
            if (EncryptDecryptUtility.getDecryptedValue("passcode_lock_string", this) == pin) {
                changingPasscode = false
                promptView.text = getString(R.string.set_pin_str)
            } else {
                MAToast.makeText(this, getString(R.string.str_wrong_pin), Toast.LENGTH_SHORT)
            }
            clearPinBoxes()
            return
        }
        // A null pinValue means this is the first entry of the new PIN. It is kept for the
        // confirmation step.
        if (pinValue == null) {
            pinValue = pin
            promptView.text = getString(R.string.str_confirm_your_pin)
            clearPinBoxes()
            return
        }
        // Example: 1234 followed by 1243 shows the mismatch toast, drops 1234 and asks for the
        // first entry again.
        if (pin != pinValue) {
            MAToast.makeText(this, getString(R.string.str_pin_mismatch), Toast.LENGTH_SHORT)
            pinValue = null
            promptView.text = getString(R.string.set_pin_str)
            clearPinBoxes()
            return
        }
        // The plain PIN is encrypted with Utility.encryptData. commit() writes the values before
        // the screen closes or the dialog opens.
        settings.edit().putBoolean("passcode_lock", true).putString("passcode_lock_string", Utility.encryptData(pin)).commit()
        PulsePreferencesUtility.get(this).edit().putBoolean("isLocalPINSet", true)
            .putLong(Constants.TIME_STAMP, System.currentTimeMillis()).commit()
        if (extraInfo == 1) {
            setResult(RESULT_OK)
            finish()
        } else {
            showTouchIdDialog()
        }
    }

    /**
     * Holds the first entry of the new PIN until it is confirmed; null means nothing has been
     * entered yet.
     */
    private var pinValue: String? = null
    /**
     * Set in onMAMCreate from "passcode_lock". While it is true, the next full PIN is checked
     * against the stored one instead of being taken as new.
     */
    private var changingPasscode = false
    /**
     * Set by onMAMNewIntent when the activity was reordered to front. Nothing in this class sets
     * it back to false.
     */
    private var restoreTask = false
    /**
     * After finishing, a screen that is not its task's root and was reordered to front moves its
     * task forward again. MOVE_TASK_NO_USER_ACTION keeps that move from counting as a user leave.
     */
    override fun finish() {
        super.finish()
        if (!isTaskRoot && restoreTask) {
            val am =
                this@SetPasscodeScreen.getSystemService(ACTIVITY_SERVICE)
            as ActivityManager
            am.moveTaskToFront(
                this@SetPasscodeScreen.taskId,
                ActivityManager.MOVE_TASK_NO_USER_ACTION
            )
        }
    }

    /**
     * While the app instance is reachable through EngageApp.baseAppIntsance, resources come from
     * its getLocalResObject applied to the default resources. Otherwise the default resources are
     * used.
     */
    override fun getResources(): Resources? {

        if (EngageApp.baseAppIntsance != null && EngageApp.baseAppIntsance
                .get() != null
        )
            return EngageApp.baseAppIntsance.get()!!.getLocalResObject(super.getResources())
        else {
            return super.getResources()
        }
    }

    /**
     * Set in onMAMCreate. It serves as the Context for the fingerprint service, the toolbar, the
     * dialog and onMAMDestroy, so those need it set first.
     */
    var instance: WeakReference<SetPasscodeScreen>? = null

    private fun showTouchIdDialog() {
        // The dialog cannot be closed by touching outside it, but Back can still cancel it. That
        // runs the dismiss listener with choiceMade still false.
        val dialogForgotPin = Dialog(
            CommonHelper.getWeakReferent(
                instance
            ) as Context, R.style.nobackgroudDialog
        )
        dialogForgotPin.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogForgotPin.setContentView(R.layout.touch_id_dialog)
        val window: Window = dialogForgotPin.getWindow()!!
        window.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        dialogForgotPin.setCanceledOnTouchOutside(false)
        dialogForgotPin.getWindow()!!.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )

        val btnYes =
            dialogForgotPin.findViewById<TextView>(R.id.txt_yes)
        val btnNo =
            dialogForgotPin.findViewById<TextView>(R.id.txt_no)
        val textView = dialogForgotPin.findViewById<TextView>(R.id.txt1)
        textView.text = this.getString(R.string.touch_id_not_configure_title)
        val textView2 =
            dialogForgotPin.findViewById<TextView>(R.id.txt2)
        textView2.text =
            this.getString(R.string.str_touchid_want_configured)
        btnYes.text = this.getString(R.string.text_configure)
        btnNo.text = this.getString(R.string.text_later)
        // The shared touch_id_dialog layout holds both a confirmation section and an error
        // section; only the confirmation is shown here.
        dialogForgotPin.findViewById<View>(
            R.id.lyt_confirmation
        )
            .visibility = View.VISIBLE
        dialogForgotPin.findViewById<View>(R.id.lyt_error).visibility =
            View.GONE

        // Any dismissal, including the dismiss() calls in both button handlers, runs this. It
        // clears DISABLE_TOUCHID_LOGIN and TOUCHID; TOUCHLOGIN_CONFIG and the stored username are
        // cleared only when no button choice was made, so a button's saved values are kept.
        var choiceMade = false
        dialogForgotPin.setOnDismissListener(DialogInterface.OnDismissListener {
            SettingPreferencesUtility.get(dialogForgotPin.context)
                .edit().putInt("DISABLE_TOUCHID_LOGIN", 0).apply()
            (SettingPreferencesUtility.get(dialogForgotPin.context)
                .edit()).apply {
                if (!choiceMade) {
                    putBoolean("TOUCHLOGIN_CONFIG", false)
                    putString(
                        AppConstants.KEY_USERNAME,
                        ""
                    )
                }
                putString("TOUCHID", "")
                apply()
            }
        })
        // "Configure" stores the encrypted username, read from SharedPreferenceManager "Username",
        // and the encrypted PIN. It then opens FingerPrintConfirmScreen with the add-fingerprint
        // flag and the PIN.
        btnYes.setOnClickListener(View.OnClickListener {
            val launchActivity =
                Intent(this@SetPasscodeScreen, FingerPrintConfirmScreen::class.java)
            launchActivity.putExtra(AppConstants.KEY_ADD_FINGER_PRINT, 1)
            launchActivity.putExtra(AppConstants.KEY_PASS_CODE, enteredPin)
            (SettingPreferencesUtility.get(this@SetPasscodeScreen)
                .edit()).apply {
                putString(
                    AppConstants.KEY_USERNAME,
                    Utility.encryptData(
                        SharedPreferenceManager.getString("Username")
                    )
                )
                putString(
                    AppConstants.KEY_PASS_CODE,
                    Utility.encryptData(enteredPin)
                )
                apply()
            }
            // Set before dismiss() so that the dismiss listener keeps the values stored above.
            choiceMade = true
            dialogForgotPin.dismiss()
            // The caller receives RESULT_OK with the same intent that is started here.
            setResult(RESULT_OK, launchActivity)
            startActivity(launchActivity)
            finish()
        })

        // "Later" clears the stored username and PIN.
        btnNo.setOnClickListener(View.OnClickListener {
            (SettingPreferencesUtility.get(this@SetPasscodeScreen)
                .edit()).apply {
                putString(
                    AppConstants.KEY_USERNAME,
                    ""
                )
                putString(AppConstants.KEY_PASS_CODE, "")
                // Choosing later marks touch login as configured but disabled.
                putBoolean("TOUCHLOGIN_CONFIG", true)
                putBoolean("TOUCHLOGIN", false)
                apply()
            }
            choiceMade = true
            dialogForgotPin.dismiss()
            // No result is set here, so the caller gets RESULT_CANCELED unless a result was set
            // earlier.
            finish()
        })

        dialogForgotPin.show()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handle the Back key
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In the policy case, Back marks the BaseActivity as performed. It then restarts the
            // task with DummyActivityForPassCode, because makeRestartActivityTask clears the
            // existing task first.
            if (extraInfo == 0) {
                setResult(Activity.RESULT_CANCELED)
                if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
                    BaseActivity.baseIntsance.get()!!.isActivityPerformed = true
                }
                val intent = Intent(applicationContext, DummyActivityForPassCode::class.java)
                startActivity(Intent.makeRestartActivityTask(intent.component))
            } else {
                setResult(300)
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Assigned in onMAMCreate. The binding getter throws if it is read earlier.
     */
    private var _binding: PasscodeLockLayoutBinding? = null
    val binding: PasscodeLockLayoutBinding
        get() = _binding!!

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        Utility.setStatusBarColor(this, R.color.theme_color_dark)
        super.onMAMCreate(savedInstanceState)
        // Makes the first onStart after creation skip forwarding to the BaseActivity; only later
        // restarts forward.
        skipStart = true
        _binding = PasscodeLockLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        instance = WeakReference(this)
        // Views, listeners and pinBoxes are initialised whether or not PushService is running
        // (it was asked for here, and without it the screen took no PIN).
        run {

            promptView = findViewById<View>(R.id.passcodelock_prompt) as TextView
            // Read before the intent extras, so the toolbar title shows "change" whenever a lock
            // already exists, whatever extraInfo is.
            changingPasscode = SettingPreferencesUtility.get(this).getBoolean("passcode_lock", false)
            val headerBar = findViewById<View>(R.id.headerBar) as Toolbar
            toolBar = MAToolBar(instance!!.get() as AppCompatActivity,headerBar)
            if (changingPasscode) {
                toolBar!!.setActivityName(getString(R.string.str_change_pin),instance!!.get() as AppCompatActivity)
            } else {
                toolBar!!.setActivityName(
                    getString(R.string.str_set_passcode),instance!!.get() as AppCompatActivity
                )
            }

            if (intent != null) {
                val b = intent.extras
                if (b != null && b.containsKey("extraInfo")) {
                    extraInfo = b.getInt("extraInfo")
                }

                val appUtility1 = findViewById<TextView>(
                    R.id.passcode_more_info_prompt
                )
                // The policy case shows the explanatory text. The variant that mentions touch is
                // chosen when EngageApp.hasFingerPrintHardwareSupport is 1 after the hardware
                // check call.
                if (extraInfo == 0) {
                    appUtility1!!.show()
                    Utility.hasFingerPrintHardwareSupport(instance!!.get() as Context)
                    if (EngageApp.hasFingerPrintHardwareSupport == 1) {
                        val messageForInfoText = getString(R.string.pincode_touch_policy_change_msg)
                        CommonHelper.formatAndSetText(
                            arrayOf<Any?>(
                                Utility.getApplicationName(
                                    instance!!.get() as Context
                                )
                            ), 1, messageForInfoText, "format(...)", appUtility1
                        )
                    } else {
                        val messageForInfoText = getString(R.string.pincode_policy_change_msg)
                        CommonHelper.formatAndSetText(
                            arrayOf<Any?>(
                                Utility.getApplicationName(
                                    instance!!.get() as Context
                                )
                            ), 1, messageForInfoText, "format(...)", appUtility1
                        )
                    }
                    promptView.text = getString(R.string.enter_your_pin_str)
                } else {
                    appUtility1!!.hide()
                    promptView.text = getString(R.string.enter_your_pin_str)
                }
            }
            enteredPin = ""
            pinBoxes[0] = findViewById<View>(R.id.pinBox0) as EditText
            pinBoxes[1] = findViewById<View>(R.id.pinBox1) as EditText
            pinBoxes[2] = findViewById<View>(R.id.pinBox2) as EditText
            pinBoxes[3] = findViewById<View>(R.id.pinBox3) as EditText
            // The boxes are assigned before the watcher is added, because the `!!` and the
            // watcher's joins need all four present.
            pinBoxes.forEach { it!!.addTextChangedListener(pinWatcher) }
            // onTouch consumes touches on the boxes, so tapping a box neither moves focus nor the
            // cursor; digits arrive only from the keypad.
            pinBoxes[0]!!.setOnTouchListener(this)
            pinBoxes[1]!!.setOnTouchListener(this)
            pinBoxes[2]!!.setOnTouchListener(this)
            pinBoxes[3]!!.setOnTouchListener(this)

            pinBoxes[0]!!.requestFocus()
            // The soft keyboard stays hidden because input comes from the on-screen keypad.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            MAThemeUtil.setPinBoxColor(pinBoxes[0]!!)
            MAThemeUtil.setPinBoxColor(pinBoxes[1]!!)
            MAThemeUtil.setPinBoxColor(pinBoxes[2]!!)
            MAThemeUtil.setPinBoxColor(pinBoxes[3]!!)

            binding.button0.setOnClickListener(pinButtonListener)
            binding.button1.setOnClickListener(pinButtonListener)
            binding.button2.setOnClickListener(pinButtonListener)
            binding.button3.setOnClickListener(pinButtonListener)
            binding.button4.setOnClickListener(pinButtonListener)
            binding.button5.setOnClickListener(pinButtonListener)
            binding.button6.setOnClickListener(pinButtonListener)
            binding.button7.setOnClickListener(pinButtonListener)
            binding.button8.setOnClickListener(pinButtonListener)
            binding.button9.setOnClickListener(pinButtonListener)
            binding.buttonErase.setOnClickListener(
                View.OnClickListener {
                    if (enteredPin!!.isNotEmpty()) {
                        // Example: with "12" entered, box 1 is cleared and becomes focusable. Box
                        // 0 still refuses focus, box 1 takes it, and deleting its empty selection
                        // changes nothing, so exactly one digit is removed.
                        pinBoxes.lastOrNull { !it?.text.isNullOrEmpty() }?.text?.clear()
                        when {
                            // The last filled box is cleared above, which makes it focusable.
                            // Same focus order as digit entry: the first focusable box takes
                            // focus and its selected range is deleted. If no box accepts focus,
                            // box 0 is asked for focus again.
                            pinBoxes[0]?.requestFocus() == true -> {
                                pinBoxes[0]?.text?.delete(pinBoxes[0]?.selectionStart?:0, pinBoxes[0]?.selectionEnd?:0)
                            }
                            pinBoxes[1]?.requestFocus() == true -> {
                                pinBoxes[1]?.text?.delete(pinBoxes[1]?.selectionStart?:0, pinBoxes[1]?.selectionEnd?:0)
                            }
                            pinBoxes[2]?.requestFocus() == true -> {
                                pinBoxes[2]?.text?.delete(pinBoxes[2]?.selectionStart?:0, pinBoxes[2]?.selectionEnd?:0)
                            }
                            pinBoxes[3]?.requestFocus() == true -> {
                                pinBoxes[3]?.text?.delete(pinBoxes[3]?.selectionStart?:0, pinBoxes[3]?.selectionEnd?:0)
                            }
                            else -> pinBoxes[0]?.requestFocus()
                        }
                    }
                })
            // When a lock exists, entry starts at the old-PIN prompt with empty boxes.
            if (changingPasscode) {
                pinValue = null
                promptView.text = getString(R.string.enter_your_old_pin_str)
                clearPinBoxes()
            }

            MAThemeUtil.setPinBtnColor(binding.button0)
            MAThemeUtil.setPinBtnColor(binding.button1)
            MAThemeUtil.setPinBtnColor(binding.button2)
            MAThemeUtil.setPinBtnColor(binding.button3)
            MAThemeUtil.setPinBtnColor(binding.button4)
            MAThemeUtil.setPinBtnColor(binding.button5)
            MAThemeUtil.setPinBtnColor(binding.button6)
            MAThemeUtil.setPinBtnColor(binding.button7)
            MAThemeUtil.setPinBtnColor(binding.button8)
            MAThemeUtil.setPinBtnColor(binding.button9)
            MAThemeUtil.setPinBtnColor(binding.buttonErase)
        }
    }


    public override fun onMAMDestroy() {
        // Uses `instance` as the Context, so this relies on onMAMCreate having run.
        val settings: SharedPreferences = PulsePreferencesUtility.get(
            CommonHelper.getWeakReferent(
                instance
            ) as Context
        )
        // In the policy case, the restore flag is turned off and the app is marked minimised,
        // written synchronously. ENTER_PIN_SHOWN is cleared on every destroy.
        if (extraInfo == 0) {
            (settings.edit()).apply {
                putBoolean("restoreAppState", false)
                putBoolean("isMinimized", true)
                commit()
            }
        }
        settings.edit().putBoolean("ENTER_PIN_SHOWN", false).apply()
        super.onMAMDestroy()
    }

    public override fun onMAMNewIntent(intent: Intent) {
        super.onMAMNewIntent(intent)
        val intentExtras = intent.flags
        // Only the reorder-to-front flag is checked. Once seen, it makes finish move this task
        // forward.
        if ((intentExtras and Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) > 0) {
            restoreTask = true
        }
    }

    public override fun onMAMResume() {
        super.onMAMResume()
    }

    /**
     * When the user leaves, for example through Home, the app is marked minimised and the
     * BaseActivity is marked performed. The push service's background job starts if the service
     * exists.
     */
    public override fun onMAMUserLeaveHint() {
        super.onMAMUserLeaveHint()
        val editor: SharedPreferences.Editor = (PulsePreferencesUtility.get(this)).edit()
        editor.putBoolean("isMinimized", true).commit()
        if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance.get() != null) {
            BaseActivity.baseIntsance.get()!!.isActivityPerformed = true
        }
        if(PushService.getPushService() != null){
            PushService.getPushService().startBackgroundJob()
        }
    }

    private var skipStart = false
    /**
     * The first start after creation is skipped. Later starts, such as on returning from the
     * background, call the BaseActivity instance's onStart.
     */
    override fun onStart() {
        super.onStart()
        if (skipStart) {
            skipStart = false
        } else {
            if (BaseActivity.baseIntsance != null && BaseActivity.baseIntsance
                    .get() != null
            ) BaseActivity.baseIntsance
                .get()!!.onStart()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {

        return if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_UP) {
            true
        } else false
    }

    override fun onClick(v: View) {
    }
}
