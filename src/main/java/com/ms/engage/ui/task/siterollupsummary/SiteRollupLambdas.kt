package com.ms.engage.ui.task.siterollupsummary

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import com.ms.engage.ui.uac.composeui.EventShimmerItem
import com.ms.engage.ui.uac.composeui.PostShimmerItem
import io.ktor.util.Attributes

/** Closes (kind 0) or opens (any other kind) the due-date filter of the area roll-up. */
class SiteRollupAreaFilterAction(
    private val dialogOpen: MutableState<Boolean>,
    private val viewModel: SiteRollupAreaViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        dialogOpen.value = kind != 0
        viewModel.showDialog.value = kind != 0
    }
}

/** Closes (kind 0) or opens (any other kind) the due-date filter of the division roll-up. */
class SiteRollupDivisionFilterAction(
    private val dialogOpen: MutableState<Boolean>,
    private val viewModel: SiteRollupDivisionViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        dialogOpen.value = kind != 0
        viewModel.showDialog.value = kind != 0
    }
}

/** Closes (kind 0) or opens (any other kind) the due-date filter of the region roll-up. */
class SiteRollupRegionFilterAction(
    private val dialogOpen: MutableState<Boolean>,
    private val viewModel: SiteRollupRegionViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        dialogOpen.value = kind != 0
        viewModel.showDialog.value = kind != 0
    }
}

/** Closes (kind 0) or opens (any other kind) the due-date filter of the country roll-up. */
class SiteRollupCountryFilterAction(
    private val dialogOpen: MutableState<Boolean>,
    private val viewModel: SiteRollupCountryViewModel,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        dialogOpen.value = kind != 0
        viewModel.showDialog.value = kind != 0
    }
}

/**
 * Selecting a child site of a country (kind 0), division (kind 1) or region (kind 2) row: the site becomes the
 * pending and selected one, its row index is expanded, and loading and error are cleared, so the
 * managers of the site can be shown.
 */
class PasswordToggleListener(
    private val expandedState: MutableState<Int?>,
    private val selectedState: MutableState<SiteRollupParam?>,
    private val state: Any,
    private val index: Int,
    private val pendingState: MutableState<SiteRollupParam?>,
    private val loadingState: MutableState<String?>,
    private val errorState: MutableState<String?>,
    private val kind: Int
) : (String) -> Unit {
    override fun invoke(siteId: String) {
        val child = when (kind) {
            0 -> (state as SiteRollupCountryListState.Success).children[index]
            1 -> (state as SiteRollupDivisionListState.Success).children[index]
            else -> (state as SiteRollupRegionListState.Success).children[index]
        }
        val param = SiteRollupParam(siteId, child.name, child.siteType, child.status)
        pendingState.value = param
        selectedState.value = param
        expandedState.value = index
        loadingState.value = siteId
        errorState.value = null
    }
}

/** The attributes block of a ktor plugin installation (kind 19): a new concurrent attribute map. */
class BrandingDefaultFactory(private val kind: Int) : () -> Attributes {
    override fun invoke(): Attributes = Attributes(true)
}

/** Loader rows of the approvals lists: kind 25 the event placeholders. */
class NavTransitionFactory(private val kind: Int) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(LOADER_ROWS) { EventShimmerItem() }
    }
}

/** Loader rows of the approvals lists: kind 27 the post placeholders. */
class FeedLoaderListAdapter(private val kind: Int) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        scope.items(LOADER_ROWS) { PostShimmerItem() }
    }
}

private const val LOADER_ROWS = 10
