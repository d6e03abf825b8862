/*
 * Builds a dependency graph for one Android variant from Gradle's resolved compile and runtime
 * configurations, and answers which artifacts a given artifact depends on directly. The
 * constructor resolves both configurations, expands each to all transitive dependencies, and links
 * every dependency's node to the nodes of its children. Nodes are ComposeTitleWatcher objects
 * stored in nodesByCoordinates under version-less coordinates, so different versions of one module
 * share a single node. getDirectDependencies looks up a node and returns its children as
 * coordinates.
 */
package com.microsoft.intune.mam;

import com.android.build.gradle.api.BaseVariant;
import com.microsoft.intune.mam.rewrite.RewriteException;
import com.ms.engage.ui.calendar.CalendarUtils;

import j$.util.Collection$_EL;
import j$.util.stream.Collectors;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Logger;

import org.gradle.api.Project;
import org.gradle.api.artifacts.Configuration;
import org.gradle.api.artifacts.ResolvedDependency;

public class ModuleDependencies {
    public static final Logger LOGGER = Logger.getLogger(ModuleDependencies.class.getName());
    /**
     * Keys always have an empty version (see getOrCreateNode), so lookups must go through
     * withoutVersion.
     */
    public final HashMap<GradleArtifactCoordinates, ComposeTitleWatcher> nodesByCoordinates = new HashMap<>();

    /**
     * Throws RewriteException if the variant does not exist. Compile and runtime dependencies are
     * resolved here during construction and merged into the same map.
     */
    public ModuleDependencies(Project project, String variantName) throws RewriteException {
        BaseVariant variant = GradleUtils.getVariant(project, variantName);
        if (variant != null) {
            Iterator<ResolvedDependency> it = getResolvedDependencies(variant.getCompileConfiguration()).iterator();
            while (it.hasNext()) {
                addDependency(it.next());
            }
            Iterator<ResolvedDependency> it2 = getResolvedDependencies(variant.getRuntimeConfiguration()).iterator();
            while (it2.hasNext()) {
                addDependency(it2.next());
            }
            return;
        }
        throw new RewriteException(CalendarUtils.concatThreeStrings("Could not find variant ", variantName, " in project ").append(project.getName()).toString());
    }

    /**
     * Adds a dependency and all its descendants. The contains check keeps a dependency reachable
     * by several paths from being visited again.
     */
    public static void collectTransitive(ResolvedDependency resolvedDependency, HashSet<ResolvedDependency> hashSet) {
        if (!hashSet.contains(resolvedDependency)) {
            hashSet.add(resolvedDependency);
            Iterator<ResolvedDependency> it = resolvedDependency.getChildren().iterator();
            while (it.hasNext()) {
                collectTransitive(it.next(), hashSet);
            }
        }
    }

    /**
     * Looks up a node by group and name with an empty version, creating and storing one on first
     * sight. Later calls for any version of the same module return that first node, built from the
     * first ResolvedDependency seen.
     */
    public final ComposeTitleWatcher getOrCreateNode(ResolvedDependency resolvedDependency) {
        GradleArtifactCoordinates gradleArtifactCoordinates = new GradleArtifactCoordinates(resolvedDependency.getModuleGroup(), resolvedDependency.getModuleName(), "");
        ComposeTitleWatcher composeTitleWatcher = this.nodesByCoordinates.get(gradleArtifactCoordinates);
        if (composeTitleWatcher != null) {
            return composeTitleWatcher;
        }
        ComposeTitleWatcher composeTitleWatcher2 = new ComposeTitleWatcher(resolvedDependency);
        this.nodesByCoordinates.put(gradleArtifactCoordinates, composeTitleWatcher2);
        return composeTitleWatcher2;
    }

    /**
     * Links only the direct children here. The constructor calls this for every transitive
     * dependency, so the whole graph is covered.
     */
    public final void addDependency(ResolvedDependency resolvedDependency) {
        ComposeTitleWatcher orCreateNode = getOrCreateNode(resolvedDependency);
        Iterator<ResolvedDependency> it = resolvedDependency.getChildren().iterator();
        while (it.hasNext()) {
            ComposeTitleWatcher childNode = getOrCreateNode(it.next());
            ComposeTitleWatcher.childrenOf(orCreateNode).add(childNode);
        }
    }

    public static HashSet<ResolvedDependency> getResolvedDependencies(Configuration configuration) {
        HashSet<ResolvedDependency> hashSet = new HashSet<>();
        Iterator<ResolvedDependency> it = configuration.getResolvedConfiguration().getFirstLevelModuleDependencies().iterator();
        while (it.hasNext()) {
            collectTransitive(it.next(), hashSet);
        }
        return hashSet;
    }

    /**
     * The requested version is dropped before lookup. A missing node is logged as severe and
     * yields an empty set rather than an exception. Children that are not already coordinates are
     * converted through their string form with parse, which returns null for a string with no
     * colon.
     */
    public Set<GradleArtifactCoordinates> getDirectDependencies(GradleArtifactCoordinates gradleArtifactCoordinates) {
        ComposeTitleWatcher composeTitleWatcher = this.nodesByCoordinates.get(gradleArtifactCoordinates.withoutVersion());
        HashSet<GradleArtifactCoordinates> hashSet = new HashSet<>();
        if (composeTitleWatcher == null) {
            String message = "Cannot find " + gradleArtifactCoordinates
                    + ". This could result in not including an external library which should be included.";
            LOGGER.severe(message);
            return hashSet;
        }
        return (Set) Collection$_EL.stream(composeTitleWatcher.children).map(item -> item instanceof GradleArtifactCoordinates ? item : GradleArtifactCoordinates.parse(String.valueOf(item))).collect(Collectors.toSet());
    }
}
