/*
 * Helpers for an Android Gradle build: finding a project's variants, reading and comparing the
 * Android Gradle plugin version, and gathering the classpath for a variant. getClasspath finds the
 * variant via getVariant and its JavaCompile task via getJavaCompile. It then walks that task's
 * dependencies in the task execution graph and merges each JavaCompile's boot classpath and
 * classpath into one ordered set. Several methods catch NoSuchMethodError or NoClassDefFoundError
 * and switch to older plugin APIs, so the same code runs against newer and older plugin versions.
 * Version checks parse the version string into three integers before comparing.
 */
package com.microsoft.intune.mam;

import com.android.build.gradle.AppExtension;
import com.android.build.gradle.LibraryExtension;
import com.android.build.gradle.api.BaseVariant;
import com.microsoft.intune.mam.rewrite.RewriteException;
import com.ms.engage.ui.calendar.CalendarUtils;

import j$.util.Collection$_EL;
import j$.util.stream.Stream;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.gradle.api.Project;
import org.gradle.api.Task;
import org.gradle.api.execution.TaskExecutionGraph;
import org.gradle.api.file.FileCollection;
import org.gradle.api.tasks.compile.CompileOptions;
import org.gradle.api.tasks.compile.JavaCompile;

import util.Strings;

public final class GradleUtils {
    public static final Logger LOGGER = Logger.getLogger(GradleUtils.class.getName());

    /**
     * Adds the boot classpath files only when both the options and the collection are non-null. If
     * the running Gradle lacks getBootstrapClasspath, the NoSuchMethodError routes to the
     * reflective legacy path.
     */
    public static void addBootClasspath(LinkedHashSet<File> linkedHashSet, CompileOptions compileOptions) {
        FileCollection bootstrapClasspath;
        try {
            if (!(compileOptions == null || (bootstrapClasspath = compileOptions.getBootstrapClasspath()) == null)) {
                linkedHashSet.addAll(bootstrapClasspath.getFiles());
            }
        } catch (NoSuchMethodError e) {
            LOGGER.info("Using legacy boot classpath");
            addLegacyBootClasspath(linkedHashSet, compileOptions);
        }
    }

    /**
     * Reflectively calls getBootClasspath, which returns a single string, and splits it on the
     * platform path separator (":" or ";"). A lookup or invocation failure is logged and adds
     * nothing.
     */
    public static void addLegacyBootClasspath(LinkedHashSet<File> linkedHashSet, CompileOptions compileOptions) {
        Logger logger = LOGGER;
        String bootClasspath = null;
        Method declaredMethod;
        try {
            declaredMethod = CompileOptions.class.getDeclaredMethod("getBootClasspath", new Class[0]);
        } catch (NoSuchMethodException e) {
            logger.log(Level.SEVERE, "Can't find getBootClassPath.", e);
            declaredMethod = null;
        }
        if (declaredMethod == null) {
            return;
        }
        try {
            bootClasspath = (String) declaredMethod.invoke(compileOptions, new Object[0]);
        } catch (IllegalAccessException | InvocationTargetException e) {
            logger.log(Level.SEVERE, "Can't getBootClassPath string name.", e);
        }
        if (bootClasspath == null) {
            return;
        }
        for (String path : bootClasspath.split(File.pathSeparator)) {
            linkedHashSet.add(new File(path));
        }
    }

    /**
     * Depth-first collection of all transitive task dependencies. The contains check stops a task
     * from being visited twice, so shared dependencies appear once and cycles end. List.contains
     * is linear, so cost grows quadratically with the number of tasks.
     */
    public static void collectDependencies(TaskExecutionGraph taskExecutionGraph, Task task, ArrayList<Task> arrayList) {
        for (Task task2 : taskExecutionGraph.getDependencies(task)) {
            if (!arrayList.contains(task2)) {
                arrayList.add(task2);
                collectDependencies(taskExecutionGraph, task2, arrayList);
            }
        }
    }

