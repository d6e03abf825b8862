package com.ms.engage.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.ms.engage.model.BaseTrackerFormModel
import com.ms.engage.model.QuestionsModel
import com.ms.engage.model.QuizSurveyModel
import com.ms.engage.model.RuleModel
import com.ms.engage.model.TrackerFormModel
import com.ms.engage.model.TrackerRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

// The background halves of KUtility.checkRuleSatisfied, KUtility.checkFormRuleSatisfied and
// KUtility.compressFile.

/**
 * Whether one trigger holds for an answer: a list of chosen values or one text. A one-of trigger
 * holds when a condition value is chosen (or, for a text, equals or contains it); any other trigger
 * holds when none is. An unanswered field fails.
 */
internal fun isTriggerSatisfied(trigger: RuleModel, answer: Any?): Boolean = when (answer) {
    is ArrayList<*> -> trigger.isOneOf == containsAny(trigger.conditionValue, answer)
    is String -> if (trigger.isOneOf) {
        trigger.conditionValue.any { it == answer || it.contains(answer) }
    } else {
        trigger.conditionValue.all { it != answer && !it.contains(answer) }
    }
    else -> false
}

/** The fields a rule shows and hides: a satisfied rule applies its targets' actions, a failed one the opposite. */
private fun targetVisibility(rule: TrackerRule, answerOf: (String) -> Any?): Map<String, Boolean> {
    val satisfied = rule.trigger.all { isTriggerSatisfied(it, answerOf(it.fieldId)) }
    return rule.target.associate { it.fieldId to ((it.actionType == "show") == satisfied) }
}

/**
 * Applies the quiz's field rules that the answered question takes part in to the visibility of
 * their target questions, then calls both callbacks on the main thread; notifyButtons is told
 * whether any question changed.
 */
internal suspend fun checkRuleSatisfied1(
    currentQuestion: QuestionsModel,
    quiz: QuizSurveyModel,
    notifyList: () -> Unit,
    notifyButtons: (Boolean) -> Unit
) {
    var changed = false
    for (rule in quiz.fieldRules) {
        if (!currentQuestion.fieldRuleIDs.contains(rule.ruleID)) continue
        val visibility = targetVisibility(rule) { quiz.allSinglePageAnswers[it] }
        for (page in quiz.questionPagesList) {
            for (question in page.questions) {
                val visible = visibility[question.questionID] ?: continue
                if (question.isVisible != visible) {
                    question.isVisible = visible
                    changed = true
                }
            }
        }
    }
    withContext(Dispatchers.Main) {
        notifyList()
        notifyButtons(changed)
    }
}

/**
 * Checks every field rule of the form against the fields' answers (a field's answer is its
 * comma-separated answerType) and hands notifyList the ids of the fields the rules hide; the form
 * and the changed field keep that list too.
 */
internal suspend fun checkFormRuleSatisfied1(
    baseTrackerFormModel: BaseTrackerFormModel,
    trackerFormModel: TrackerFormModel,
    notifyList: (ArrayList<String?>) -> Unit
) {
    val fields = trackerFormModel.trackerFormTypeList.associateBy { it.id }
    val hidden = LinkedHashSet<String>()
    for (rule in trackerFormModel.fieldRules) {
        val visibility = targetVisibility(rule) { fieldId ->
            val answer = fields[fieldId]?.answerType
            if (answer.isNullOrEmpty()) null else ArrayList(answer.split(","))
        }
        for ((fieldId, visible) in visibility) {
            if (!visible) hidden.add(fieldId)
        }
    }
    trackerFormModel.invisibleModelIds = ArrayList(hidden)
    baseTrackerFormModel.invisibleModelIds = ArrayList(hidden)
    notifyList(ArrayList<String?>(hidden))
}

/**
 * A JPEG copy of an image, at most 1280 pixels on its longer side, in the cache folder; the file
 * itself when it can't be read as an image.
 */
internal suspend fun compressFile1(context: Context, file: File): File = withContext(Dispatchers.IO) {
    val bounds = BitmapFactory.Options()
    bounds.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.absolutePath, bounds)
    if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return@withContext file
    val options = BitmapFactory.Options()
    var sampleSize = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / (sampleSize * 2) >= 1280) sampleSize *= 2
    options.inSampleSize = sampleSize
    val decoded = BitmapFactory.decodeFile(file.absolutePath, options) ?: return@withContext file
    val scale = 1280f / maxOf(decoded.width, decoded.height)
    val bitmap = if (scale < 1f) {
        Bitmap.createScaledBitmap(
            decoded,
            (decoded.width * scale).toInt().coerceAtLeast(1),
            (decoded.height * scale).toInt().coerceAtLeast(1),
            true
        ).also { decoded.recycle() }
    } else {
        decoded
    }
    val compressed = File(context.cacheDir, "compressed_" + file.nameWithoutExtension + ".jpg")
    FileOutputStream(compressed).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    bitmap.recycle()
    compressed
}
