/*
 * Provides shared Compose UI helpers: a link-aware text view bridged in from the Android view
 * system, alert and progress dialogs, a generic dropdown selector, a top app bar that switches
 * layout, a typewriter-style text reveal, and a Custom Tab launcher with a fallback. Each helper
 * keeps its own state through remember, so separate call sites never share state. Callers own the
 * data: dialogs close only through the supplied dismiss callback, and the spinner reports choices
 * without storing the selection itself.
 */
package com.ms.assistantcore.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import androidx.annotation.StringRes
import androidx.browser.customtabs.CustomTabsIntent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.DropdownMenu
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material3.rememberTopAppBarState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.text.util.LinkifyCompat
import com.microsoft.intune.mam.client.widget.MAMTextView
import com.ms.assistantcore.R
import kotlin.random.Random
import kotlinx.coroutines.delay

@Composable
fun DefaultLinkifyText(modifier: Modifier = Modifier, text: String?) {
    val context = LocalContext.current
    // Remembering the view keeps one MAMTextView for the life of this composition, so the factory
    // always returns the same instance.
    val textView = remember { MAMTextView(context) }
    AndroidView(
        factory = { textView },
        modifier = modifier
    ) { view ->
        view.movementMethod = LinkMovementMethod.getInstance()
        // addLinks runs after the text is set, so the links come from this text.
        view.text = text
        // The update block reruns on each recomposition, so the text, links and colour are all
        // applied again every time, not only once.
        LinkifyCompat.addLinks(view, Linkify.ALL)
        view.setTextColor(context.getColor(R.color.colorOnPrimary))
    }
}

@Composable
fun ShowAlertDialog(msg: String,
                    title: String? = "",
                    @StringRes confirmTextRes: Int = R.string.str_done,
                    dismissable: Boolean = false,
                    dismiss: () -> Unit) {

    // A null or empty title selects the second layout, which has no title slot and shows the
    // message through MessageTextContent instead of LinkifyTextContent.
    if (!title.isNullOrEmpty()) {

        AlertDialog(
            properties = DialogProperties(dismissOnClickOutside = dismissable),
            onDismissRequest = remember(dismissable, dismiss) {
                {
                    if (dismissable) dismiss()
                }
            },
            confirmButton = {
                TextButtonContent(text = confirmTextRes) {
                    dismiss()
                }
            },
            title = { TextLabelContent(title = title) },
            text = { LinkifyTextContent(message = msg) },
            shape = MaterialTheme.shapes.small,
            containerColor = colorResource(R.color.whiteCard),
        )


    } else {

        AlertDialog(
            properties = DialogProperties(dismissOnClickOutside = dismissable),
            onDismissRequest = remember(dismissable, dismiss) {
                {
                    if (dismissable) dismiss()
                }
            },
            confirmButton = {
                TextButtonContent(confirmTextRes) {
                    dismiss()
                }
            },
            text = { MessageTextContent(message = msg) },
            shape = MaterialTheme.shapes.small,
            containerColor = colorResource(R.color.whiteCard),
        )
    }
}

@Composable
fun ShowProgressDialog() {
    // The empty onDismissRequest and the disabled back and outside dismissal keep the dialog up
    // until the caller stops composing it.
    Dialog(
        onDismissRequest = {},
        DialogProperties(
            dismissOnBackPress = false,
            dismissOnClickOutside = false,
            usePlatformDefaultWidth = true
        ),
    ) {
        CircularProgressIndicator()
    }
}


@Composable
fun <T> Spinner(
    modifier: Modifier = Modifier,
    menuModifier: Modifier = Modifier,
    items: List<T>,
    selectedItem: T,
    onItemSelected: (T) -> Unit,
    selectedItemFactory: @Composable (Modifier, T) -> Unit,
    dropdownItemFactory: @Composable (T, Int) -> Unit,
) {
    // Only the open or closed state lives here, and selectedItem is never changed by this
    // function, so the caller must pass the new value back after onItemSelected.
    val expanded = remember { mutableStateOf(false) }
    Box(
        modifier = modifier.wrapContentSize(Alignment.TopStart),
        contentAlignment = Alignment.TopStart
    ) {
        // The click handler is handed to selectedItemFactory as a Modifier, so the menu can open
        // only if the factory applies that modifier.
        selectedItemFactory(Modifier.clickable(onClick = { expanded.value = true }), selectedItem)
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = menuModifier
        ) {
            // The index given to dropdownItemFactory is the item's position in items. Choosing an
            // entry reports it first and then closes the menu.
            items.forEachIndexed { index, item ->
                DropdownMenuItem(
                    onClick = {
                        onItemSelected(item)
                        expanded.value = false
                    },
                    text = {
                        dropdownItemFactory(item, index)
                    }
                )
            }
        }
    }
}


