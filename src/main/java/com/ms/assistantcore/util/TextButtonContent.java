/*
 * Draws a TextButton whose click handler is a lambda cached in the composer and whose label is a
 * remembered lambda around ButtonLabelContent. invoke may first skip on the changed flags.
 * Otherwise it opens a replace group, reuses the stored click lambda unless onClick changed or
 * nothing is stored yet, and closes the group. It then hands both lambdas to TextButton. Variant 0
 * uses one pair of group keys with label kind 0; any other variant uses another pair with kind 1.
 */
package com.ms.assistantcore.util;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** Text button content; the variant selects the group key, click wrapper and label. */
public final class TextButtonContent implements Function2<Composer, Integer, Unit> {
    /**
     * Compared through changed() on each composition, which decides whether the cached click
     * lambda is rebuilt.
     */
    public final Function0<Unit> onClick;
    public final int variant;
    /**
     * Passed unchanged to ButtonLabelContent on every composition that is not skipped.
     */
    public final int index;

    public TextButtonContent(int i, int variants,Function0<Unit> onClickActor) {

        variant = variants;
        onClick = onClickActor;
        index = i;
    }

    @Override
    public Unit invoke(Composer it, Integer integer) {
        switch (variant) {
            case 0:
                if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
                    it.skipToGroupEnd();
                } else {
                    it.startReplaceGroup(-1288377033);
                    boolean changed = it.changed(onClick);
                    Object remembered = it.rememberedValue();
                    // The Empty marker means the slot has never been written, so the first
                    // composition always stores a lambda. Later compositions store a new one only
                    // when changed() reports a different onClick.
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        // The wrapper calls onClick.
                        Function0<Unit> value = () -> onClick.invoke();
                        it.updateRememberedValue(value);
                        remembered = value;
                    }
                    Function0<Unit> function0 = (Function0<Unit>) (Function0) remembered;
                    // This must close the group opened by startReplaceGroup before TextButton
                    // runs, or the composer's group nesting is left unbalanced.
                    it.endReplaceGroup();
                    // This key differs from the default branch, so each variant's label lambda is
                    // remembered apart from the other's.
                    ButtonKt.TextButton(function0, null, false, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-203119950, true, new ButtonLabelContent(index, 0), it, 0x00000036), it, 0x30000000, 510);
                }
                return Unit.INSTANCE;
            // Any variant other than 0, such as 1 or -5, ends up here and gets label kind 1.
            default:
                if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
                    it.skipToGroupEnd();
                } else {
                    it.startReplaceGroup(-1288354409);
                    boolean changed = it.changed(onClick);
                    Object remembered = it.rememberedValue();
                    if (changed || remembered == Composer.Companion.getEmpty()) {
                        Function0<Unit> value = () -> onClick.invoke();
                        it.updateRememberedValue(value);
                        remembered = value;
                    }
                    Function0<Unit> function0 = (Function0<Unit>) (Function0) remembered;
                    it.endReplaceGroup();
                    ButtonKt.TextButton(function0, null, false, null, null, null, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-329217349, true, new ButtonLabelContent(index, 1), it, 0x00000036), it, 0x30000000, 510);
                }
                return Unit.INSTANCE;
        }
    }
}
