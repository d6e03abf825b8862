package com.microsoft.intune.mam;

import java.util.ArrayList;
import java.util.List;

/**
 * What the mamification of a build is told: the classes (fully qualified names) that it leaves as
 * they are.
 */
public final class MamifyConfiguration {
    public List<String> excludeClasses = new ArrayList<>();
}
