package app.dispatch2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.ms.engage.Cache.Cache

/**
 * A click handler chosen by kind. Kind 12 is the highlight section's header: it opens or closes
 * the section and keeps the choice, in Cache and in the preferences, for the next start.
 */
class ClickHandlerLambda(
    private val kind: Int,
    private val expandedState: MutableState<Boolean>,
    private val preferences: SharedPreferences,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            12 -> {
                expandedState.value = !expandedState.value
                Cache.isPostHighLightExpanded = expandedState.value
                preferences.edit().putBoolean("is_highlight_expanded", expandedState.value).apply()
            }
        }
    }
}
