/*
 * Shows a message and, below it, the names of the users an action left out, in the order of
 * excludeUserList. The message stays in place while the names scroll in their own list.
 */
package com.ms.assistantcore.ui.recent

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.ms.engage.Cache.EngageUser
import com.ms.engage.R

/** The users left out of an action, under the message that says why. */
@Composable
fun RecentComposeLambda(excludeUserList: List<EngageUser>, message: String) {
    // The 16dp padding frames both the message and the list beneath it.
    Column(modifier = Modifier.fillMaxWidth().padding(16.dp)) {
        Text(text = message, fontSize = 15.sp, color = colorResource(R.color.black_dark))
        // The LazyColumn scrolls on its own, and the 10dp top padding separates it from the
        // message.
        LazyColumn(modifier = Modifier.padding(top = 10.dp)) {
            // A user whose name is null still gets a row, shown blank.
            items(excludeUserList) { user ->
                Text(
                    text = user.name ?: "",
                    modifier = Modifier.padding(vertical = 6.dp),
                    fontSize = 14.sp,
                    color = colorResource(R.color.grey_about)
                )
            }
        }
    }
}
