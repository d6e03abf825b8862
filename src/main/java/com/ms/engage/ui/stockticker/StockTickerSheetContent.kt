/*
 * Renders the body of a stock ticker bottom sheet: a panel with rounded top corners, a drag
 * handle, a Done label that closes the sheet, and a section picked from the view model's current
 * state. The state is collected as Compose state, so each new value redraws the section. Success
 * and cached-data states both show details only when the shared cache holds a model; otherwise
 * they show an empty message.
 */
package com.ms.engage.ui.stockticker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.Cache
import com.ms.engage.R

/**
 * Keeps the sheet so the Done label can dismiss it. Calling an instance like a function emits the
 * composable content.
 */
class StockTickerSheetContent(private val bottomSheet: StockTickerBottomSheet) {

    @Composable
     operator fun invoke() {
        // viewModel() returns the instance scoped to the nearest ViewModelStoreOwner, so
        // recompositions reuse the same view model and its state.
        val mViewModel: StockTickerViewModel = viewModel()
        val colorRecentSentMsg = colorResource(R.color.recentPplBg)
        Column(
            modifier = Modifier
                .background(colorRecentSentMsg, RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomEnd = 0.dp, bottomStart = 0.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Drag Handle
            val handleModifier = Modifier
                .padding(vertical = 10.dp)
                .width(30.dp)
                .height(5.dp)

            // The handle is half-transparent white in dark theme and half-transparent black
            // otherwise. It is centred on its own even though the column aligns children to the
            // start.
            Box(modifier = UiHelper.createRoundedBackground(
                5f, handleModifier,
                if (isSystemInDarkTheme()) Color.White.copy(alpha = 0.5f) else Color.Black.copy(alpha = 0.5f)
            ).align(Alignment.CenterHorizontally))

            val doneButton = stringResource(R.string.done)
            // Done Button at CenterEnd

            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(start = 20.dp, top = 10.dp, end = 20.dp, bottom = 2.dp)
                , contentAlignment = Alignment.TopStart) {
                // Only the text is clickable, placed at the end of the full-width box, and tapping
                // it dismisses the sheet.
                Text(text = doneButton,
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clickable(onClick =
                        {
                            bottomSheet.dismiss()
                        }),
                    color = colorResource(R.color.theme_color),
                    fontSize = 20.sp,
                    textAlign = TextAlign.Center
                )
            }

            // Content for the current loading state
            val state = mViewModel.state.collectAsState().value
            when (state) {
                is StockTickerState.Failed -> MessageView(state.msg)
                is StockTickerState.Progress -> ProgressView()
                is StockTickerState.Success -> {
                    // Success and ShowCacheData render the same way: details come from the Cache,
                    // not from the state, so a null cached model falls back to an empty message.
                    if (Cache.stockStickerModel != null) {
                        StockTickerDetails()
                    } else {
                        MessageView("")
                    }
                }
                is StockTickerState.ShowCacheData -> {
                    if (Cache.stockStickerModel != null) {
                        StockTickerDetails()
                    } else {
                        MessageView("")
                    }
                }
                // Empty is matched by equality rather than by a type check.
                StockTickerState.Empty -> MessageView("")
            }
        }
    }


}
