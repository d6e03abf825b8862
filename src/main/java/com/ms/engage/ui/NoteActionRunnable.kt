package com.ms.engage.ui

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.ms.engage.utils.RequestUtility
import com.ms.engage.utils.Utility

/**
 * Work of the note screen run on its main thread (much of it asked for by the note page's
 * script). Kind 0 closes the screen after a load error; 2 redraws the header once the editor is
 * left; 3 loads the note again after it was shared (its collaborators changed); 4 shows the
 * header actions once the page reports the note ready; 5 gives the editor the focus and the
 * keyboard; 6 hides the keyboard.
 */
class NoteActionRunnable(val activity: NotesDetailsViewKt, val kind: Int) : Runnable {

    override fun run() {
        if (activity.isFinishing || activity.isDestroyed) return
        when (kind) {
            0 -> activity.destroyCkeditorAndFinish()
            2 -> activity.updateHeaderBar()
            3 -> RequestUtility.getNoteDetail(activity.instance.get(), activity.noteId, false)
            4 -> {
                activity.showHeaderActions = true
                activity.binding.noteLayout.swipeRefreshLayout.isRefreshing = false
                activity.updateHeaderBar()
            }
            5 -> {
                val webView = activity.binding.noteLayout.webView
                webView.requestFocus()
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT)
            }
            6 -> Utility.hideKeyboard(activity.instance.get())
        }
    }
}
