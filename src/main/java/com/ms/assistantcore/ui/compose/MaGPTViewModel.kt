package com.ms.assistantcore.ui.compose

import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ms.assistantcore.R
import com.ms.assistantcore.nw.model.Assistant
import com.ms.assistantcore.nw.model.FileUploadPreResponse
import com.ms.assistantcore.nw.model.Message
import com.ms.assistantcore.nw.model.Session
import com.ms.assistantcore.nw.repository.AssistantRepository
import com.ms.assistantcore.nw.repository.SessionRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One chat with an assistant: the messages of the session, the question being answered while its
 * answer streams in, feedback on an answer and the upload pre-request for a file.
 */
class MaGPTViewModel : ViewModel() {
    val messages = mutableStateListOf<Message>()

    /** True from a question until its answer is complete. */
    val isProcessing = mutableStateOf(false)

    /** The last failure to show in the snackbar; null when there is none. */
    val errorMessage = mutableStateOf<String?>(null)

    /** A string resource id to show as a toast; 0 when none is pending. */
    val toastMessage = mutableIntStateOf(0)

    /** Where the file may be uploaded, once the pre-request answered. */
    val fileUpload = mutableStateOf<FileUploadPreResponse?>(null)
    var assistant: Assistant? = null
        private set

    /** 0 until the first answer of a new chat names its session. */
    var sessionID = 0
        private set

    private var loadJob: Job? = null
    private var askJob: Job? = null

    /** Starts a new chat with the assistant. */
    fun resetSession(assistant: Assistant) {
        this.assistant = assistant
        askJob?.cancel()
        loadJob?.cancel()
        isProcessing.value = false
        sessionID = 0
        messages.clear()
        errorMessage.value = null
    }

    /** Opens a saved session with its messages. */
    fun loadSession(session: Session) {
        assistant = AssistantRepository.master[session.chatBotId] ?: assistant
        askJob?.cancel()
        loadJob?.cancel()
        isProcessing.value = false
        sessionID = session.id
        messages.clear()
        loadJob = viewModelScope.launch {
            try {
                messages.addAll(withContext(Dispatchers.IO) { SessionRepository.getMessages(session.id) })
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                errorMessage.value = ex.message ?: ex.toString()
            }
        }
    }

    /** Asks the assistant; the answer fills in the question's message as it streams. */
    fun askQuestion(question: String) {
        val assistant = assistant ?: return
        if (isProcessing.value || question.isBlank())
            return
        isProcessing.value = true
        errorMessage.value = null
        messages.add(Message(0, question, ""))
        val index = messages.lastIndex
        askJob = viewModelScope.launch {
            try {
                AssistantRepository.ask(assistant.id, sessionID, question).collect { (type, data) ->
                    when (type) {
                        "session" -> {
                            sessionID = data.get("session_id").asInt
                            messages[index] = messages[index].copy(id = data.get("message_id").asInt)
                        }
                        "message" -> messages[index] = messages[index].copy(bot_msg = messages[index].bot_msg + data.get("text").asString)
                    }
                }
            } catch (ex: CancellationException) {
                throw ex
            } catch (ex: Exception) {
                errorMessage.value = ex.message ?: ex.toString()
            }
            isProcessing.value = false
        }
    }

    fun sendFeedback(message: Message, isGood: Boolean, comment: String) {
        viewModelScope.launch {
            try {
                withContext(Dispatchers.IO) { AssistantRepository.sendFeedback(message.id, isGood, comment) }
                toastMessage.intValue = R.string.str_thank_u
            } catch (ex: Exception) {
                errorMessage.value = ex.message ?: ex.toString()
            }
        }
    }

    fun requestFileUpload(fileName: String, size: Long) {
        fileUpload.value = null
        viewModelScope.launch {
            try {
                fileUpload.value = withContext(Dispatchers.IO) { AssistantRepository.requestFileUpload(fileName, size) }
            } catch (ex: Exception) {
                errorMessage.value = ex.message ?: ex.toString()
            }
        }
    }
}
