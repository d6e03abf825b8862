package com.ms.engage.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ms.engage.R

/**
 * Asks for a user name and password when a page asks for HTTP sign-in (the host named in the
 * "host" argument); Sign in hands them to the listener, Cancel closes the dialog.
 */
class LoginDialog : DialogFragment() {

    private var listener: OnSignIn? = null

    private var onCancel: Runnable? = null

    fun setListener(listener: OnSignIn) {
        this.listener = listener
    }

    /** Run when the dialog is cancelled (Cancel or back), so the request that asked does not hang. */
    fun setListener(onCancel: Runnable) {
        this.onCancel = onCancel
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        onCancel?.run()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val fields = LinearLayout(context)
        fields.orientation = LinearLayout.VERTICAL
        val padding = (16 * resources.displayMetrics.density).toInt()
        fields.setPadding(padding, padding, padding, 0)
        val username = EditText(context)
        username.setHint(R.string.str_username)
        val password = EditText(context)
        password.setHint(R.string.str_password)
        password.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        fields.addView(username)
        fields.addView(password)
        return AlertDialog.Builder(context)
            .setTitle(arguments?.getString("host") ?: "")
            .setView(fields)
            .setPositiveButton(R.string.str_sign_in) { _, _ ->
                listener?.signIn(username.text.toString(), password.text.toString())
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onCancel?.run() }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(host: String?): LoginDialog? {
            val dialog = LoginDialog()
            dialog.arguments = Bundle().apply { putString("host", host) }
            return dialog
        }
    }
}
