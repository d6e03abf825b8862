// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the colour picker strip shown
// under the toolbar: a row of swatches (its default colour, the theme colour, the palette set on
// ColorDialog) and a "+" that opens ColorDialog. A picked colour goes to the tool that opened it.
// Two linked pickers never show together.
package com.chinalwb.are.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ColorPickerView extends HorizontalScrollView {

    public interface OnColorPickedListener {
        void onColorPicked(int color);
    }

    private static final int[] BASIC_COLORS = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.BLUE,
            0xFF9C27B0, Color.WHITE};

    private final LinearLayout row;
    private int mDefaultColor = Color.BLACK;
    private ColorPickerView secondColorPicker;
    private OnColorPickedListener listener;
    private String title;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row);
        setVisibility(GONE);
    }

    public void setmDefaultColor(int color) {
        mDefaultColor = color;
    }

    public void setSecondColorPicker(ColorPickerView picker) {
        secondColorPicker = picker;
    }

    /** Shows the picker for the given listener, or hides it when it is already showing. */
    public void toggle(String title, OnColorPickedListener listener) {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return;
        }
        this.title = title;
        this.listener = listener;
        row.removeAllViews();
        addSwatch(mDefaultColor);
        if (ColorDialog.themeColor != 0) {
            addSwatch(ColorDialog.themeColor);
        }
        for (int color : paletteOrBasic()) {
            addSwatch(color);
        }
        TextView more = swatchView(Color.TRANSPARENT);
        more.setText("+");
        more.setOnClickListener(v -> new ColorDialog(getContext(), this.title, this::pick).show());
        row.addView(more);
        setVisibility(VISIBLE);
    }

    private void addSwatch(int color) {
        TextView swatch = swatchView(color);
        swatch.setOnClickListener(v -> pick(color));
        row.addView(swatch);
    }

    private TextView swatchView(int color) {
        TextView swatch = new TextView(getContext());
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(size / 6, size / 6, size / 6, size / 6);
        swatch.setLayoutParams(params);
        swatch.setGravity(Gravity.CENTER);
        swatch.setBackgroundColor(color);
        return swatch;
    }

    private void pick(int color) {
        setVisibility(GONE);
        if (listener != null) {
            listener.onColorPicked(color);
        }
    }

    /** The palette set on ColorDialog as colours; the basic colours when it holds none. */
    static int[] paletteOrBasic() {
        List<String> palette = ColorDialog.colorPalette;
        if (palette == null || palette.isEmpty()) {
            return BASIC_COLORS;
        }
        int[] colors = new int[palette.size()];
        int count = 0;
        for (String hex : palette) {
            try {
                colors[count] = Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
                count++;
            } catch (IllegalArgumentException | NullPointerException ignored) {
                // A palette entry that is not a colour is skipped.
            }
        }
        return java.util.Arrays.copyOf(colors, count);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE && secondColorPicker != null && secondColorPicker.getVisibility() == VISIBLE) {
            secondColorPicker.setVisibility(View.GONE);
        }
    }
}
