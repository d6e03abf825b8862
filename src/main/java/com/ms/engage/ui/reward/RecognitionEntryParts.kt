package com.ms.engage.ui.reward

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.ms.engage.R
import com.ms.engage.ui.reward.viewmodel.RecognitionEntry

/** The options of a recognition entry, one rounded chip each, by name. */
@Composable
fun FeatureImageSetListener(entry: RecognitionEntry) {
    entry.options.forEach { option ->
        val label = option["name"] ?: option["label"] ?: option.values.firstOrNull() ?: ""
        Text(
            text = label,
            modifier = Modifier
                .padding(4.dp)
                .background(colorResource(R.color.gray_holo_light), RoundedCornerShape(12.dp))
                .padding(horizontal = 10.dp, vertical = 4.dp)
        )
    }
}

/**
 * A tapped recognition value: a link value ("UL", "TL" or "OL" before the colon) opens that
 * colleague, team or location (its id in the entry's value object, else the entry's id).
 */
fun EntryClickListener(entryPrefix: String, context: Context, entry: RecognitionEntry) {
    if (entryPrefix.isEmpty()) return
    openUser(entry.valueObject["id"] ?: entry.id, context, entryPrefix)
}

/** A recognised colleague's name in the recognition widget: that colleague's profile opens. */
fun openUserTimeline(context: Context, userId: String) {
    openUser(userId, context, "UL")
}

/** The colleague a recognition is designated to (an option of the entry): that colleague's profile opens. */
fun onDesignatedToClick(context: Context, option: HashMap<String, String>) {
    openUser(option["id"] ?: option["value"] ?: "", context, "UL")
}
