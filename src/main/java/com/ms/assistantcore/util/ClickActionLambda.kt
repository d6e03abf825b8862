/*
 * Packs several click handlers into one no-argument callable, choosing the action by variant and
 * reading the untyped primary, secondary and tertiary fields as whatever that variant expects.
 * Actions include reporting a selected list item and closing its menu, returning picked locations
 * to the hosting context, opening an image viewer, and navigating the site roll-up screens by
 * child id. Each field is cast at invocation time, so a mismatched type only fails when the click
 * fires.
 */
package com.ms.assistantcore.util

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.navigation.NavHostController
import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.ImagePageViewerActivity
import com.ms.engage.ui.picker.locationpicker.SelectLocationPickerViewModel
import com.ms.engage.ui.picker.locationpicker.SelectLocationsCallBack
import com.ms.engage.ui.task.siterollupsummary.SiteRollUpSummaryUiItems
import com.ms.engage.ui.task.siterollupsummary.SiteRollupCountryListState
import com.ms.engage.ui.task.siterollupsummary.SiteRollupDivisionListState
import com.ms.engage.ui.task.siterollupsummary.SiteRollupRegionListState

class ClickActionLambda : Function0<Unit> {

    // Selects which click action runs; the other fields are interpreted per variant.
    val variant: Int
    /**
     * Used as a list position in variants 0, 2, 3, 4 and 5, passed to the location callback in
     * variant 1, and passed as the Int argument in the fallback branch.
     */
    val index: Int
    val primary: Any?
    val secondary: Any?
    val tertiary: Any?

    constructor(
        index: Int,
        variant: Int,
        primary: Any?,
        secondary: Any?,
        tertiary: Any?,
    ) {
        this.variant = variant
        this.index = index
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Always builds variant 2, with the filename Int as the index, the path as primary, the
     * context as secondary and the URL list as tertiary.
     */
    constructor(path: String, nativeRepository: Context, file: ArrayList<String>, filename: Int) : this(
        filename, 2, path, nativeRepository, file
    )

    override fun invoke() {
        when (this.variant) {
            // Passes the list element at index to the selection callback, then sets the expanded
            // flag to false so the menu closes; an index outside the list throws before the flag
            // changes.
            0 -> {
                (this.primary as (Any?) -> Unit)(
                    (this.secondary as List<*>)[this.index]
                )
                (this.tertiary as MutableState<Boolean>).value = false
            }
            1 -> {
                val context = this.primary as Context
                val selectLocationPickerViewModel = this.secondary as SelectLocationPickerViewModel

                // The picked locations are reported only when the context implements the callback,
                // and they are copied into a new ArrayList first; the tertiary callback runs in
                // either case.
                if (context is SelectLocationsCallBack) {
                    context.setSelectedLocationsList(
                        ArrayList(selectLocationPickerViewModel.selectedLocations), this.index
                    )
                }
                (this.tertiary as Function0<Unit>)()
            }
            2 -> {
                val context = this.primary as String
                val context2 = this.secondary as Context
                val nativeRepository = this.tertiary as ArrayList<String>
                // Only the "tracker" path opens the viewer; any other string makes this click do
                // nothing.
                if (context == "tracker") {
                    val openImageViewer = UiHelper.createIntentWithStringExtra(
                        context2, ImagePageViewerActivity::class.java, "name", ""
                    )
                    openImageViewer.putExtra("image_url", nativeRepository[this.index])
                    openImageViewer.putExtra("fromChat", true)
                    openImageViewer.putExtra("fromRandR", true)
                    // Assigning the flags replaces any flags already set on the intent rather than
                    // adding to them.
                    openImageViewer.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    // The cast throws ClassCastException if the context is not a BaseActivity,
                    // after the intent has already been built.
                    val activityContext = context2 as BaseActivity
                    activityContext.isActivityPerformed = true
                    activityContext.startActivity(openImageViewer)
                }
            }
            // The route is the Region route, a slash, the id of the division child at index, a
            // slash and the current state value, for example Region route plus "/42/" plus the
            // value.
            3 -> {
                (this.primary as NavHostController).navigate(
                    "${SiteRollUpSummaryUiItems.PersonaNavList.Region.route}/${(this.secondary as SiteRollupDivisionListState.Success).children[this.index].id}/${(this.tertiary as MutableState<*>).value}"
                )
            }
            4 -> {
                (this.primary as NavHostController).navigate(
                    "${SiteRollUpSummaryUiItems.PersonaNavList.Area.route}/${(this.secondary as SiteRollupRegionListState.Success).children[this.index].id}/${(this.tertiary as MutableState<*>).value}"
                )
            }
            5 -> {
                (this.primary as NavHostController).navigate(
                    "${SiteRollUpSummaryUiItems.PersonaNavList.Division.route}/${(this.secondary as SiteRollupCountryListState.Success).children[this.index].id}/${(this.tertiary as MutableState<*>).value}"
                )
            }
            else -> {
                (this.primary as (String, Int) -> Unit)(
                    this.secondary as String, this.index
                )
                (this.tertiary as MutableState<Boolean>).value = false
            }
        }
    }
}
