/*
 * Composable content shared by two selector presentations. Both are built from one list of items,
 * a title, a selected index, a per-item content function, a selection callback and the expanded
 * state. Variants 1 and 3 wrap a default MaterialTheme around a new SelectorThemeContent of
 * variant 0 or 2, passing every field through unchanged. Variants 0 and 2 draw a Material Surface
 * with 12 dp rounded corners, whose body is SurfaceContentLambda for variant 0 and
 * DropdownMenuContent for variant 2, each given the same seven values. The data thus runs from the
 * theme, to the surface, to the list content that actually uses items, itemContent, onItemSelected
 * and expandedState.
 */
package com.ms.masharemodule.ui.common;

import androidx.compose.foundation.shape.RoundedCornerShape;
import androidx.compose.foundation.shape.RoundedCornerShapeKt;
import androidx.compose.material.MaterialThemeKt;
import androidx.compose.material.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.unit.Dp;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function6;

public final class SelectorThemeContent implements Function2 {
    // 0 and 2: rounded surface content, 1 and 3: theme wrappers around variants 0 and 2
    public final int variant;
    public final int selectedIndex;
    public final String title;
    public final ColorModel colorModel;
    /**
     * Passed unchanged to the inner content; this class neither reads nor changes the list.
     */
    public final List items;
    /**
     * Six-argument content function for each item, passed on to the inner content and never called
     * here.
     */
    public final Function6 itemContent;
    public final Function2 onItemSelected;
    /**
     * Passed through untouched to the inner content, which receives it alongside onItemSelected.
     */
    public final MutableState expandedState;

    public SelectorThemeContent(int selectedIndex, String title, ColorModel colorModel, List items, Function6 itemContent,
            Function2 onItemSelected, MutableState expandedState, int variant) {
        this.variant = variant;
        this.selectedIndex = selectedIndex;
        this.title = title;
        this.colorModel = colorModel;
        this.items = items;
        this.itemContent = itemContent;
        this.onItemSelected = onItemSelected;
        this.expandedState = expandedState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Function2 content;
        // All fields are copied to locals once so that every branch can pass the same values on.
        int variant = this.variant;
        ColorModel colorModel = this.colorModel;
        String title = this.title;
        MutableState expandedState = this.expandedState;
        int selectedIndex = this.selectedIndex;
        Function2 onItemSelected = this.onItemSelected;
        Function6 itemContent = this.itemContent;
        List items = this.items;
        switch (variant) {
            case 0: {
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The surface body is remembered under a fixed group key, with the composer
                    // and flags given to rememberComposableLambda; each branch uses its own
                    // distinct key.
                    ComposeJava.MaterialSurface(null, ComposeJava.roundedCornerShape(ComposeJava.dp(12)), 0L, 0L, null, 0.0f, (Function2) ComposableLambdaKt.rememberComposableLambda(-923148421, true, new SurfaceContentLambda(selectedIndex, title, colorModel, items, itemContent, onItemSelected, expandedState), composer, 54), composer, 1572864, 61);
                }
                return Unit.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Variant 1 nests a variant 0 instance, so the rounded surface and its list
                    // are drawn inside the theme; the inner variant is what picks the surface
                    // body.
                    content = (Function2) ComposableLambdaKt.rememberComposableLambda(-1446948289, true, new SelectorThemeContent(selectedIndex, title, colorModel, items, itemContent, onItemSelected, expandedState, 0), composer, 54);
                    // MaterialTheme is called with null for its first three arguments, so the
                    // wrapped content keeps the theme's default values.
                    MaterialThemeKt.MaterialTheme(null, null, null, content, composer, 3072, 7);
                }
                return Unit.INSTANCE;
            }
            case 2: {
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Identical to variant 0 except that the surface body is DropdownMenuContent
                    // instead of SurfaceContentLambda.
                    ComposeJava.MaterialSurface(null, ComposeJava.roundedCornerShape(ComposeJava.dp(12)), 0L, 0L, null, 0.0f, (Function2) ComposableLambdaKt.rememberComposableLambda(-622610011, true, new DropdownMenuContent(selectedIndex, title, colorModel, items, itemContent, onItemSelected, expandedState), composer, 54), composer, 1572864, 61);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Reached for variant 3 and any other value that is not 0, 1 or 2; all of
                    // these wrap a variant 2 instance in the theme.
                    content = (Function2) ComposableLambdaKt.rememberComposableLambda(-787281559, true, new SelectorThemeContent(selectedIndex, title, colorModel, items, itemContent, onItemSelected, expandedState, 2), composer, 54);
                    MaterialThemeKt.MaterialTheme(null, null, null, content, composer, 3072, 7);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
