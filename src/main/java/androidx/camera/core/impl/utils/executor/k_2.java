package androidx.camera.core.impl.utils.executor;

import android.text.InputType;
import android.widget.EditText;

/** Whether a text field takes typing (its input type is not TYPE_NULL). */
public final class k_2 {

    private k_2() {
    }

    public static boolean Y(EditText editText) {
        return editText.getInputType() != InputType.TYPE_NULL;
    }
}
