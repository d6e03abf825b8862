package com.ms.engage.ui.uac.composeui

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.assistant.AssistantIndexedFunction
import com.ms.engage.ui.task.UacItemsContent
import com.ms.engage.ui.uac.viewmodel.UACModuleState
import com.ms.engage.ui.uac.viewmodel.UACModuleViewModel
import java.util.ArrayList

/**
 * Captures must match the casts of the chosen branch, or the first invoke throws
 * ClassCastException. R must likewise match the return type: the onDispose result for index 0 and
 * Unit for all other indices.
 */
class UacListContentLambda<R>(
    private val lambdaIndex: Int,
    private val capture1: Any,
    private val capture2: Any,
    private val capture3: Any,
    private val capture4: Any,
) : Function1<Any?, R> {
    constructor(capture1: Any, capture2: Any, capture3: Any, capture4: Any) : this(9, capture1, capture2, capture3, capture4)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p: Any?): R {
        val capture4 = capture4
        val capture3 = capture3
        val capture2 = capture2
        val capture1 = capture1
        when (lambdaIndex) {
            0 -> {
                val scope = p as DisposableEffectScope
                val context = capture1 as Context
                val state = capture2 as MutableState<*>
                val model = capture3 as UACModuleViewModel
                val actionType = capture4 as String
                // The constant 1 is passed through as given, together with the same state, model
                // and action string.
                val observer = ModuleListResumeObserver(state, 1, model, actionType)
                // A Context that is not a BaseActivity fails here, before any observer is
                // registered.
                val lifecycle = (context as BaseActivity).lifecycle
                lifecycle.addObserver(observer)
                // Detach the observer once the effect leaves the composition
                return scope.onDispose { lifecycle.removeObserver(observer) } as R
            }
            // lambdaIndex goes to UacItemsContent unchanged, so each value selects its own row
            // rendering and its own footer.
            1, 2, 3, 4, 5, 6, 7, 8 -> {
                val scope = p as LazyListScope
                val list = capture1 as ArrayList<*>
                val data = capture2 as UACModuleState.ShowData
                val launcher = capture3 as ManagedActivityResultLauncher<Intent, ActivityResult>
                val footerCall = capture4 as FooterAction

                // This is built once per invoke. Each row passes only its item scope and index.
                val itemContent = UacItemsContent(list, launcher, lambdaIndex)
                // The seventh list uses its own key function
                val itemKey: (Int) -> Any = if (lambdaIndex == 7) TasksIndexedFunction(0) else AssistantIndexedFunction(2)
                // Compose rejects duplicate keys, so the key function must give distinct values
                // for indices 0 to list.size - 1. An empty list adds no rows.
                scope.items(list.size, itemKey) { index -> itemContent(this, index) }
                if (data.isFooter) {
                    // A null key gives the footer a position-based key after the last row. With an
                    // empty list it is the only row.
                    scope.item(null, null) {
                        // Index 8 and any other value in this range fall through to
                        // TodosOlderFooterItem.
                        when (lambdaIndex) {
                            1 -> CoursesOlderFooterItem(footerCall)(this)
                            2 -> EventsOlderFooterItem(footerCall)(this)
                            3 -> PollsOlderFooterItem(footerCall)(this)
                            4 -> PostsOlderFooterItem(footerCall)(this)
                            5 -> QuizzesOlderFooterItem(footerCall)(this)
                            6 -> SurveysOlderFooterItem(footerCall)(this)
                            7 -> TasksOlderFooterItem(footerCall)(this)
                            else -> TodosOlderFooterItem(footerCall)(this)
                        }
                    }
                }
                return Unit as R
            }
            else -> {
                val scope = p as LazyListScope
                val list = capture1 as ArrayList<*>
                val data = capture2 as UACModuleState.ShowData
                val launcher = capture3 as ManagedActivityResultLauncher<Intent, ActivityResult>
                val footerCall = capture4 as FooterAction

                val itemContent = UacItemsContent(list, launcher, 8)
                scope.items(list.size, AssistantIndexedFunction(2)) { index -> itemContent(this, index) }
                if (data.isFooter) {
                    scope.item(null, null) { TodosOlderFooterItem(footerCall)(this) }
                }
                return Unit as R
            }
        }
    }
}
