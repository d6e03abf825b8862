package lambdas

import androidx.compose.runtime.MutableState
import com.ms.engage.ui.picker.viewmodel.SelectTrackerViewModel

/**
 * Kind 7: the quick-find field of the tracker picker. Each edit is shown in the field and filters
 * the tracker list.
 */
fun ActualHoursFailedContent(
    kind: Int,
    searchedText: MutableState<String>,
    viewModel: SelectTrackerViewModel,
): (String) -> Unit = { text ->
    searchedText.value = text
    viewModel.filterTrackerList(text)
}
