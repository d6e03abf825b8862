package com.ms.engage.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.Cache.GridData
import com.ms.engage.EngageApp
import com.ms.engage.utils.Utility

/** The unread counts the header menu shows beside Messages and Chat. */
class HeaderActionMenuViewModel : ViewModel() {
    val dmCount: MutableState<String> = mutableStateOf("0")
    val chatCount: MutableState<String> = mutableStateOf("0")
}

/**
 * The header bar's "more" sheet: the top-bar modules after the first, each opening its screen, with
 * the unread counts of Messages and Chat.
 */
class HeaderActionMenuBottomSheet : BottomSheetDialogFragment() {

    lateinit var viewModel: HeaderActionMenuViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(requireActivity())[HeaderActionMenuViewModel::class.java]
        return ComposeView(requireContext()).apply {
            setContent { HeaderActionMenuContent(this@HeaderActionMenuBottomSheet)() }
        }
    }

    /** Opens the module of the top-bar entry and closes the sheet. */
    fun widget(key: String) {
        val model = GridData.getApps(EngageApp.getAppType(), 0)?.firstOrNull { it.id == key || it.modelID == key }
        if (model != null) {
            Utility.callActivity(model, requireActivity())
        }
        dismiss()
    }

    /** The name shown for a top-bar entry: its module's name, or the key itself. */
    fun getName(key: String, context: Context): String {
        val navigation = ConfigurationCache.getTopBarNavigationList().firstOrNull { it.key == key }
        val model = GridData.getApps(EngageApp.getAppType(), 0)?.firstOrNull { it.id == key || it.modelID == key }
        return model?.displayName ?: navigation?.key ?: key
    }

    /** The unread count bubble at the end of an entry's row. */
    @Composable
    fun showBadge(scope: BoxScope, count: String) {
        with(scope) {
            Text(
                text = count,
                color = Color.White,
                fontSize = 11.sp,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .background(Color.Red, CircleShape)
                    .padding(horizontal = 6.dp, vertical = 2.dp)
            )
        }
    }
}
