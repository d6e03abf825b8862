package androidx.fragment.app;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

/**
 * The back handler of a detail screen: on back (gesture, key or the toolbar's up) it stands aside
 * and lets the dispatcher close the screen.
 */
public final class O_2 extends OnBackPressedCallback {
    private final ComponentActivity activity;

    public O_2(ComponentActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        setEnabled(false);
        activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
