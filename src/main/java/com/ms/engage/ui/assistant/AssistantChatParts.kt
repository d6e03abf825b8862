/*
 * The chat destination's pieces share one MaGPTViewModel: a launch step decides whether it resumes
 * a saved session or starts fresh with the chosen assistant, the header and the message host react
 * to its state, and the body sends questions to it. While isProcessing is true the New button, the
 * question field and Send are all disabled. Toast and error values are cleared back once shown, so
 * each new value is seen.
 */
package com.ms.engage.ui.assistant

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.ui.compose.MaGPTViewModel
import com.ms.assistantcore.ui.compose.MenuSelectionLambda
import com.ms.assistantcore.util.toast
import com.ms.engage.R

/** Starts the chat: the saved session when there is one, else a new chat with the assistant. */
fun MutableState<Assistant?>.pilotLaunchedEffect(session: Session?, pilVM: MaGPTViewModel) {
    // A saved session wins: it is loaded, and if no assistant was chosen yet, the assistant
    // becomes the one the view model reports after loading.
    if (session != null) {
        pilVM.loadSession(session)
        if (value == null) value = pilVM.assistant
    } else {
        // With no session and no assistant, nothing is started.
        value?.let { pilVM.resetSession(it) }
    }
}

/**
 * The chat's top bar: back to the list (or out of the screen when it was opened for this
 * assistant alone), the assistant's name, and "new chat".
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MutableState<Assistant?>.chatDetailsTopBarLayout(
    scrollBehavior: TopAppBarScrollBehavior,
    bottomNavVisible: Boolean,
    queryEmpty: Boolean,
    activity: AssistantActivity,
    bottomNavHidden: Boolean,
    navController: NavHostController,
    pilVM: MaGPTViewModel,
    openMenu: MutableState<Boolean>,
    topBarExpanded: MutableState<Boolean>,
) {
    TopAppBar(
        title = { Text(text = value?.name ?: "") },
        navigationIcon = {
            IconButton(onClick = {
                if (!navController.popBackStack()) {
                    // Reached only when popBackStack found nothing beneath the chat to return to;
                    // then the whole activity closes.
                    activity.isActivityPerformed = true
                    activity.finish()
                }
            }) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
        },
        actions = {
            TextButton(enabled = !pilVM.isProcessing.value, onClick = { value?.let { pilVM.resetSession(it) } }) {
                Text(text = stringResource(R.string.str_new))
            }
        },
        scrollBehavior = scrollBehavior,
    )
}

/** The chat's message bar: the errors of the chat, shown as they come, and its toasts (the feedback's thanks, a copied answer). */
@Composable
fun Assistant?.pilSnackBarHost(pilVM: MaGPTViewModel, snackbarHostState: SnackbarHostState) {
    val mContext = LocalContext.current
    // toastMessage holds a string resource id, with 0 meaning none; resetting it to 0 after
    // showing changes the effect's key, so the same message id can fire again later.
    LaunchedEffect(pilVM.toastMessage.intValue) {
        if (pilVM.toastMessage.intValue != 0) {
            mContext.toast(mContext.getString(pilVM.toastMessage.intValue))
            pilVM.toastMessage.intValue = 0
        }
    }
    // The error is read outside the effect so a new message restarts it; showSnackbar suspends
    // until the bar is gone, and only then is the error cleared to null.
    val error = pilVM.errorMessage.value
    LaunchedEffect(error) {
        if (!error.isNullOrEmpty()) {
            snackbarHostState.showSnackbar(error)
            pilVM.errorMessage.value = null
        }
    }
    SnackbarHost(snackbarHostState)
}

/** The chat itself: the questions and answers, and the field to ask the next question. */
@Composable
fun PaddingValues.details(
    navController: NavHostController,
    pilVM: MaGPTViewModel,
    query: MutableState<String>,
    assistant: MutableState<Assistant?>,
    contentExpanded: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    openMenu: MutableState<Boolean>,
    bottomNavVisible: MutableState<Boolean>,
    activity: AssistantActivity,
) {
    // The typed question survives recomposition but not leaving the chat's composition.
    val question = remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxSize().padding(this)) {
        val rows = MenuSelectionLambda(0, pilVM.messages, assistant.value, pilVM, false)
        // Messages take all the height left above the input row.
        LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) { rows(this) }
        Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = question.value,
                onValueChange = { question.value = it },
                modifier = Modifier.weight(1f),
                enabled = !pilVM.isProcessing.value,
            )
            // Send needs non-blank text and no answer in progress; "  hi  " is sent as "hi" and
            // the field is emptied at once.
            TextButton(
                enabled = question.value.isNotBlank() && !pilVM.isProcessing.value,
                onClick = {
                    pilVM.askQuestion(question.value.trim())
                    question.value = ""
                }
            ) { Text(text = stringResource(R.string.str_send)) }
        }
    }
}