    /**
     * Returns an empty set when there is no "android" extension or when it is neither an
     * application nor a library extension. Test and unit test variants are included in both cases.
     */
    public static HashSet<BaseVariant> getAndroidVariants(Project project) {
        Object android = project.getExtensions().findByName("android");
        if (android == null) {
            return new HashSet<>();
        }
        HashSet<BaseVariant> variants = new HashSet<>();
        if (android instanceof AppExtension) {
            AppExtension extension = (AppExtension) android;
            variants.addAll(extension.getApplicationVariants());
            variants.addAll(extension.getTestVariants());
            variants.addAll(extension.getUnitTestVariants());
        } else if (android instanceof LibraryExtension) {
            LibraryExtension extension = (LibraryExtension) android;
            variants.addAll(extension.getLibraryVariants());
            variants.addAll(extension.getTestVariants());
            variants.addAll(extension.getUnitTestVariants());
        }
        return variants;
    }

    public static int[] getAndroidGradlePluginVersion() throws IllegalArgumentException {
        String version;
        try {
            // Falls back to the older constant holder when reading the first throws an Exception
            // or its class is absent at runtime.
            version = com.android.Version.ANDROID_GRADLE_PLUGIN_VERSION;
        } catch (Exception | NoClassDefFoundError e) {
            version = com.android.builder.model.Version.ANDROID_GRADLE_PLUGIN_VERSION;
        }
        // Throws IllegalArgumentException when the version string can't be parsed.
        return parseAgpVersion(version);
    }

