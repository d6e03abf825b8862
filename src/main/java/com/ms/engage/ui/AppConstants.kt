package com.ms.engage.ui

/** Keys of the passcode and fingerprint screens: extras they hand on and settings they keep. */
object AppConstants {
    const val KEY_ADD_FINGER_PRINT = "add_finger_print"
    const val KEY_PASS_CODE = "pass_code"
    const val KEY_USERNAME = "username"
}
