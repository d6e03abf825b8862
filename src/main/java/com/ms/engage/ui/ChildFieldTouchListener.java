package com.ms.engage.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Touches on an entry row of a repeated profile field (a kid): a tap on the row's trailing delete
 * icon removes the row from its list and marks the profile edit changed; other touches go on to
 * the text field.
 */
public final class ChildFieldTouchListener implements View.OnTouchListener {
    public final EditProfileFragment fragment;
    public final TextInputLayout field;
    public final LinearLayout parentLayout;

    public ChildFieldTouchListener(EditProfileFragment fragment, TextInputLayout field, LinearLayout parentLayout) {
        this.fragment = fragment;
        this.field = field;
        this.parentLayout = parentLayout;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        EditText editText = field.getEditText();
        if (editText == null || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        Drawable end = editText.getCompoundDrawables()[2];
        if (end == null || event.getX() < editText.getWidth() - editText.getPaddingRight() - end.getBounds().width()) {
            return false;
        }
        // The row is the field's ancestor placed directly in the list.
        View row = field;
        ViewParent parent = row.getParent();
        while (parent instanceof View && parent != parentLayout) {
            row = (View) parent;
            parent = row.getParent();
        }
        if (parent == parentLayout) {
            parentLayout.removeView(row);
            fragment.isDirty = true;
        }
        return true;
    }
}
