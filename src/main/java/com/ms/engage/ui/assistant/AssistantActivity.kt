package com.ms.engage.ui.assistant

import android.os.Bundle
import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.ms.assistantcore.store.SettingPreference
import com.ms.engage.Engage
import com.ms.engage.databinding.AssistantActivityBinding
import com.ms.engage.ui.EngageBaseActivity

/**
 * The AI assistant: the assistants list and a chat with one of them (AssistantNavHost). Extra
 * "url": a link to /ai/assistants/… whose last segment names the assistant to land on;
 * "FROM_LINK": opened from a link, so the bottom navigation stays hidden.
 */
class AssistantActivity : EngageBaseActivity() {
    lateinit var binding: AssistantActivityBinding
    /** Whether a chat (not the list) is shown. */
    val isDetailsActive: MutableState<Boolean> = mutableStateOf(false)

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        // The assistant's requests go to the app's domain with its session (assistantcore's UserRepo reads them here).
        SettingPreference(this).apply {
            domain = Engage.domain ?: ""
            serverUrl = Engage.url ?: ""
            sessionId = Engage.sessionId ?: ""
        }
        binding = AssistantActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val url = intent.getStringExtra("url") ?: ""
        val fromLink = intent.getBooleanExtra("FROM_LINK", false)
        val content = AssistantNavHost(url, this, fromLink)
        binding.composeView.setContent { content() }
    }

    /** Back goes to the screen's own navigation first (a chat back to the list; BaseActivity.onKeyDown would finish the screen). */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressedDispatcher.onBackPressed()
            true
        } else super.onKeyDown(keyCode, event)
    }
}
