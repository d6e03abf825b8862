/*
 * Builds one of two pieces of task-screen content, fixed by which constructor was used. One is a
 * lazy list of onboarding stages that then scrolls to the current stage; the other is an inflated
 * search button view for the toolbar. Each constructor fills only the fields its mode reads and
 * sets the rest to null. invoke takes a LazyListScope or a Context as its untyped argument and
 * returns Unit or the root view.
 */
package com.ms.engage.ui.task

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import com.ms.engage.R
import com.ms.engage.databinding.SearchBtnLayoutBinding
import com.ms.engage.model.CommonHelper
import com.ms.engage.ui.assistant.AssistantIndexedFunction
import com.ms.engage.utils.KUtility
import com.ms.engage.utils.MAThemeUtil
import com.ms.engage.utils.hide
import com.ms.engage.widget.MAToolBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class TaskSummaryContentLambda : Function1<Any, Any> {
    // 0 builds the staff stage list, 1 builds the search button view.
    private val mode: Int

    // Search visibility in mode 1, the current stage id in mode 0.
    private val toggledState: MutableState<*>
    /**
     * The fields below are null in the mode that does not use them. invoke unwraps them with !!
     * only in the branch that needs them.
     */
    private val isSearching: MutableState<Boolean>?
    private val context: Context?
    private val title: Ref.ObjectRef<String>?
    private val headerBar: MAToolBar?
    private val onBoardingStages: OnBoarding?
    private val coroutineScope: CoroutineScope?
    private val index: Ref.IntRef?
    private val rememberLazyListState: LazyListState?

    constructor(
        toggledState: MutableState<Boolean>,
        isSearching: MutableState<Boolean>,
        context: Context,
        title: Ref.ObjectRef<String>,
        headerBar: MAToolBar
    ) {
        mode = 1
        this.toggledState = toggledState
        this.isSearching = isSearching
        this.context = context
        this.title = title
        this.headerBar = headerBar
        onBoardingStages = null
        coroutineScope = null
        index = null
        rememberLazyListState = null
    }

    constructor(
        onBoardingStages: OnBoarding,
        coroutineScope: CoroutineScope,
        stageId: MutableState<*>,
        index: Ref.IntRef,
        rememberLazyListState: LazyListState
    ) {
        mode = 0
        this.onBoardingStages = onBoardingStages
        this.coroutineScope = coroutineScope
        this.toggledState = stageId
        this.index = index
        this.rememberLazyListState = rememberLazyListState
        isSearching = null
        context = null
        title = null
        headerBar = null
    }

    override fun invoke(arg: Any): Any {
        when (mode) {
            0 -> {
                val scope = arg as LazyListScope
                val stages = onBoardingStages!!
                val stageIndex = index!!
                val listState = rememberLazyListState!!
                // Declares one item per stage, with keys from AssistantIndexedFunction(2). Every
                // row shares the same stage state and index holder.
                scope.items(
                    count = stages.stages.size,
                    key = AssistantIndexedFunction(2),
                    itemContent = { position ->
                        StaffStageItemLambda(stages, toggledState, stageIndex)
                            .invoke(this, position, currentComposer, 0)
                    }
                )
                // launch returns at once, so building the list does not wait for the scroll to the
                // current stage.
                coroutineScope!!.launch {
                    scrollToCurrentStage(stageIndex, listState, toggledState)
                }
                return Unit
            }
            else -> {
                // Here the argument must be a Context. The view is inflated from it, while the
                // search text uses the Context given to the constructor.
                val context = arg as Context
                val binding = SearchBtnLayoutBinding.inflate(LayoutInflater.from(context))
                if (toggledState.value as Boolean) {
                    // When search is shown, the searching flag is reset to false. Tapping the
                    // button hands isSearching and the toolbar to ToolbarClickListener in mode 3.
                    isSearching!!.value = false
                    binding.root.setOnClickListener(ToolbarClickListener(3, isSearching, headerBar!!))
                    val searchInRes = R.string.str_search_in
                    val searchInText = CommonHelper.toStringValue(this.context!!.getString(searchInRes))
                    // title is read from the Ref when invoke runs, so a title set after
                    // construction is the one shown in the search prompt.
                    val searchInTitle = String.format(
                        searchInText, title!!.element
                    )
                    binding.filterEditText.setText(searchInTitle)
                    MAThemeUtil.setViewThemeDarkBackground(binding.root)
                    MAThemeUtil.setSearchBtnTheme(binding.searchContainer)
                } else {
                    // With search off, only the search container is hidden. The promotion view
                    // below is set up in both cases and the root is still returned.
                    binding.searchContainer.hide()
                }
                KUtility.setPostPromotionView(binding.postPromotionView, context)
                return binding.root
            }
        }
    }
}
