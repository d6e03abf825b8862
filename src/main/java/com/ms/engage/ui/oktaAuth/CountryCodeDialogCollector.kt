/*
 * Opens a single-choice country code dialog in response to press interactions from a Compose
 * interaction source. Only a Release event opens it, and any other interaction is ignored. The
 * country code string array fills a RadioButtonAdapter, and the entry equal to selectedCode starts
 * checked. Choosing an entry goes to CountryCodeSelectListener, which is given the codes and the
 * same selectedCode state.
 */
package com.ms.engage.ui.oktaAuth

import android.content.Context

import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.interaction.Interaction
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState

import com.ms.engage.R
import com.ms.engage.ui.feed.CancelClickListener
import com.ms.engage.utils.RadioButtonAdapter
import com.ms.engage.utils.UiUtility

import kotlinx.coroutines.flow.FlowCollector

import listeners.CountryCodeSelectListener

class CountryCodeDialogCollector(
    private val context: Context,
    private val selectedCode: MutableState<String>,
) :
    FlowCollector<Interaction> {
    override suspend fun emit(value: Interaction) {
        when (value) {
            is PressInteraction.Release -> {
                val builder = AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
                builder.setTitle(context.getString(R.string.country_code))
                builder.setIcon(0)
                builder.setCancelable(true)
                val codes = context.resources.getStringArray(R.array.country_code)
                // indexOf gives -1 when the current value is not in the array, and in that case no
                // item starts checked.
                val index = codes.asList().indexOf(selectedCode.value)
                // The positive button is labelled cancel and uses CancelClickListener with code 8.
                builder.setPositiveButton(R.string.cancel_txt, CancelClickListener(8))
                val codeList = ArrayList<String>(codes.asList())
                val customAdapter = RadioButtonAdapter(
                    context,
                    codeList,
                    R.layout.radio_button_adapter_list_item
                )
                val dialog = builder.setSingleChoiceItems(
                    customAdapter, index, CountryCodeSelectListener(
                        6, codes, selectedCode
                    )
                ).create()
                // The dialog is shown through UiUtility, which receives the title again, instead
                // of a direct show call.
                UiUtility.showThemeAlertDialog(dialog, context, context.getString(R.string.country_code))
            }
        }
    }
}
