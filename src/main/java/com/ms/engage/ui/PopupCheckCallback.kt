package com.ms.engage.ui

import android.webkit.ValueCallback

/**
 * Answer of the note page to "is a popup open?" when back is pressed: with a popup open on the
 * page the screen stays (the popup is closed on the page), otherwise the editor is shut down and
 * the screen closes.
 */
class PopupCheckCallback(val activity: NotesDetailsViewKt) : ValueCallback<String> {

    override fun onReceiveValue(value: String?) {
        // evaluateJavascript hands the script's result as JSON text, so true arrives as "true".
        if (value?.trim('"') != "true") {
            activity.destroyCkeditorAndFinish()
        }
    }
}
