/*
 * Shows a team summary for one date in a bottom sheet whose content is drawn by Compose. onCreate
 * reads the date argument and sets the non-floating sheet style. onCreateView then configures the
 * dialog and returns a ComposeView that renders a shared composable with this fragment and a close
 * action. The sheet can be dismissed with back but not by tapping outside or dragging.
 */
package com.ms.engage.ui.schedule

import android.annotation.SuppressLint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.assistantcore.ui.recent.RecentComposeLambda

class TeamSummaryDialog : BottomSheetDialogFragment() {

    var date: String = ""
    var tagValue = -1

    companion object {

        const val DATE = "date"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            com.ms.engage.R.style.BottomSheetDialogThemeNoFloating
        )
        // A missing argument bundle or date key leaves date as the empty string.
        arguments?.let {
            this.date = it.getString(DATE, "")
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        isCancelable = true

        dialog?.apply {
            setCanceledOnTouchOutside(false)
            // Colour 0 is fully transparent, so the window draws no background behind the sheet.
            window?.let { window ->
                window.setBackgroundDrawable(
                    ColorDrawable(0),
                )
            }
        }
        // The bottom-sheet frame is looked up only once the dialog is shown, which is why dragging
        // is turned off in the show listener; the !! throws if that Material frame is not found.
        dialog?.setOnShowListener {
            val bottomSheet = (it as BottomSheetDialog).findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet!!)
            behavior.isDraggable = false
        }

        val closeAction = ScheduleActionFunction<Unit>(this, 5)
        return ComposeView(requireContext()).apply {
            setContent { RecentComposeLambda(11, this@TeamSummaryDialog, closeAction)() }
        }
    }

}
