package com.ms.engage.ui

import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import com.ms.engage.R
import com.ms.engage.widget.MAToast

/**
 * Small click handlers of list screens, one per kind: 13 a failed upload's Retry (the item is the
 * view's tag) goes to the adapter's owner; 14 the teams screen's search box opens the search bar;
 * 16 the old to-do list's navigation button goes back; 17 a to-do section shared with nobody says
 * it is private.
 */
class RetryClickListener(val owner: Any, val kind: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            13 -> (owner as TaskMediaUploadAdapter).clickListener.onClick(v)
            14 -> (owner as TeamBaseView).headerBar?.showSearchView()
            16 -> {
                val activity = owner as ToDoListActivityOld
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            }
            17 -> {
                val adapter = owner as ToDoRecyclerAdapterNew
                MAToast.makeText(adapter.activity, adapter.activity.getString(R.string.str_private), Toast.LENGTH_SHORT)
            }
        }
    }
}
