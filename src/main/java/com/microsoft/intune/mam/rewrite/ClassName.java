/*
 * Turns a class name given either dotted or as an L…; descriptor into both forms once, at
 * construction, so every accessor just returns or trims a stored string. Equality and hashing use
 * only the descriptor, so "a.B" and "La/B;" build equal objects with the same hash. equals also
 * accepts a raw String, parsing it with the same constructor rule.
 */
package com.microsoft.intune.mam.rewrite;

import com.ms.engage.ui.calendar.CalendarUtils;

/** A class name - either human-readable ({@code com.microsoft.intune.mam.rewrite.ClassName}) or JVM descriptor ({@code Lcom/microsoft/intune/mam/ClassName;}). */
public class ClassName {
    public final String className;
    public final String descriptor;

    public ClassName(String name) {
        // A name counts as a descriptor only if it both starts with L and ends with a semicolon,
        // e.g. "La/B;" gives className "a.B". A null name throws here.
        if (name.startsWith("L") && name.endsWith(";")) {
            descriptor = name;
            className = name.substring(1, name.length() - 1).replace('/', '.');
        } else {
            className = name;
            // The dotted form "a.B" gives descriptor "La/B;".
            descriptor = "L" + name.replace('.', '/') + ";";
        }
    }

    public String machineName() {
        return descriptor;
    }

    public String humanName() {
        return className;
    }

    public String simpleMachineName() {
        return CalendarUtils.trimString(1, 1, descriptor);
    }

    public String simpleHumanName() {
        String name = className;
        // For "a.b.C" the last dot is at index 3, so "C" is returned; a name without a dot comes
        // back whole.
        int lastDotIndex = name.lastIndexOf(".");
        if (lastDotIndex < 0) {
            return name;
        }
        return name.substring(lastDotIndex + 1);
    }

    @Override
    public String toString() {
        return className;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof ClassName) {
            return descriptor.equals(((ClassName) obj).descriptor);
        }
        if (obj instanceof String) {
            // Parsing the String through the constructor lets both "a.B" and "La/B;" match the
            // same instance.
            return descriptor.equals(new ClassName((String) obj).machineName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return descriptor.hashCode();
    }
}
