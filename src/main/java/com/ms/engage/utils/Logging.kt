package com.ms.engage.utils

// A debug line in the log (the extension String.myLog does the same for a string).
fun myLog(message: Any?) {
    message.toString().myLog()
}
