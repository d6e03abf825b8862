package com.ms.engage.ui.reward

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ms.engage.R

/**
 * The inside of a catalogue card: the brand's picture over its name. A composable content as the
 * Compose runtime calls it (composer, changed), like the grid's other contents (a class declared
 * as a composable function type has no such method, and the catalogue threw on drawing a card).
 */
class CatalogItemContent(val context: Context, val imageUrl: String, val brandName: String) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        (@Composable {
        Column {
            SimpleDraweeViewComposable(Modifier.fillMaxWidth().height(100.dp), R.drawable.gifts, imageUrl)
            Text(text = brandName, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(8.dp))
        }
        } as (Composer, Int) -> Unit)(composer, 0)
    }
}
