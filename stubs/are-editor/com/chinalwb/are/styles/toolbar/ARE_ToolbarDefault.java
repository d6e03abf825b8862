// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the toolbar row that holds
// the tool items and hands them the editor they act on.
package com.chinalwb.are.styles.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.chinalwb.are.styles.toolitems.ARE_ToolItem_Abstract;

import java.util.ArrayList;
import java.util.List;

public class ARE_ToolbarDefault extends HorizontalScrollView {

    private final LinearLayout row;
    private final List<ARE_ToolItem_Abstract> items = new ArrayList<>();
    private EditText editText;

    public ARE_ToolbarDefault(Context context) {
        this(context, null);
    }

    public ARE_ToolbarDefault(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addToolbarItem(ARE_ToolItem_Abstract item) {
        items.add(item);
        row.addView(item.getView(getContext()));
        if (editText != null) {
            item.setEditText(editText);
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
        for (ARE_ToolItem_Abstract item : items) {
            item.setEditText(editText);
        }
    }

    public List<ARE_ToolItem_Abstract> getToolItems() {
        return items;
    }
}
