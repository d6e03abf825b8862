/*
 * Sets up the highlight section's shared state and passes it, with both callbacks, to
 * HighLightPostContent inside a MaterialTheme. It derives a background color from a hex string and
 * a contrasting text color from that background. It also reads the expanded flag from settings
 * preferences.
 */
package com.ms.engage.ui.feed.recentpost

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.SettingPreferencesUtility
import com.ms.engage.utils.UiUtility
import com.ms.engage.utils.toComposeColor
import androidx.compose.ui.graphics.toArgb

@Composable
fun HighLightPostContainer(
    colorHex: String,
    composeView: ComposeView,
    highlightView: HighLightPostView,
    onEmptyAction: HighlightAction,
    onLoadedAction: HighlightAction,
    titleState: MutableState<String>
) {
    // Because of remember, colorHex is read only on first composition, and later changes to the
    // argument are ignored. An empty string gives gray, and a malformed string makes parseColor
    // throw.
    val colorState = remember {
        mutableStateOf(if (colorHex.isNotEmpty()) android.graphics.Color.parseColor(colorHex).toComposeColor() else Color.Gray)
    }

    // This is recomputed on each recomposition from the current background, so text stays readable
    // if colorState changes.
    val contentColor = UiUtility.getContrastColor(colorState.value.toArgb()).toComposeColor()

    val preferences= remember { SettingPreferencesUtility.get(composeView.context) }

    // The flag defaults to true when the key is absent.
    val expanded = remember { mutableStateOf(preferences.getBoolean("is_highlight_expanded", true)) }
    // This is copied into Cache on every recomposition, so Cache follows the flag only while this
    // composable recomposes.
    Cache.isPostHighLightExpanded = expanded.value

    MaterialTheme {

        HighLightPostContent(
            highlightView, onEmptyAction, onLoadedAction,
            composeView, colorState, preferences, expanded, titleState, contentColor
        )

    }
}
