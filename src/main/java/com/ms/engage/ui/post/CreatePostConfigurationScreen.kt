package com.ms.engage.ui.post

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.contract.ActivityResultContracts
import com.ms.engage.ui.EngageBaseActivity
import com.ms.engage.ui.ShareScreen

/**
 * Writing a post on servers from 15.6: the post is written in ShareScreen with the extras this
 * screen was given ("FILTER_STRING", "projectId", "forAssistant", "isProject"), and its answer is
 * handed back to the screen that opened this one.
 */
class CreatePostConfigurationScreen : EngageBaseActivity() {
    private val composeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        isActivityPerformed = true
        setResult(result.resultCode, result.data)
        finish()
    }

    override fun onMAMCreate(savedInstanceState: Bundle?) {
        super.onMAMCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val intent = Intent(this, ShareScreen::class.java)
            this.intent.extras?.let { intent.putExtras(it) }
            isActivityPerformed = true
            composeLauncher.launch(intent)
        }
    }
}
