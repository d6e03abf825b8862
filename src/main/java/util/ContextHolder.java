package util;

import android.content.Context;

/** A context handed to a background task that needs one (e.g. the reminder widget's reset). */
public class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
