package com.ms.engage.ui.reward

import android.content.Context
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.ms.engage.R

/** The inside of a catalogue card: the brand's picture over its name. */
class CatalogItemContent(val context: Context, val imageUrl: String, val brandName: String) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Column {
            SimpleDraweeViewComposable(Modifier.fillMaxWidth().height(100.dp), R.drawable.gifts, imageUrl)
            Text(text = brandName, maxLines = 2, overflow = TextOverflow.Ellipsis, modifier = Modifier.padding(8.dp))
        }
    }
}
