package com.ms.assistantcore.ui.recent

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.assistantcore.R
import com.ms.assistantcore.nw.model.Session

// The recent sessions grouped under a title (the title as key): the group's sticky header and its rows.

/** The sticky header of one group (its index in the list is not used): its title. */
fun RecentListHeaderContent(entry: Map.Entry<String, MutableList<Session>>): @Composable LazyItemScope.(Int) -> Unit = {
    Text(
        text = entry.key,
        modifier = Modifier.fillMaxWidth().background(colorResource(R.color.screen_bg)).padding(8.dp, 12.dp, 8.dp, 6.dp),
        color = colorResource(R.color.textColorSecondary),
        fontSize = 14.sp
    )
}

/**
 * Row index of one group: the session's card, the group's cards joined into one rounded block; a tap
 * hands the session's id to navigateToDetails.
 */
fun RecentListGroupContent(
    entry: Map.Entry<String, MutableList<Session>>,
    listSize: Int,
    model: RecentSessionViewModel,
    navigateToDetails: (String) -> Unit
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val shape = when {
        listSize == 1 -> allRound
        index == 0 -> shapeTop
        index == listSize - 1 -> shapeBottom
        else -> noRound
    }
    RecentItem(Modifier.padding(horizontal = 6.dp), entry.value[index], shape, model) { navigateToDetails(it.id.toString()) }
}
