/*
 * Carries one toast's text, tap intent, sender, importance and start time.
 */
package com.ms.engage.widget

import android.content.Intent

data class MAToastItem(val text: String?, val intent: Intent, val fromUserImageUrl: String?,val fromUserName:String?, val isImp:Boolean) {
    var startTime:Long= 0
}
