package androidx.collection;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Steps shared by the layouts the app emits by hand: setting a new layout node's measure policy,
 * composition locals and key hash, and the selection of a record by its id.
 */
public final class g_2 {

    private g_2() {
    }

    /**
     * Sets the measure policy and the composition locals of the node being emitted (each only when
     * it changed), and returns the setter of its composite key hash.
     */
    public static Function2<ComposeUiNode, Integer, Unit> s(ComposeUiNode.Companion node, Composer composer,
                                                             MeasurePolicy policy, Composer composer2,
                                                             CompositionLocalMap locals) {
        set(composer, policy, node.getSetMeasurePolicy());
        set(composer2, locals, node.getSetResolvedCompositionLocals());
        return node.getSetCompositeKeyHash();
    }

    /** Remembers the key hash and applies it to the node with the setter. */
    public static void v(int remembered, Composer composer, int hash, Function2<ComposeUiNode, Integer, Unit> setter) {
        composer.updateRememberedValue(remembered);
        composer.apply(hash, setter);
    }

    /** A selection by id: ("5", "_id=") gives "_id=5". */
    public static String j(Object id, String prefix) {
        return prefix + id;
    }

    private static <V> void set(Composer composer, V value, Function2<ComposeUiNode, V, Unit> setter) {
        if (composer.getInserting() || !java.util.Objects.equals(composer.rememberedValue(), value)) {
            composer.updateRememberedValue(value);
            composer.apply(value, setter);
        }
    }
}
