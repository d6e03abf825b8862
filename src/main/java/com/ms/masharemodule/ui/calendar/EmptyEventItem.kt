/*
 * Draws the placeholder row shown in a lazy calendar list when there are no events: a full-width
 * box of fixed height with a centred, localised grey message. The only state is the ColorModel,
 * whose userLocale chooses the message language.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.ui.common.ColorModel
import com.ms.masharemodule.ui.common.grey_about
import com.ms.masharemodule.ui.utility.StringUtil

import masharemodule.shared.generated.resources.Res
import masharemodule.shared.generated.resources.str_no_event_available

/**
 * Holds no state of its own. colorModel is read only for userLocale, which goes to
 * StringUtil.getMAString with the string resource.
 */
class EmptyEventItem(
    val colorModel: ColorModel
) {
    /**
     * A member extension on LazyItemScope, so a caller needs both this object and a lazy item
     * scope as receivers, such as inside an item { } block.
     */
    @Composable
    operator fun LazyItemScope.invoke() {
        // The fixed 200dp height keeps the empty state the same size however short the message is.
        // contentAlignment centres the column on both axes.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(200.dp),
            contentAlignment = Alignment.Center
        ) {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The 15dp horizontal padding and centred alignment keep a wrapped message
                // balanced and away from the row edges.
                Text(
                    text = StringUtil.getMAString(Res.string.str_no_event_available,colorModel.userLocale),
                    modifier = Modifier.padding(horizontal = 15.dp),
                    color = grey_about,
                    textAlign = TextAlign.Center
                )
                // The 5dp spacer makes the centred column taller, so the text sits slightly above
                // the box centre.
                Spacer(Modifier.height(5.dp))
            }
        }
    }
}
