package com.ms.engage.ui.task

import android.content.Context
import com.ms.engage.Cache.AdvancedTask
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.TranslationUtility
import com.ms.engage.utils.Utility
import com.ms.engage.utils.toHtml

/**
 * The task card's title in the user's language, as the task details screen shows it: a cached
 * translation at once, else the translation once it arrives; onTitle is told the new title, and
 * is not called when the translation fails.
 */
fun TaskItemsUI2Effect(task: AdvancedTask, context: Context, title: String, onTitle: (String) -> Unit) {
    if (title.isEmpty()) return
    if (Utility.checkTranslatedStringIfAvailable(title)) {
        onTitle(Utility.getTranslatedStringIfAvailable(title).toHtml().toString())
        return
    }
    TranslationUtility.getTranslationText(
        TranslationModel(
            task,
            context.applicationContext,
            title,
            "",
            TranslationUtility.TranslationCallback { translated ->
                if (translated.isNotEmpty()) onTitle(translated.toHtml().toString())
            }
        )
    )
}
