package outline;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/** The vertical space composables put between their items. */
public final class r {

    private r() {
    }

    /** Emits a space heightDp dp tall (modifier first, then the height). */
    public static void p(int heightDp, Modifier modifier, Composer composer, int changed) {
        ComposeOutlines.spacer(heightDp, modifier, composer, changed);
    }
}
