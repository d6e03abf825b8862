/*
 * A bottom sheet that reads its settings from the arguments bundle in onCreate and then shows a
 * Compose screen. The fragment itself is handed to SelectCoworkerScreen, together with a callback
 * that dismisses the sheet. Arguments have to be in place before onCreate runs. The listener is a
 * plain property: the caller assigns it directly, and it is not read from or saved to the bundle.
 */
package com.ms.engage.ui.schedule

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.ui.schedule.viewmodel.SelectCoworkerCallBack

class SelectCoworkerDialog : BottomSheetDialogFragment() {

    var isSingleChoice: Boolean = false
    /**
     * This stays -1 when the arguments carry no USER_ID, because -1 is the default passed to
     * getInt.
     */
    var userId: Int = -1
    var listener : SelectCoworkerCallBack? = null
    var defaultValue: String  = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style is set in onCreate because a DialogFragment applies its style when it builds
        // the dialog, and that happens after onCreate.
        setStyle(STYLE_NORMAL, com.ms.engage.R.style.BottomSheetDialogThemeNoFloating)

        // With no arguments bundle, the fields keep their initial values: false, -1 and an empty
        // string.
        arguments?.let { bundle ->
            userId = bundle.getInt(USER_ID, -1)
            isSingleChoice = bundle.getBoolean(SINGLE_CHOICE, false)
            defaultValue = bundle.getString(DEFAULT_VALUE, "")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back press can still close the sheet, but the next line stops taps outside it from
        // closing it.
        isCancelable = true
        dialog?.apply{
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Each time the dialog is shown, this finds the sheet container by the Material id and
        // forces it to the expanded state instead of the default peek height.
        dialog?.setOnShowListener {
            dialog?.let {
                // The cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
                val bottomSheetDialog = it as BottomSheetDialog
                val sheetInternal : View ? =  bottomSheetDialog.findViewById(R.id.design_bottom_sheet)
                sheetInternal?.let { s->
                    BottomSheetBehavior.from(s).state = BottomSheetBehavior.STATE_EXPANDED

                }

            }
        }

        val onClose: () -> Unit = { dismiss() }
        return ComposeView(requireContext()).apply {
            setContent {
                // The screen gets the whole fragment, so it has access to the fields set above and
                // to the listener.
                SelectCoworkerScreen(this@SelectCoworkerDialog, onClose)
            }
        }
    }

    companion object {
        const val TAG = "SelectTrackerDialog"

        /**
         * These keys are the bundle keys read in onCreate.
         */
        const val USER_ID = "USER_ID"
        const val SINGLE_CHOICE = "SINGLE_CHOICE"
        const val DEFAULT_VALUE = "DEFAULT_VALUE"
    }

}
