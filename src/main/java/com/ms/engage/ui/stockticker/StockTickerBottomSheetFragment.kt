/*
 * Shows the stock ticker in a round-cornered bottom sheet that closes on a touch outside it. The
 * binding's compose view hosts StockTickerSheetContent, which is built with this fragment.
 */
package com.ms.engage.ui.stockticker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.engage.R
import com.ms.engage.databinding.BottomSheetMenuDialogBinding

/** The bottom sheet that shows the company's stock ticker; its Done text dismisses it. */
class StockTickerBottomSheet : BottomSheetDialogFragment() {
    lateinit var binding: BottomSheetMenuDialogBinding

    companion object {
        const val TAG = "StockTickerBottomSheet"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is created, so the round-corner style applies to it.
        setStyle(STYLE_NORMAL, R.style.CustomAlertRoundCornerDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BottomSheetMenuDialogBinding.inflate(inflater, container, false)
        dialog?.setCanceledOnTouchOutside(true)
        val content = StockTickerSheetContent(this)
        binding.composeView.setContent { content() }
        return binding.root
    }
}
