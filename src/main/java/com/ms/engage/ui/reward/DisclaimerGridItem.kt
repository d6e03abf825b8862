/*
 * Shows a grid item that puts a localized disclaimer label above the terms from the view model,
 * inside a thin rounded border. The class is itself a three-argument function, so the grid can
 * take it as item content. When called, it runs its composable block with the composer and marker
 * it is given.
 */
package com.ms.engage.ui.reward

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.engage.R
import com.ms.engage.ui.reward.viewmodel.GiftCardViewModel


// File: DisclaimerGridItem.kt
class DisclaimerGridItem(val viewModel: GiftCardViewModel) : Any(),
    Function3<LazyGridItemScope, Composer, Int, Unit> {

    /**
     * Renders the disclaimer as one grid item. The scope argument is never read, so
     * only the view model decides the text.
     */
    override fun invoke(scope: LazyGridItemScope, composer: Composer, marker: Int) {
        (@Composable {
        // The label, a colon and a line break come before the terms. If getTerms() returns "Valid
        // in stores", the text becomes "<label>: \nValid in stores".
        val terms = viewModel.getTerms().let {
            stringResource(R.string.str_disclaimer) + ": " + "\n" + it
        }
        // Modifier order matters here: the first 10dp padding is a margin outside the border, and
        // the later 15/10dp padding is space inside it. RoundedCornerShape(5) takes an Int, which
        // sets the corner size as a percent.
        Text(
            text = terms,
            modifier = Modifier.padding(10.dp)
                .border(1.dp,
                    colorResource(R.color.black).copy(alpha = 0.3f),
                    RoundedCornerShape(5))
                .padding(horizontal = 15.dp, vertical = 10.dp),
            color = colorResource(R.color.black).copy(alpha = 0.8f),
            fontSize = 13.sp
        )
            } as (Composer, Int) -> Unit)(composer, marker)
    }
}
