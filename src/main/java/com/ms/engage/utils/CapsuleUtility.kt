package com.ms.engage.utils

// The log tag of the expiry ("capsule") settings of posts and messages.
object CapsuleUtility {
    const val TAG = "CapsuleUtility"
}
