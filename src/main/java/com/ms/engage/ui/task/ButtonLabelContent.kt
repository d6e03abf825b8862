/*
 * Adds a toolbar-related Android view inside an animated Compose block. It casts its untyped
 * states and ref to Boolean and String for TaskSummaryContentLambda, then runs that lambda to
 * build the view.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.ms.engage.widget.MAToolBar
import kotlin.jvm.internal.Ref

internal class ButtonLabelContent(
    private val state: MutableState<*>,
    private val otherState: MutableState<*>,
    private val context: Context,
    private val toolBarRef: Ref.ObjectRef<*>,
    private val toolBar: MAToolBar
) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // AndroidView calls the factory to create the view, so the casts and the lambda run when
        // the view is built, not on each recomposition.
        AndroidView(factory = { TaskSummaryContentLambda(state as MutableState<Boolean>, otherState as MutableState<Boolean>, context, toolBarRef as Ref.ObjectRef<String>, toolBar)(it) as View }, modifier = Modifier.fillMaxWidth())
    }
}
