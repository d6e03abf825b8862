/*
 * Draws one cell of the mega-menu grid in Compose, with the grid calling the instance once per
 * index. A tap on an entry with children stores its id in Cache.megaMenuParentSelectionId and
 * moves navController to that entry's sub-menu page, leaving the dialog open. A tap on any other
 * entry starts its screen and then closes the dialog.
 */
package com.ms.engage.widget

import android.app.Dialog
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.ms.engage.Cache.Cache
import com.ms.engage.utils.Utility
import kotlinx.coroutines.CoroutineScope
import ms.imfusion.model.BaseGridModel

/**
 * One cell of the mega-menu grid: the entry's name; a tap on an entry with children opens its
 * page, any other entry opens its screen and closes the menu dialog.
 */
class MegaMenuItemsContent(
    val list: ArrayList<*>,
    val context: Context,
    val enabled: Boolean,
    val scope: CoroutineScope,
    val navController: NavHostController,
    val dialog: Dialog
) {

    @Composable
    operator fun invoke(gridItemScope: LazyGridItemScope, index: Int) {
        // A non-BaseGridModel item draws nothing, so that cell stays blank instead of throwing.
        val model = list[index] as? BaseGridModel ?: return
        Text(
            text = model.displayName ?: model.name ?: "",
            textAlign = TextAlign.Center,
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = enabled) {
                    // Both checks are needed: an entry flagged hasChild but with an empty child
                    // list opens as a screen.
                    if (model.hasChild && model.childGridModels.isNotEmpty()) {
                        // The id is stored before navigating, so checkIfParentIdPresent can later
                        // find which list holds the open parent.
                        Cache.megaMenuParentSelectionId = model.id
                        // A null id becomes the route SubMenuNav("").
                        navController.navigate(SubMenuNav(model.id ?: ""))
                    } else {
                        Utility.callActivity(model, context)
                        // The dialog closes only on this path; the child path keeps it open to
                        // show the sub-menu page.
                        dialog.dismiss()
                    }
                }
                .padding(12.dp)
        )
    }
}
