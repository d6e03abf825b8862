/*
 * Draws a Card whose container color comes from AssistantResources.color.whiteCard and whose body
 * is a lambda taken from ComposableSingletons$ComponentsKt. The group is skipped when the changed
 * flags mark no change and the composer is skipping.
 */
package com.ms.assistantcore.util;

import androidx.compose.material3.CardDefaults;
import androidx.compose.material3.CardKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.ColorResources_androidKt;

import com.ms.assistantcore.AssistantResources;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A card in the white card color. */
public final class WhiteCardContent implements Function2<Composer, Integer, Unit> {
    /**
     * The class has no state, so this single shared instance can be passed wherever this content
     * is needed.
     */
    public static final WhiteCardContent instance = new WhiteCardContent();

    public WhiteCardContent() {
    }

    @Override
    public Unit invoke(Composer it, Integer integer) {

        if ((integer & 0x0000000b) == 0x00000002 && it.getSkipping()) {
            it.skipToGroupEnd();
        } else {
            // The whiteCard color is looked up again on each run that is not skipped and passed
            // into cardColors. Nothing is cached in the object.
            CardKt.Card(null, null, CardDefaults.INSTANCE.cardColors_ro_MJ88(ColorResources_androidKt.colorResource(AssistantResources.color.whiteCard, it, 0), 0L, 0L, 0L, it, CardDefaults.$stable << 12, 14), null, null, ComposableSingletons$ComponentsKt.INSTANCE.getLambda_1$AssistantCore_release(), it, 0x00030000, 27);
        }
        return Unit.INSTANCE;
    }
}
