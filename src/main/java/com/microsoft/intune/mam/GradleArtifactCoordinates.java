/*
 * Holds a group:name:version artifact coordinate, parsed from a colon-separated string and
 * formatted back with toString. An empty version means no version, which withoutVersion produces,
 * so coordinates can serve as version-agnostic map keys.
 */
package com.microsoft.intune.mam;

import com.ms.engage.ui.calendar.CalendarUtils;

public class GradleArtifactCoordinates {
    public final String mGroup;
    public final String mName;
    public final String mVersion;

    public GradleArtifactCoordinates(String group, String name, String version) {
        if (group == null || name == null || version == null) {
            throw new IllegalArgumentException();
        }
        this.mGroup = group;
        this.mName = name;
        this.mVersion = version;
    }

    /**
     * Splits on ":", and fewer than two parts returns null. "g:n:1.0" gives version "1.0", "g:n"
     * gives version "", and "g:n:jar:1.0" keeps only the last part "1.0", dropping the middle
     * parts.
     */
    public static GradleArtifactCoordinates parse(String coordinates) {
        String version;
        String[] split = coordinates.split(":");
        if (split.length < 2) {
            return null;
        }
        String group = split[0];
        String name = split[1];
        if (split.length > 2) {
            version = split[split.length - 1];
        } else {
            version = "";
        }
        return new GradleArtifactCoordinates(group, name, version);
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (!(obj instanceof GradleArtifactCoordinates)) {
            return false;
        }
        GradleArtifactCoordinates gradleArtifactCoordinates = (GradleArtifactCoordinates) obj;
        return this.mGroup.equals(gradleArtifactCoordinates.mGroup) && this.mName.equals(gradleArtifactCoordinates.mName) && this.mVersion.equals(gradleArtifactCoordinates.mVersion);
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Hashing only the name agrees with equals, since equal objects always have equal names.
        return this.mName.hashCode();
    }

    @Override // java.lang.Object
    public String toString() {
        String withoutVersion = this.mGroup + ":" + this.mName;
        // An empty version drops the trailing colon, so the output parses back to the same
        // coordinates.
        if (this.mVersion.isEmpty()) {
            return withoutVersion;
        }
        return CalendarUtils.concatStrings(withoutVersion, ":").append(this.mVersion).toString();
    }

    public GradleArtifactCoordinates withoutVersion() {
        return new GradleArtifactCoordinates(this.mGroup, this.mName, "");
    }
}
