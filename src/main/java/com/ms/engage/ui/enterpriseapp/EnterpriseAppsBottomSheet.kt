/*
 * Shows the user's enterprise apps in a Material bottom sheet dialog whose body is drawn with
 * Compose. onCreate applies a rounded-corner style, and onCreateView inflates the binding, lets
 * the dialog window draw edge to edge and passes a view model plus the fragment itself to
 * EnterpriseAppsContent. That composable calls back into the fragment: it uses showNoAppsMessage
 * as the placeholder, showToast for errors and onEnterpriseAppSelected when a row is tapped.
 * Selecting a row launches BaseWebView and then dismisses the sheet.
 */
package com.ms.engage.ui.enterpriseapp

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.BaseWebView
import com.ms.engage.databinding.BottomSheetMenuDialogBinding

class EnterpriseAppsBottomSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView, so reading it before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding : BottomSheetMenuDialogBinding

    companion object {
        const val TAG = "EnterpriseAppsBottomSheet"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here in onCreate, because the dialog is built after this and a
        // later setStyle call would not reach it.
        setStyle(STYLE_NORMAL, R.style.CustomAlertRoundCornerDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetMenuDialogBinding.inflate(inflater, container, false)
        // The safe call skips the window setup when the fragment is not shown as a dialog and so
        // has no dialog.
        dialog?.apply {
            setCanceledOnTouchOutside(true)
            // With decor fitting turned off, the sheet can draw behind the system bars, and the
            // content becomes responsible for any insets.
            window?.let { dialogWindow ->
                WindowCompat.setDecorFitsSystemWindows(dialogWindow, false)
            }
        }
        binding.composeView.setContent {
            // viewModel() returns the instance held by the fragment's view model store, so
            // recompositions reuse one view model instead of creating a new one each time.
            val viewModel: EnterpriseAppViewModel = viewModel()
            EnterpriseAppsContent(viewModel, this)
        }

        return binding.root
    }

    /** Shows a message over the app, as a short toast. */
    fun showToast(message: String) {
        // requireContext throws IllegalStateException if the fragment is already detached when a
        // caller asks for a toast.
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /** Opens the chosen app's page in the app's web view, then closes the sheet. */
    fun onEnterpriseAppSelected(model: EnterpriseAppModel) {
        val context = requireContext()
        // The flag is set only when the host is a BaseActivity; other hosts go straight on to
        // startActivity.
        if (context is BaseActivity) { context.isActivityPerformed = true }
        context.startActivity(Intent(context, BaseWebView::class.java).apply {
            putExtra("url", model.url)
            putExtra("headertitle", model.name)
            putExtra("forceOpenURL", true)
            putExtra("fromEPA", true)
        })
        // dismissAllowingStateLoss does not throw when the host state is already saved, which
        // dismiss() would do after onSaveInstanceState.
        dismissAllowingStateLoss()
    }

    @Composable
    fun showNoAppsMessage() {
        // The box has a fixed 300dp height and centres the icon and text inside it, whatever the
        // screen size.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(300.dp),
            contentAlignment = Alignment.Center
        ) {
            // The vertical scroll lets the icon and message still be reached when they do not fit
            // in the 300dp box, for example with a large font scale.
            Column(
                modifier = Modifier.then(Modifier.wrapContentSize())
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "rocket",
                    color = colorResource(R.color.hint_txt_color),
                    fontSize = 50.sp,
                    fontFamily = FontFamily(
                        Font(R.font.fa_regular_400)
                    )
                )
                Text(
                    text = "You have not been assigned any apps.",
                    modifier = Modifier.padding(20.dp),
                    color = colorResource(R.color.black),
                    fontSize = 18.sp,
                )
            }
        }
    }
}
