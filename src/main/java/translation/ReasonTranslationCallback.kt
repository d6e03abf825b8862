package translation

import com.ms.engage.utils.TranslationCallBack
import com.ms.engage.utils.TranslationModel
import com.ms.engage.utils.Utility

/**
 * Told when the attendance reason of an attendance post is translated. The translation is kept in the
 * shared translations, where the post's text picks it up when it is next drawn; a failed
 * translation leaves the original text.
 */
class ReasonTranslationCallback : TranslationCallBack {
    override fun onTranslationSuccess(translationModelObject: TranslationModel) {
        val original = translationModelObject.message ?: return
        if (translationModelObject.translatedMessage.isNotEmpty()) {
            Utility.translationasterHashMap[original] = translationModelObject.translatedMessage
        }
    }

    override fun onTranslationFailure(translationModelObject: TranslationModel) {
    }
}
