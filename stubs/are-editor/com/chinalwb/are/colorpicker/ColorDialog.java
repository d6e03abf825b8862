// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): the colour dialog: a titled grid
// of the palette's colours (the basic colours when no palette is set) with the theme colour first.
// The app sets the palette from its configuration and the theme colour before building the editor.
package com.chinalwb.are.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class ColorDialog extends Dialog {

    /** Colours offered, as hex strings such as "#FF0000". */
    public static List<String> colorPalette;

    /** The app's theme colour, offered first; 0 when not set. */
    public static int themeColor;

    private final String title;
    private final ColorPickerView.OnColorPickedListener listener;

    public ColorDialog(Context context, String title, ColorPickerView.OnColorPickedListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (title != null) {
            setTitle(title);
        }
        GridLayout grid = new GridLayout(getContext());
        grid.setColumnCount(5);
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        int[] palette = ColorPickerView.paletteOrBasic();
        int[] colors = new int[palette.length + (themeColor != 0 ? 1 : 0)];
        int index = 0;
        if (themeColor != 0) {
            colors[index++] = themeColor;
        }
        System.arraycopy(palette, 0, colors, index, palette.length);
        for (int color : colors) {
            View swatch = new TextView(getContext());
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            swatch.setLayoutParams(params);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                dismiss();
                listener.onColorPicked(color);
            });
            grid.addView(swatch);
        }
        LinearLayout content = new LinearLayout(getContext());
        content.setPadding(size / 2, size / 2, size / 2, size / 2);
        content.addView(grid);
        setContentView(content);
    }
}