@ExperimentalMaterial3Api
@Composable
fun ToolBarMA(
    centerAligned: Boolean,
    title: @Composable () -> Unit,
    navigationIcon: @Composable () -> Unit,
    colors: TopAppBarColors,
    behavior: TopAppBarScrollBehavior? = TopAppBarDefaults.pinnedScrollBehavior(rememberTopAppBarState()),
) {
    // The same title, icon, colours and scroll behaviour go to either bar. A null behavior is
    // passed through unchanged.
    if (centerAligned) {
        CenterAlignedTopAppBar(title = title,
            navigationIcon = navigationIcon,
            colors = colors,
            scrollBehavior = behavior)
    } else {
        TopAppBar(
            title = title,
            navigationIcon = navigationIcon,
            colors = colors,
            scrollBehavior = behavior)
    }
}

@Composable
fun TypewriterTextEffect(
    text: String,
    minDelayInMillis: Long = 10L,
    maxDelayInMillis: Long = 50L,
    minCharacterChunk: Int = 1,
    maxCharacterChunk: Int = 5,
    onEffectCompleted: () -> Unit = {},
    displayTextComposable: @Composable (currentText: String) -> Unit
) {

    // Both range checks throw during composition, before any state is created.
    if (minDelayInMillis > maxDelayInMillis) {
        throw IllegalArgumentException(
            "TypewriterTextEffect: Invalid delay range. " +
                    "minDelayInMillis ($minDelayInMillis) must be less than or equal to " +
                    "maxDelayInMillis ($maxDelayInMillis)."
        )
    }
    if (minCharacterChunk > maxCharacterChunk) {
        throw IllegalArgumentException(
            "TypewriterTextEffect: Invalid character chunk range. " +
                    "minCharacterChunk ($minCharacterChunk) must be less than or equal to " +
                    "maxCharacterChunk ($maxCharacterChunk)."
        )
    }


    // displayedText is not cleared when text changes, so the old text stays on screen until the
    // restarted effect writes its first chunk.
    var displayedText by remember { mutableStateOf("") }

    displayTextComposable(displayedText)

    // LaunchedEffect will restart its block and cancel the previous one
    // if 'text' changes.
    LaunchedEffect(text) {
        // Worked example: with a 7-character text and drawn chunks of 3 and then 5, the indices go
        // 0 to 3 and then min(8, 7) = 7. That shows the first 3 characters and then the whole
        // text.
        var currentCharIndex = 0
        val textLength = text.length

        while (currentCharIndex < textLength) {
            // nextInt excludes its upper bound, so adding 1 makes maxCharacterChunk reachable.
            // With the defaults, this draws from 1 to 5.
            val chunkSize = Random.nextInt(minCharacterChunk, maxCharacterChunk + 1)
            val nextCharIndex = (currentCharIndex + chunkSize).coerceAtMost(textLength)

            displayedText = text.substring(0, nextCharIndex)
            currentCharIndex = nextCharIndex

            // The delay also runs after the final chunk, so onEffectCompleted fires one random
            // pause after the full text appears.
            val randomDelay = Random.nextLong(minDelayInMillis, maxDelayInMillis + 1)
            delay(randomDelay)
        }
        // For an empty text the loop is skipped and this runs at once. A change of text cancels
        // the block first, so a cancelled run never reaches this call.
        onEffectCompleted()
    }
}


fun openCustomTab(activity: Context, customTabsIntent: CustomTabsIntent, uri: Uri?) {
    try {
        // Setting the package makes the Custom Tab open in Chrome.
        customTabsIntent.intent.setPackage("com.android.chrome")

        // Setting the package above limits the launch to that one app, which is why a missing
        // browser surfaces here as ActivityNotFoundException.
        customTabsIntent.launchUrl(activity, uri!!)
    } catch (e: ActivityNotFoundException) {
        // If Chrome isn't available, open the URI with any app that handles it.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri!!
        activity.startActivity(intent)
    }

}
