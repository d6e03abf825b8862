package com.ms.engage.ui.post

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ms.assistantcore.ui.recent.RecentComposeLambda
import com.ms.engage.Cache.Cache
import com.ms.engage.R

/**
 * The "post on behalf of" sheet (arguments projectID, isForUpdate): the executives the assistant
 * may post for; the one picked becomes Cache.selectedBehalfOf and the sheet closes.
 */
class AssistantListDialog : BottomSheetDialogFragment() {
    /** Whether the sheet is for an update (its title says so). */
    val assistantList: Boolean get() = arguments?.getBoolean("isForUpdate", false) ?: false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomAlertRoundCornerDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val content = RecentComposeLambda(8, this, AssistantListCallback(this))
        return ComposeView(requireContext()).apply { setContent { content() } }
    }
}

/** The sheet's card tap: the choice is made, the sheet closes. */
class AssistantListCallback(private val dialog: AssistantListDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissAllowingStateLoss()
    }
}

/** The sheet's content: the executives list (for an update when isUpdate). */
@Composable
fun AssistantListContent(isUpdate: Boolean, onClick: () -> Unit) {
    AssistantListUI(isUpdate, onClick)
}

/** Bumped when a card is picked, so every card re-reads Cache.selectedBehalfOf. */
private val behalfOfPicks = mutableStateOf(0)

/** One executive: photo, name, designation, and a radio that picks them as the one to post for. */
@Composable
fun ExecutiveUserCardContent(user: ExecutiveUser) {
    val selected = behalfOfPicks.value.let { Cache.selectedBehalfOf?.id == user.id }
    Row(
        modifier = Modifier.fillMaxWidth().padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        AsyncImage(
            model = user.imageUrl,
            contentDescription = user.name,
            modifier = Modifier.size(40.dp).clip(CircleShape)
        )
        Column(modifier = Modifier.weight(1f).padding(start = 12.dp)) {
            Text(text = user.name, fontSize = 16.sp, color = colorResource(R.color.black_dark))
            if (user.designation.isNotEmpty()) {
                Text(text = user.designation, fontSize = 13.sp, color = colorResource(R.color.grey_about))
            }
        }
        RadioButton(selected = selected, onClick = {
            Cache.selectedBehalfOf = user
            behalfOfPicks.value++
        })
    }
}
