/*
 * Renders one row of an autocomplete suggestion list inside a lazy list. The class holds the
 * candidate users, the view model and three shared mutable states. Its invoke draws the user at a
 * given index as full-width tappable text, and a tap passes that user and the same state holders
 * to TagClickHandler.
 */
package com.ms.masharemodule.ui.calendar

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.ms.masharemodule.model.UserModel
import com.ms.masharemodule.ui.calendar.viewmodel.CalenderViewModel

class AutoCompleteTagInputItemContent(
    private val items: List<UserModel>,
    private val viewModel: CalenderViewModel,
    private val selectedTags: MutableState<List<UserModel>>,
    private val text: MutableState<String>,
    private val suggestions: MutableState<List<UserModel>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val suggestion = items[index]
        // A null name throws here because of the !! assertion.
        Text(
            text = suggestion.name!!,
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    TagClickHandler(
                        suggestion,
                        viewModel,
                        selectedTags,
                        text,
                        suggestions
                    )
                }
                .padding(8.dp)
        )
    }
}
