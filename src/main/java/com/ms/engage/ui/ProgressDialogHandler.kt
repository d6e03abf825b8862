package com.ms.engage.ui

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

/**
 * Shows and hides the app's blocking progress dialogs. Each dialog is a fragment added under a
 * caller-chosen tag (dialogChoice: "1", "LOGGING", ...), so the request that opened it can close
 * it again from its reply, and a dialog survives a configuration change with its screen. Showing a
 * tag that is already up replaces its message instead of stacking a second dialog.
 */
object ProgressDialogHandler {
    /** Set on a dialog shown onTop over another screen than the one that asked for it. */
    private const val ON_TOP = "onTop"

    /**
     * @param message      text beside the spinner; empty shows the spinner alone
     * @param cancelable   back may close the dialog
     * @param onTop        shown over the screen on top (BaseActivity's current one) rather than activity
     * @param dialogChoice the name dismiss uses
     */
    @JvmStatic
    fun show(activity: FragmentActivity?, message: String?, cancelable: Boolean, onTop: Boolean, dialogChoice: String?) {
        val host = (if (onTop) BaseActivity.baseIntsance?.get() else null) ?: activity
        if (host == null || host.isFinishing || host.isDestroyed) return
        val manager = host.supportFragmentManager
        if (manager.isDestroyed || manager.isStateSaved) return
        val existing = manager.findFragmentByTag(dialogChoice)
        if (existing is ProgressDialogFragment) {
            existing.setMessage(message)
            return
        }
        val dialog = ProgressDialogFragment.newInstance(message, cancelable)
        dialog.requireArguments().putBoolean(ON_TOP, host !== activity)
        dialog.show(manager, dialogChoice)
        // Run the transaction now, so a dismiss arriving right after finds the dialog.
        manager.executePendingTransactions()
    }

    /** The spinner alone, shown under dialogChoice. */
    @JvmStatic
    fun show(activity: FragmentActivity?, dialogChoice: String?, cancelable: Boolean) {
        show(activity, "", cancelable, false, dialogChoice)
    }

    /**
     * Closes the dialog shown under dialogChoice, on activity or else, when it was shown onTop, on
     * the screen on top; nothing happens when none is up.
     */
    @JvmStatic
    fun dismiss(activity: FragmentActivity?, dialogChoice: String?) {
        for (host in listOfNotNull(activity, BaseActivity.baseIntsance?.get())) {
            if (host.isDestroyed) continue
            val manager = host.supportFragmentManager
            if (manager.isDestroyed) continue
            val dialog = manager.findFragmentByTag(dialogChoice) as? DialogFragment ?: continue
            // The top screen's own dialog under the same name is not activity's to close.
            if (host !== activity && dialog.arguments?.getBoolean(ON_TOP) != true) continue
            dialog.dismissAllowingStateLoss()
            return
        }
    }

    /** The dialog itself: a spinner and an optional message. */
    class ProgressDialogFragment : DialogFragment() {
        private var messageView: TextView? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val arguments = requireArguments()
            isCancelable = arguments.getBoolean(CANCELABLE)
            val padding = (20 * resources.displayMetrics.density).toInt()
            val layout = LinearLayout(requireContext())
            layout.orientation = LinearLayout.HORIZONTAL
            layout.gravity = Gravity.CENTER_VERTICAL
            layout.setPadding(padding, padding, padding, padding)
            val progressBar = ProgressBar(requireContext())
            progressBar.isIndeterminate = true
            layout.addView(progressBar, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            val text = TextView(requireContext())
            text.setPadding(padding, 0, 0, 0)
            layout.addView(text, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            messageView = text
            setMessage(arguments.getString(MESSAGE))
            val dialog = AlertDialog.Builder(requireContext()).setView(layout).create()
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }

        fun setMessage(message: String?) {
            arguments?.putString(MESSAGE, message)
            messageView?.let {
                it.text = message ?: ""
                it.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
        }

        companion object {
            private const val MESSAGE = "message"
            private const val CANCELABLE = "cancelable"

            fun newInstance(message: String?, cancelable: Boolean): ProgressDialogFragment {
                val fragment = ProgressDialogFragment()
                fragment.arguments = Bundle().apply {
                    putString(MESSAGE, message)
                    putBoolean(CANCELABLE, cancelable)
                }
                return fragment
            }
        }
    }
}
