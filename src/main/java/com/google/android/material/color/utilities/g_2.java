package com.google.android.material.color.utilities;

import java.util.function.Function;

/**
 * Maps of the Intune build plugin. Kind 1: a class name to its Java string literal ("a.B" gives
 * "\"a.B\""). Kind 2: a dependency node to its coordinates (parsed from "group:name:version" when
 * it is not one already).
 */
public final class g_2 implements Function<Object, Object> {
    private final int kind;

    public g_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object apply(Object item) {
        if (kind == 1) {
            return "\"" + item + "\"";
        }
        if (item instanceof com.microsoft.intune.mam.GradleArtifactCoordinates) {
            return item;
        }
        return com.microsoft.intune.mam.GradleArtifactCoordinates.parse(String.valueOf(item));
    }
}
