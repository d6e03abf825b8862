/*
 * Runs ThreeBounceAnimation unless the changed flags mark no change and the composer is skipping.
 * The class has no fields, so the shared instance behaves the same for every caller.
 */
package com.ms.assistantcore.util;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Shows the three-bounce loading animation. */
public final class ThreeBounceContent implements Function2<Composer, Integer, Unit> {
    public static final ThreeBounceContent instance = new ThreeBounceContent();

    public ThreeBounceContent() {
    }

    @Override
    public Unit invoke(Composer it, Integer integer) {

        if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
            it.skipToGroupEnd();
        } else {
            ThreeBounceAnimationKt.ThreeBounceAnimation(it, 0);
        }
        return Unit.INSTANCE;

    }
}
