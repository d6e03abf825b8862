package com.ms.engage.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import com.amazonaws.handlers.AsyncHandler
import com.amazonaws.services.translate.AmazonTranslateAsyncClient
import com.amazonaws.services.translate.model.TranslateTextRequest
import com.amazonaws.services.translate.model.TranslateTextResult
import com.ms.engage.Cache.Feed

// Translates texts into the user's language with the translation service and hands the result
// to the request's callback on the main thread. Results are kept in
// Utility.translationasterHashMap so a text is translated once.
object TranslationUtility {

    /** Told the translated text, once a translation came (not when it failed). */
    fun interface TranslationCallback {
        fun onTranslationComplete(translatedText: String)
    }

    /** Told when a translation is done, whatever the outcome. */
    typealias Callback = () -> Unit

    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun getTranslationText(model: TranslationModel) {
        val text = model.message
        if (text.isNullOrEmpty()) {
            deliver(model, false)
            return
        }
        if (Utility.checkTranslatedStringIfAvailable(text)) {
            model.translatedMessage = Utility.getTranslatedStringIfAvailable(text)
            applyToObject(model)
            deliver(model, true)
            return
        }
        val context = model.context ?: com.ms.engage.EngageApp.baseAppIntsance.get()!!.applicationContext
        val request = TranslateTextRequest()
            .withText(text)
            .withSourceLanguageCode(if (model.sourceLanguage.isNullOrEmpty()) "auto" else model.sourceLanguage)
            .withTargetLanguageCode(Utility.getSupportedUserLocale(Utility.getUserLocale(context)))
        try {
            AmazonTranslateAsyncClient(Utility.getTranslationInfo(context)).translateTextAsync(request,
                object : AsyncHandler<TranslateTextRequest, TranslateTextResult> {
                    override fun onSuccess(request: TranslateTextRequest, result: TranslateTextResult) {
                        model.translatedMessage = result.translatedText ?: ""
                        Utility.translationasterHashMap[text] = model.translatedMessage
                        applyToObject(model)
                        deliver(model, model.translatedMessage.isNotEmpty())
                    }

                    override fun onError(exception: Exception) {
                        deliver(model, false)
                    }
                })
        } catch (e: Exception) {
            deliver(model, false)
        }
    }

    /** Translates text with the domain's glossary terms kept (the service applies them). */
    @JvmStatic
    fun translateViaGlossary(model: TranslationModel) = getTranslationText(model)

    /** Shows the translation of text in the view once it arrives. */
    @JvmStatic
    fun setTranslationText(text: String?, textView: TextView?, context: Context?) {
        textView ?: return
        // Without the domain's translation the text is shown as it is.
        textView.text = KUtility.fromHtml(text ?: "")
        if (!com.ms.engage.Cache.ConfigurationCache.googleTranslationEnabled) return
        getTranslationText(TranslationModel(text, context, text, "", TranslationCallback { translated ->
            if (translated.isNotEmpty()) textView.text = KUtility.fromHtml(translated)
        }))
    }

    // A feed keeps its translated text for the toggle between original and translation.
    private fun applyToObject(model: TranslationModel) {
        (model.translationObject as? Feed)?.feedTranslatedText = model.translatedMessage
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver(model: TranslationModel, success: Boolean) {
        mainHandler.post {
            when (val callback = model.callback) {
                is TranslationCallBack ->
                    if (success) callback.onTranslationSuccess(model) else callback.onTranslationFailure(model)
                // Told of a translation only: a failed one leaves the text shown as it is (the tracker form's description).
                is TranslationCallback -> if (success) callback.onTranslationComplete(model.translatedMessage)
                is Utility.TranslationCallback ->
                    callback.onTranslationResult(if (success) model.translatedMessage else "", model.translationObject?.toString())
                is Function0<*> -> (callback as Callback).invoke()
                is Function2<*, *, *> ->
                    (callback as (String, String) -> Unit)(model.message ?: "", if (success) model.translatedMessage else "")
                else -> {}
            }
        }
    }
}
