package com.ms.assistantcore.ui.compose

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.ms.assistantcore.R
import com.ms.assistantcore.nw.model.Message

// The options menu of an answer: rate it good or bad, or copy it.

/** An icon-font glyph (its ligature name) before the label. */
@Composable
private fun MenuItemRow(glyph: String, font: FontFamily, label: Int) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(glyph, fontFamily = font, color = colorResource(R.color.textColorSecondary), modifier = Modifier.padding(end = 8.dp))
        Text(stringResource(label), color = colorResource(R.color.textColor))
    }
}

/** Label of the good-answer item. */
fun MenuItemLabelContent(item: Message, font: FontFamily): @Composable () -> Unit = { MenuItemRow("thumbs-up", font, R.string.good_response) }

/** Label of the bad-answer item. */
fun MenuItemIconContent(item: Message, font: FontFamily): @Composable () -> Unit = { MenuItemRow("thumbs-down", font, R.string.bad_response) }

/** Label of the copy item. */
fun MenuItemLogoutContent(viewModel: MaGPTViewModel, item: Message, font: FontFamily): @Composable () -> Unit = { MenuItemRow("copy", font, R.string.copy_to_clipboard) }

/** Rates the answer: kind 0 good, 1 bad; closes the menu. */
class MenuItemSelectClick(
    val item: Message,
    val viewModel: MaGPTViewModel,
    val menuExpand: MutableState<Boolean>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        menuExpand.value = false
        viewModel.sendFeedback(item, kind == 0, "")
    }
}

/** Copies the answer to the clipboard, has the screen confirm it, and closes the menu. */
class MenuNavigationClick(
    val viewModel: MaGPTViewModel,
    val item: Message,
    val context: Context,
    val menuExpand: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        menuExpand.value = false
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.share), item.bot_msg.orEmpty()))
        viewModel.toastMessage.intValue = R.string.str_copied
    }
}
