/*
 * Wraps a composable lambda. When the changed flags passed in mark no change and the composer is
 * skipping, the group is skipped; otherwise the wrapped content runs. All four switch branches run
 * identical code, so variant is stored but does not change the result.
 */
package com.ms.assistantcore.util;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Invokes the wrapped content unless the composer can skip it. */
public final class ComposableWrapper implements Function2<Composer, Integer, Unit> {
    /**
     * Every value, including ones outside 0 to 2, ends up in the same code.
     */
    public final int variant;
    public final Function2<Composer, Integer, Unit> content;

    public ComposableWrapper(Function2<Composer, Integer, Unit> contents,int variants) {
        variant = variants;
        content = contents;
    }

    @Override
    public Unit invoke(Composer it, Integer integer) {
        switch (variant){

            case 0:
                // Masking with 0xb keeps bits 0, 1 and 3. The result equals 2 only when bit 1 is
                // set and bits 0 and 3 are clear. For example, 2 gives 2 and may skip, while 3
                // gives 3 and 10 gives 10, and both of those run the content.
                if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
                    it.skipToGroupEnd();
                } else {
                    // The content always receives 0 as its flags, not the incoming value.
                    content.invoke(it, 0);
                }
                return Unit.INSTANCE;
            case 1:
                if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
                    it.skipToGroupEnd();
                } else {
                    content.invoke(it, 0);
                }
                return Unit.INSTANCE;
            case 2:
                if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
                    it.skipToGroupEnd();
                } else {
                    content.invoke(it, 0);
                }
                return Unit.INSTANCE;
            default:
                if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
                    it.skipToGroupEnd();
                } else {
                    content.invoke(it, 0);
                }
                return Unit.INSTANCE;

        }
    }

}
