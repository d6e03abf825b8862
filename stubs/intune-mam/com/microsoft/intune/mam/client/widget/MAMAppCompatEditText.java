// Stand-in for the Intune App SDK (not served here): managed androidx.appcompat.widget.AppCompatEditText.
// onCreateInputConnection hands on to onMAMCreateInputConnection, whose base form runs the
// AppCompatEditText one.
package com.microsoft.intune.mam.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class MAMAppCompatEditText extends AppCompatEditText {

    public MAMAppCompatEditText(Context context) {
        super(context);
    }

    public MAMAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MAMAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return onMAMCreateInputConnection(outAttrs);
    }

    public InputConnection onMAMCreateInputConnection(EditorInfo outAttrs) {
        return super.onCreateInputConnection(outAttrs);
    }
}
