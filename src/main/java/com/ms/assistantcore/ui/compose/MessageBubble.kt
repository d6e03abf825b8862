/*
 * Draws one side of a chat exchange as a bubble no wider than 300dp: a Row aligned by isBot holds
 * a rounded Column with a small name line above the text. An answer goes through
 * DefaultLinkifyText and, once it has text, gets an Options button whose dropdown has three items
 * from MessageMenuItems. Those items act on parentMsg and viewModel, not on msg, so rating sends
 * feedback for parentMsg.id and copying takes parentMsg.bot_msg. A question is drawn as plain 16sp
 * text with no menu.
 */
package com.ms.assistantcore.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.R
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Message
import com.ms.assistantcore.ui.theme.seed
import com.ms.assistantcore.util.DefaultLinkifyText

/**
 * One side of a chat message: the user's question at the end edge on a white card, or the
 * assistant's answer (msg) at the start edge on the brand colour, with its links live and an options
 * menu to rate the answer or copy it. parentMsg is the question and answer pair msg belongs to.
 * isPdfGenerationSupported is handed in by the callers; no PDF action exists in this module.
 */
@Composable
fun MessageBubble(
    msg: String,
    parentMsg: Message,
    assistant: Assistant?,
    isPdfGenerationSupported: Boolean,
    viewModel: MaGPTViewModel,
    isBot: Boolean,
) {
    // Only the arrangement flips with isBot; the 300dp cap on the inner Column is what leaves the
    // open space on the other side.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp),
        horizontalArrangement = if (isBot) Arrangement.Start else Arrangement.End,
    ) {
        // The background is applied before the 10dp padding, so the colour fills the padded area
        // and the text sits 10dp inside the rounded edge.
        Column(
            modifier = createRoundedBackground(
                12,
                Modifier.widthIn(max = 300.dp),
                if (isBot) seed else colorResource(R.color.whiteCard),
            ).padding(10.dp)
        ) {
            // For an answer the name line is the assistant's name, or empty when assistant is
            // null; for a question it is the str_you string.
            Text(
                text = if (isBot) assistant?.name.orEmpty() else stringResource(R.string.str_you),
                color = if (isBot) colorResource(R.color.colorOnPrimary) else colorResource(R.color.textColor),
                fontSize = 12.sp,
            )
            if (isBot) {
                // msg is drawn here while the copy item reads parentMsg.bot_msg; MessageBotItem
                // passes item.bot_msg.orEmpty() as msg, so the two hold the same text.
                DefaultLinkifyText(Modifier.padding(top = 4.dp), msg)
                // The menu is offered once the answer has arrived
                if (msg.isNotEmpty()) {
                    // Remembered per bubble, so whether the menu is open survives the
                    // recompositions caused by a streaming answer.
                    val menuExpand = remember { mutableStateOf(false) }
                    // The icon font is built once per bubble and shared by all three item labels,
                    // whose glyph text is a ligature name.
                    val font = remember { FontFamily(Font(R.font.fa_light_300)) }
                    // The context is read during composition because the copy click runs outside
                    // it and needs it for the clipboard service.
                    val context = LocalContext.current
                    // The Box anchors the DropdownMenu to the Options button.
                    Box {
                        TextButton(onClick = { menuExpand.value = true }) {
                            Text(stringResource(R.string.options), color = colorResource(R.color.colorOnPrimary))
                        }
                        DropdownMenu(expanded = menuExpand.value, onDismissRequest = { menuExpand.value = false }) {
                            // The first two items share MenuItemSelectClick: kind 0 sends good
                            // feedback and kind 1 bad, both with an empty comment, and both close
                            // the menu.
                            DropdownMenuItem(
                                text = MenuItemLabelContent(parentMsg, font),
                                onClick = MenuItemSelectClick(parentMsg, viewModel, menuExpand, 0),
                            )
                            DropdownMenuItem(
                                text = MenuItemIconContent(parentMsg, font),
                                onClick = MenuItemSelectClick(parentMsg, viewModel, menuExpand, 1),
                            )
                            // MenuItemLogoutContent and MenuNavigationClick draw and perform the
                            // copy item: the answer goes to the clipboard and toastMessage is set
                            // to str_copied.
                            DropdownMenuItem(
                                text = MenuItemLogoutContent(viewModel, parentMsg, font),
                                onClick = MenuNavigationClick(viewModel, parentMsg, context, menuExpand),
                            )
                        }
                    }
                }
            } else {
                // A question gets no link handling and no menu.
                Text(
                    text = msg,
                    modifier = Modifier.padding(top = 4.dp),
                    color = colorResource(R.color.textColor),
                    fontSize = 16.sp,
                )
            }
        }
    }
}
