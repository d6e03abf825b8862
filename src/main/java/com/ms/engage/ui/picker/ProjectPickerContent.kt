package com.ms.engage.ui.picker

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.ms.assistantcore.ui.compose.UiHelper
import com.ms.engage.Cache.Project
import com.ms.engage.R
import com.ms.engage.ui.BaseActivity
import com.ms.engage.ui.picker.viewmodel.PickerStateProject
import com.ms.engage.ui.picker.viewmodel.SelectProjectCallBack
import com.ms.engage.ui.picker.viewmodel.SelectProjectViewModel
import com.ms.engage.ui.task.EmptyView
import com.ms.engage.utils.Constants
import com.ms.engage.utils.UiUtility
import com.ms.engage.widget.FontAwesomeText

/**
 * Bottom-sheet picker for projects. viewModel drives the list and search, while projectViewModel
 * is the one whose selection the Done action commits.
 */
@Suppress("FunctionName")
class ProjectPickerContent(private val viewModel: SelectProjectViewModel, private val title: String, private val context: Context, private val projectViewModel: SelectProjectViewModel, private val maxProjectCount: Int, private val replaceSelection: Boolean, private val onDone: () -> Unit, private val allowMultiple: Boolean) {

    @Composable
    operator fun invoke() {
        Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Small centred bar at the top of the sheet.
            Box(modifier = UiHelper.createRoundedBackground(5f, Modifier.width(36.dp).height(5.dp).padding(top = 14.dp), grayColor).align(Alignment.CenterHorizontally))

            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {

                Text(text = stringResource(id = R.string.str_team_lookahead),
                    modifier = Modifier.align(Alignment.Center),
                    color = colorResource(id = R.color.black),
                    fontSize = 16.sp,
                    fontWeight = FontWeight(590))

                // Done commits the selection held in projectViewModel, not viewModel.
                Text(text = stringResource(id = R.string.done),
                    modifier = Modifier.align(Alignment.CenterEnd).padding(end = 10.dp).padding(10.dp).clickable(onClick = { handleProjectSelectionAction(context, projectViewModel, maxProjectCount, replaceSelection, onDone) }),
                    color = colorResource(id = R.color.theme_color),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.W400)
            }

            // The query text is kept only for this composition; it is remembered across
            // recompositions and not saved elsewhere.
            val textValue = remember { mutableStateOf("") }

            Row(modifier = Modifier.padding(horizontal = 16.dp).padding(bottom = 8.dp).height(IntrinsicSize.Max)
                .background(color = scrimColor, shape = RoundedCornerShape(15)).padding(10.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top)
            {

                FontAwesomeText(
                    Modifier.fillMaxHeight(),
                    R.string.far_fa_users_medical,
                    16.sp,
                    colorResource(id = R.color.dialog_quick_find_icon_text_color),
                    Constants.FA_ICON_STYLE_LIGHT_INT)


                Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {

                    // The placeholder is drawn under the field and shown only while the query is
                    // empty.
                    if (textValue.value.isEmpty()) {
                        Text(
                            text = stringResource(R.string.quick_find),
                            modifier = Modifier
                                .fillMaxWidth()
                                .fillMaxHeight()
                                .padding(horizontal = 15.dp),
                            color = colorResource(id = R.color.dialog_quick_find_icon_text_color)
                        )
                    }

                    BasicTextField(value = textValue.value,
                        onValueChange = {
                            textValue.value = it
                            viewModel.filterProjectList(it)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .padding(horizontal = 15.dp),
                        textStyle = LocalTextStyle.current.copy(color = colorResource(id = R.color.black)),
                        singleLine = true,
                        cursorBrush = SolidColor(value = colorResource(id = R.color.black)))

                }
            }


            // The UI follows viewModel's state flow, and every state gets its own branch.
            when (val current = viewModel.uiState.collectAsState().value) {

                is PickerStateProject.SearchedProject -> {
                    // Search results and the full list render the same way, and both route checks
                    // through handleProjectSelection.
                    ShowListProjectUI(current.selectedList, current.other, title, false) { isChecked, list ->
                        handleProjectSelection(allowMultiple, context, replaceSelection, onDone, viewModel, maxProjectCount, isChecked, list)
                    }
                }

                is PickerStateProject.ShowProject -> {
                    ShowListProjectUI(current.selectedList, current.other, title, false) { isChecked, project ->
                        handleProjectSelection(allowMultiple, context, replaceSelection, onDone, viewModel, maxProjectCount, isChecked, project)
                    }
                }

                // EMPTY is shown as a "no data" message.
                PickerStateProject.EMPTY                        -> EmptyView(stringResource(id = R.string.str_no_data_found))

                PickerStateProject.Loading                      -> Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center), color = colorResource(id = R.color.theme_color))
                }

                is PickerStateProject.SearchingProjectOnServer  -> {
                    // Shown while the query is being looked up remotely, in place of the list.
                    Column(modifier = Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(
                            text = stringResource(id = R.string.searching_on_server),
                            color = colorResource(id = R.color.tracker_desc_color),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Static on the companion, so it uses only the arguments passed in and no instance state.
         */
        @JvmStatic
        internal fun handleProjectSelection(allowMultiple: Boolean, context: Context, replaceSelection: Boolean, onDone: () -> Unit, viewModel: SelectProjectViewModel, maxProjectCount: Int, isChecked: Boolean, pro: Project) {
            // With multiple selection allowed, checking a project commits only that one project to
            // the host and closes the picker at once; the view model's selection is not updated on
            // this path.
            if (allowMultiple && isChecked) {
                if (context is SelectProjectCallBack) {
                    context.setSelectedProjectList(arrayListOf(pro), replaceSelection)
                }
                onDone()
                return
            }

            // Single-select path: the project is added to the view model only while fewer than
            // maxProjectCount are held, so the held count never grows past the limit here. With
            // maxProjectCount 3 and 3 already held, checking a fourth shows the limit dialog
            // instead.
            if (isChecked) {
                if (viewModel.selectedProject.size < maxProjectCount) {
                    viewModel.addProject(pro)
                } else {
                    val message: String = context.getString(R.string.str_max_project_limit_reached_message)
                    val title = context.getString(R.string.str_max_project_limit_reached_title)
                    // This cast throws if the context is not a BaseActivity.
                    UiUtility.showAlertDialog(context as BaseActivity, message, title)
                }
            } else {
                // Unchecking always removes, with no limit check.
                viewModel.removeProject(pro)
            }
        }
    }

    /**
     * Done action: it commits the selection and closes the picker, unless the selection is over
     * the limit, in which case it shows the dialog and keeps the picker open.
     */
    private fun handleProjectSelectionAction(context: Context, viewModel: SelectProjectViewModel, maxProjectCount: Int, replaceSelection: Boolean, onDone: () -> Unit) {
        if (context is SelectProjectCallBack) {
            // Uses a strict greater-than, so a selection exactly at maxProjectCount is accepted;
            // with a limit of 3, three projects commit and only a fourth triggers the dialog.
            if (viewModel.selectedProject.size > maxProjectCount) {
                val message: String = context.getString(R.string.str_max_project_limit_reached_message)
                val title: String = context.getString(R.string.str_max_project_limit_reached_title)
                UiUtility.showAlertDialog(context as BaseActivity, message, title)
            } else {
                // The host receives the view model's selection list itself, and replaceSelection
                // tells it whether to replace its current selection.
                context.setSelectedProjectList(viewModel.selectedProject, replaceSelection)
                onDone()
            }
        } else {
            // A context that is not a SelectProjectCallBack gets no selection handed back, but the
            // picker still closes.
            onDone()
        }
    }
}
