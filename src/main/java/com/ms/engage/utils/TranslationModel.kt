package com.ms.engage.utils

import android.content.Context

/**
 * One translation request: the object the text belongs to (a feed, a question, a label), the
 * text, its language when known ("" to detect it), and who is told of the result: a
 * TranslationCallBack, a TranslationUtility.TranslationCallback, a Utility.TranslationCallback or
 * a TranslationUtility.Callback.
 */
class TranslationModel(
    @get:JvmName("translationObjectValue") val translationObject: Any?,
    val context: Context?,
    val message: String?,
    val sourceLanguage: String?,
    val callback: Any?
) {
    /** The translated text, once known. */
    var translatedMessage: String = ""

    /** The list row the text belongs to, when a list asks (-1 otherwise). */
    var position: Int = -1

    /** [translationObject], in the call form some callers use. */
    fun getTranslationObject(): Any? = translationObject

    constructor(
        translationObject: Any?,
        context: Context?,
        message: String?,
        sourceLanguage: String?,
        callback: TranslationUtility.TranslationCallback
    ) : this(translationObject, context, message, sourceLanguage, callback as Any?)

    /** With a callback told the original text and its translation ("" when it failed). */
    constructor(
        translationObject: Any?,
        context: Context?,
        message: String?,
        sourceLanguage: String?,
        callback: (String, String) -> Unit
    ) : this(translationObject, context, message, sourceLanguage, callback as Any?)

    constructor(
        translationObject: Any?,
        context: Context?,
        message: String?,
        sourceLanguage: String?,
        callback: Any?,
        position: Int
    ) : this(translationObject, context, message, sourceLanguage, callback) {
        this.position = position
    }
}
