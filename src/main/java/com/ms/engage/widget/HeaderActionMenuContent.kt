/*
 * Draws the body of a header action bottom sheet as a Compose column: a drag handle, then one
 * clickable row for each top-bar navigation entry from ConfigurationCache except the first. Each
 * row shows an icon glyph and a label that the bottom sheet resolves from the entry key, and a tap
 * passes that key to bottomSheet.widget. Rows keyed "Chat" or "Messages" can also show a count
 * badge, taken from the view model's chatCount and dmCount values.
 */
package com.ms.engage.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.AssistantResources
import com.ms.assistantcore.ui.compose.createRoundedBackground
import com.ms.engage.Cache.ConfigurationCache
import com.ms.engage.R
import com.ms.engage.ui.consent.TopBarNavigation
import com.ms.engage.utils.KUtility

class HeaderActionMenuContent(
    val bottomSheet: HeaderActionMenuBottomSheet
) {

    /**
     * Declared as invoke so a holder can call an instance directly, as content(), inside another
     * composable.
     */
    @Composable
    operator fun invoke() {
        // remember keeps the same count objects across recompositions; their current values are
        // read through value when the badge is built.
        val dmChatCount=remember{ bottomSheet.viewModel.dmCount }
        val groupsChatCount=remember{ bottomSheet.viewModel.chatCount }
        val strNew=stringResource(R.string.str_new)
        val str99=stringResource(R.string.str_99_plus)
        Column(
            modifier = Modifier
                .background(colorResource(id = R.color.recentPplBg), shape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp, bottomEnd = 0.dp, bottomStart = 0.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Half-alpha white on a dark theme and half-alpha black on a light one, used only for
            // the drag handle colour.
            val text50percent = if(isSystemInDarkTheme()) Color.White.copy(alpha=0.5f) else Color.Black.copy(alpha=0.5f)
            val navigationList = ConfigurationCache.getTopBarNavigationList()
            // Drag handle, a 30 by 5 dp rounded bar centred at the top of the sheet.
            Box(
                modifier = createRoundedBackground(5f,Modifier.padding(vertical= 6.dp)
                    .width(30.dp)
                    .height(5.dp),text50percent)
                    .align(Alignment.CenterHorizontally)
            )

            navigationList.forEachIndexed { index, navigation ->
                val key=navigation.key
                // Index 0 is skipped, so a list of four entries produces three rows.
                if(index==0){
                    //the first entry is not listed
                } else{
                    val moduleIcon = navigationList[index].moduleIcon
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 10.dp)
                            ,
                        contentAlignment =Alignment.TopStart ,
                    ){
                        Row(
                            modifier =Modifier
                                .fillMaxWidth()
                                .clickable{bottomSheet.widget(key)}
                                .padding(horizontal = 6.dp, vertical = 15.dp) ,
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Only the "far fa-" prefix is removed, so "far fa-comments" becomes
                            // "comments". That text is drawn in the font family from
                            // KUtility.getIconStyle, so the glyph depends on that font.
                            val icon = moduleIcon.replace("far fa-", "")
                            val iconColor = colorResource(id = AssistantResources.color.textColor)
                            val fontFamily = KUtility.getIconStyle()

                            Text(
                                text = icon,
                                Modifier
                                    .padding(end = 10.dp)
                                    .padding(3.dp)
                                    .width(35.dp) ,
                                color = iconColor,
                                fontSize = 20.sp,
                                fontFamily = fontFamily,
                                textAlign = TextAlign.Center
                            )

                            // The label comes from bottomSheet.getName, which receives the
                            // composition's Context together with the entry key.
                            val moduleNameText = LocalContext.current
                            val text = bottomSheet.getName(key , moduleNameText)
                            Text(
                                text = text,
                                modifier = Modifier.align(Alignment.CenterVertically),
                                color = colorResource(id = AssistantResources.color.textColor),
                                fontSize = 18.sp
                            )
                        }
                        if(key=="Chat" || key=="Messages"){
                            // "Chat" reads the group count and "Messages" reads the direct-message
                            // count.
                            var chatCount = if(key=="Chat")groupsChatCount.value else dmChatCount.value
                            // The "new" replacement applies only to Chat, so a "new" value on
                            // Messages is shown as it is.
                            if(key=="Chat" && chatCount == "new") chatCount=strNew
                            // A raw "99" is shown as the str_99_plus string.
                            if(chatCount=="99")chatCount=str99
                            // A "0" count adds no badge. Any other value, including the replaced
                            // strings, is passed to showBadge inside this Box.
                            if (chatCount != "0")bottomSheet.showBadge(this@Box,chatCount)
                        }
                    }
                    // A divider follows every listed row except the one for the last entry.
                    if(index !=navigationList.size-1){
                        Divider(
                            modifier = Modifier.height(.6.dp),
                            color = colorResource(id = R.color.chat_divider)
                        )
                    }
                }
            }
            // Blank 20 dp spacer below the last row.
            Box(modifier=Modifier.height(20.dp))
        }

    }
}