    /**
     * Throws RewriteException when the variant or its compile task is missing. The LinkedHashSet
     * keeps insertion order: the variant's own task comes first, then dependencies in discovery
     * order, with each task's boot classpath before its classpath and duplicates dropped.
     */
    public static Set<File> getClasspath(Project project, String variantName) throws RewriteException {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        BaseVariant variant = getVariant(project, variantName);
        if (variant == null) {
            throw new RewriteException(CalendarUtils.concatThreeStrings("Could not find variant ", variantName, " in project ").append(project.getName()).toString());
        }
        JavaCompile javaCompile = getJavaCompile(variant);
        if (javaCompile == null) {
            throw new RewriteException("Could not find Android JavaCompile task in " + project.getName());
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(javaCompile);
        // Seeding the list with javaCompile also marks it as visited, so the walk does not add it
        // again.
        collectDependencies(project.getGradle().getTaskGraph(), javaCompile, arrayList);
        Iterator<Task> it = arrayList.iterator();
        while (it.hasNext()) {
            Task next = it.next();
            if (next instanceof JavaCompile) {
                JavaCompile javaCompile2 = (JavaCompile) next;
                addBootClasspath(linkedHashSet, javaCompile2.getOptions());
                linkedHashSet.addAll(javaCompile2.getClasspath().getFiles());
            }
        }
        // Logs the final classpath as a comma-separated list of absolute paths.
        String classpathText = "final classpath: { ";
        Iterator it2 = linkedHashSet.iterator();
        while (it2.hasNext()) {
            classpathText = classpathText + ((File) it2.next()).getAbsolutePath() + ", ";
        }
        String message = classpathText + "}";
        LOGGER.info(message);
        return linkedHashSet;
    }

    /**
     * Linear search by exact name. Returns null when nothing matches, which callers turn into an
     * exception or a warning.
     */
    public static BaseVariant getVariant(Project project, String variantName) {
        Iterator<BaseVariant> it = getAndroidVariants(project).iterator();
        while (it.hasNext()) {
            BaseVariant next = it.next();
            if (next.getName().equals(variantName)) {
                return next;
            }
        }
        return null;
    }

    public static boolean isAndroidGradlePluginVersionAtLeast(String version, int major, int minor, int micro) {
        return isAndroidGradlePluginVersionAtLeast(parseAgpVersion(version), major, minor, micro);
    }

    /**
     * A direct name match in the set avoids any variant lookup. Otherwise the variant's flavor
     * name and its product flavors are checked as well. An unknown variant logs a warning and
     * counts as not included.
     */
    public static boolean isVariantInTypes(Project project, Set<String> set, String variantName) {
        if (set.contains(variantName)) {
            return true;
        }
        BaseVariant variant = getVariant(project, variantName);
        if (variant != null) {
            // The product flavors are mapped through ProductFlavorNameFunction into the stream
            // that the four-argument overload tests against the set.
            Stream flavorNames = Collection$_EL.stream(variant.getProductFlavors()).map(new ProductFlavorNameFunction());
            return isVariantInTypes(set, variantName, variant.getFlavorName(), flavorNames);
        }
        String message = "Could not find variant " + variantName;
        LOGGER.warning(message);
        return false;
    }

    public static boolean isAndroidGradlePluginVersionAtLeast(int major, int minor, int micro) {
        return isAndroidGradlePluginVersionAtLeast(getAndroidGradlePluginVersion(), major, minor, micro);
    }

    /**
     * Matches a leading run of digits and dots and ignores the rest, e.g. "7.4.2-alpha01" yields
     * [7, 4, 2]. More than three components throws, while fewer logs a warning and leaves the
     * missing ones as 0, so "8.1" yields [8, 1, 0]. A string that does not start with a digit
     * throws.
     */
    public static int[] parseAgpVersion(String version) {
        Matcher matcher = Pattern.compile("([0-9][0-9\\.]*).*").matcher(version);
        if (!matcher.matches()) {
            String message = "Could not parse AGP version string " + version;
            Logger logger = LOGGER;
            logger.warning(message);
            throw new IllegalArgumentException(message);
        }
        String[] split = matcher.group(1).split("\\.");
        int length = split.length;
        if (length > 3) {
            throw new IllegalArgumentException(Strings.concat("Could not parse AGP version string ", version));
        }
        if (length < 3) {
            LOGGER.warning("AGP version string " + version + " has fewer than three components");
        }
        int[] components = new int[3];
        for (int i = 0; i < length; i++) {
            components[i] = Integer.parseInt(split[i]);
        }
        return components;
    }

    /**
     * Checks short-circuit in order: variant name, flavor name, then the flavor stream. anyMatch
     * consumes the stream, so a stream can be passed only once.
     */
    public static boolean isVariantInTypes(Set<String> set, String variantName, String flavorName, Stream<String> stream) {
        if (set.contains(variantName)) {
            return true;
        }
        if (set.contains(flavorName)) {
            return true;
        }
        return stream.anyMatch(new SetContainsPredicate(set, 0));
    }

    /**
     * Compares major, then minor, then micro. [7, 4, 2] is at least (7, 3, 9) because 4 > 3, and
     * it is below (7, 4, 3). Equal versions return true. Expects at least three elements, which
     * parseAgpVersion always returns.
     */
    public static boolean isAndroidGradlePluginVersionAtLeast(int[] version, int major, int minor, int micro) {
        int actualMajor = version[0];
        if (actualMajor > major) {
            return true;
        }
        if (actualMajor < major) {
            return false;
        }
        int actualMinor = version[1];
        if (actualMinor > minor) {
            return true;
        }
        if (actualMinor < minor) {
            return false;
        }
        if (version[2] >= micro) {
            return true;
        }
        return false;
    }

    /**
     * Newer plugins expose a provider for the compile task. Older ones lack that method, so the
     * NoSuchMethodError falls back to getJavaCompiler, which returns null if that task is not a
     * JavaCompile.
     */
    public static JavaCompile getJavaCompile(BaseVariant baseVariant) {
        try {
            return (JavaCompile) baseVariant.getJavaCompileProvider().get();
        } catch (NoSuchMethodError e) {
            Logger logger = LOGGER;
            logger.info("Using legacy Java compiler due to AGP version "
                    + com.android.builder.model.Version.ANDROID_GRADLE_PLUGIN_VERSION);
            Task javaCompiler = baseVariant.getJavaCompiler();
            if (javaCompiler instanceof JavaCompile) {
                return (JavaCompile) javaCompiler;
            }
            return null;
        }
    }
}
