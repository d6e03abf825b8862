package com.ms.engage.ui;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ms.engage.R;
import com.ms.engage.model.MAMenuItem;

import java.util.ArrayList;

/**
 * Touches on the recorded name pronunciation of the profile edit: a tap on its trailing caret
 * opens the recording's options (record again, delete) in the fragment's bottom sheet, whose
 * choices go to the fragment's pronunciationClickListener; any other touch goes on to the row's
 * click (play).
 */
public final class PronunciationTouchListener implements View.OnTouchListener {
    public final EditProfileFragment fragment;
    public final TextView textView;

    public PronunciationTouchListener(EditProfileFragment fragment, TextView textView) {
        this.fragment = fragment;
        this.textView = textView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Drawable end = textView.getCompoundDrawables()[2];
        if (end == null || event.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        if (event.getX() < textView.getWidth() - textView.getPaddingRight() - end.getBounds().width()) {
            return false;
        }
        ArrayList<MAMenuItem> items = new ArrayList<>();
        items.add(new MAMenuItem().setTittle(fragment.getString(R.string.str_record)).setCode(PronunciationClickListener.CODE_RECORD_AGAIN));
        items.add(new MAMenuItem().setTittle(fragment.getString(R.string.str_delete)).setCode(PronunciationClickListener.CODE_DELETE));
        fragment.bottomSheetMenu.setListener(fragment.pronunciationClickListener);
        fragment.bottomSheetMenu.setMenuItems(items);
        if (!fragment.bottomSheetMenu.isAdded()) {
            fragment.bottomSheetMenu.show(fragment.getChildFragmentManager(), "pronunciation");
        }
        return true;
    }
}
