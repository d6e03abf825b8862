/*
 * The first time it is invoked, this passes the calendar view model and a new ViewModelStore to
 * the native handler. It then sets the shared flag, so later calls do nothing.
 */
package com.ms.masharemodule.ui.calendar

import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Ref

/**
 * Hands the view model to the native handler once.
 */
class ViewModelInitAction(
    val isViewModelSet: Ref.BooleanRef,
    val handler: com.ms.masharemodule.ui.common.NativeMethodHandler?,
    val modelVM: com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel,
    val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> {
                // The flag is set even when the handler is null, so a handler supplied later gets
                // no data from this action.
                if (!isViewModelSet.element) {
                    handler?.updateViewModelData(modelVM, ViewModelStore())
                    isViewModelSet.element = true
                }
            }

            else -> {
                if (!isViewModelSet.element) {
                    handler?.updateViewModelData(modelVM, ViewModelStore())
                    isViewModelSet.element = true
                }
            }
        }

    }

}
