// Build helper run by Maven (generate-sources): what the Android Gradle plugin would do before compiling.
// 1. copies src/main/java and each stubs/<library>/ (not stubs/server) into target/main-src, less the
//    sources named in tools/left-out.txt;
// 2. unpacks the AARs Maven copied into target/aars: classes into target/classes (test-only AARs into
//    target/test-classes), resources rewritten for Debian's aapt v1 (framework-res of API 29);
// 3. runs aapt over src/main/res and the libraries' resources: R classes for the app and every library
//    package, and target/resources.ap_ for Robolectric; puts back into the styleables the framework
//    attributes that aapt v1 can't know;
// 4. runs tools/ViewBindingGen.java over the layouts;
// 5. writes Robolectric's test_config.properties.
// Usage: java tools/BuildPrep.java <project dir> <android-all jar>
import java.io.*;
import java.net.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * All methods share the static paths base, target and gen, which main sets first, so no other
 * method may run before main has set them.
 */
public class BuildPrep {
    static Path base, target, gen;
    /**
     * This one framework APK serves twice: as the -I include for aapt package and as the source of
     * the attribute names that frameworkAttrs dumps.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    /**
     * The step order matters. frameworkAttrs must come before any fixResources call, which filters
     * against it. restoreStyleables patches the R.java files that runAapt writes. The binding
     * generator must run after runAapt, because runAapt deletes gen. dropUnbuildableBindings needs
     * the sources already copied to main-src.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        gen = target.resolve("generated-sources/prep");
        copySources();
        Set<String> frameworkAttrs = frameworkAttrs();
        Map<String, List<String>> dropped = new TreeMap<>();
        List<Path> libRes = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // Every AAR sits in aars/all, and only main ones also sit in aars/main. For example,
        // foo.aar in both goes to target/classes, while bar.aar only in aars/all counts as
        // test-only and goes to target/test-classes.
        Set<String> mainAars = names(target.resolve("aars/main"));
        for (Path aar : list(target.resolve("aars/all"), ".aar")) {
            boolean test = !mainAars.contains(aar.getFileName().toString());
            Path dir = unpackAar(aar, test);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res) && hasFiles(res)) {
                Path fixed = dir.resolve("res-fixed");
                // Fixed library resources are reused across runs. The stamp is written only after
                // fixResources and dropped.txt succeed, so an interrupted run redoes the work
                // after deleteTree clears the partial output. dropped.txt is kept because
                // restoreStyleables reads it for every library, including ones fixed in earlier
                // runs.
                if (!Files.exists(dir.resolve("res-fixed.stamp"))) {
                    deleteTree(fixed);
                    Files.writeString(dir.resolve("dropped.txt"), String.join("\n", fixResources(res, fixed, frameworkAttrs, false)));
                    Files.writeString(dir.resolve("res-fixed.stamp"), "");
                }
                libRes.add(fixed);
            }
            String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
            // A package joins --extra-packages only when its manifest names one and its R.txt is
            // non-empty, so aapt writes an R class only for libraries that declare resources.
            if (pkg != null && Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0) packages.add(pkg);
        }
        Path appRes = base.resolve("src/main/res");
        Path appFixed = target.resolve("res-app");
        // App resources have no stamp and are redone on every run. With app=true, their -v30 and
        // higher directories are kept.
        deleteTree(appFixed);
        if (Files.isDirectory(appRes)) dropped.put("all", fixResources(appRes, appFixed, frameworkAttrs, true));
        packages.add("com.ms.assistantcore");
        packages.add("com.chinalwb.are");
        // This is the same package later written as android_custom_package, and it is kept out of
        // --extra-packages.
        packages.remove("com.ms.engage");
        runAapt(appFixed, libRes, packages);
        // The android-all jar supplies the real ids for attributes that the API 29 framework
        // lacks.
        restoreStyleables(Paths.get(args[1]), libRes, dropped);
        Path bindingGen = base.resolve("tools/ViewBindingGen.java");
        // The generator runs only when both the script and the layout directory exist. It is
        // launched in source-file mode with the java binary of the running JVM, and it writes into
        // gen after aapt has filled it.
        if (Files.exists(bindingGen) && Files.isDirectory(appRes.resolve("layout")))
            run(List.of(System.getProperty("java.home") + "/bin/java", bindingGen.toString(),
                    appRes.resolve("layout").toString(), gen.toString()));
        dropUnbuildableBindings();
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("resources.ap_") + "\n"
                + "android_custom_package=com.ms.engage\n");
    }

    // ---- 1. sources ----
    static void copySources() throws IOException {
        // In left-out.txt, lines are trimmed, and blank lines and lines starting with # are
        // skipped. A trailing / makes the line a path prefix: "a/b/" skips "a/b/C.kt". Any other
        // line must equal the relative path exactly. Only src/main/java is filtered; stub files
        // are always copied.
        Set<String> leftOut = new HashSet<>();
        List<String> leftOutDirs = new ArrayList<>();
        Path list = base.resolve("tools/left-out.txt");
        if (Files.exists(list)) for (String l : Files.readAllLines(list)) {
            l = l.trim();
            if (l.isEmpty() || l.startsWith("#")) continue;
            if (l.endsWith("/")) leftOutDirs.add(l); else leftOut.add(l);
        }
        Path out = target.resolve("main-src");
        deleteTree(out);
        List<Path> roots = new ArrayList<>(List.of(base.resolve("src/main/java")));
        Path stubs = base.resolve("stubs");
        // Stub directories, except server, are added after the app sources and sorted. Because of
        // REPLACE_EXISTING, a stub file at the same relative path overwrites the app's file, and a
        // later stub directory overwrites an earlier one.
        if (Files.isDirectory(stubs)) try (Stream<Path> s = Files.list(stubs)) {
            s.filter(p -> Files.isDirectory(p) && !p.getFileName().toString().equals("server")).sorted().forEach(roots::add);
        }
        for (Path root : roots) {
            boolean app = root.equals(base.resolve("src/main/java"));
            try (Stream<Path> s = Files.walk(root)) {
                for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                    // Backslashes become slashes, so left-out entries written with / also match on
                    // Windows paths.
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    if (!rel.endsWith(".java") && !rel.endsWith(".kt")) continue;
                    if (app && (leftOut.contains(rel) || leftOutDirs.stream().anyMatch(rel::startsWith))) continue;
                    Path dst = out.resolve(rel);
                    Files.createDirectories(dst.getParent());
                    Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    // ---- 2. AARs ----
    static Path unpackAar(Path aar, boolean test) throws IOException {
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = target.resolve("aar/" + name);
        // Main and test unpacking have separate stamps, so an AAR that moves between the two is
        // unpacked again into the other classes directory.
        Path stamp = dir.resolve((test ? "test" : "main") + ".stamp");
        if (Files.exists(stamp)) return dir;
        Path classesOut = target.resolve(test ? "test-classes" : "classes");
        Files.createDirectories(dir);
        try (ZipFile z = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(z.entries())) {
                if (e.isDirectory()) continue;
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) { unzipClasses(in, classesOut); }
                } else if (n.startsWith("res/") || n.equals("R.txt") || n.equals("AndroidManifest.xml")) {
                    Path dst = dir.resolve(n);
                    Files.createDirectories(dst.getParent());
                    try (InputStream in = z.getInputStream(e)) { Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING); }
                }
            }
        }
        // The stamp is written only after every entry is extracted, so a failure midway makes the
        // next run unpack again.
        Files.writeString(stamp, "");
        return dir;
    }

    static void unzipClasses(ZipInputStream in, Path out) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // Since && binds tighter than ||, an entry is skipped if it is a directory, or if it
            // is under META-INF but neither under META-INF/services nor ending in .kotlin_module.
            // So META-INF/MANIFEST.MF is dropped while service files and Kotlin module metadata
            // are kept.
            if (e.isDirectory() || n.startsWith("META-INF/") && !n.startsWith("META-INF/services/") && !n.endsWith(".kotlin_module")) continue;
            Path dst = out.resolve(n);
            Files.createDirectories(dst.getParent());
            Files.copy(in, dst, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // Rewrites that aapt v1 (API 29) needs; records the dropped android: attributes of styleables.
    static List<String> fixResources(Path res, Path out, Set<String> fw, boolean app) throws IOException {
        List<String> drops = new ArrayList<>();
        // Macros are gathered from all XML files before any rewrite, so a reference may use a
        // macro defined in another file. A repeated name keeps the value walked last.
        Map<String, String> macros = new HashMap<>();
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                Matcher m = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>").matcher(Files.readString(p));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        try (Stream<Path> s = Files.walk(res)) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                Path rel = res.relativize(p);
                String dirName = rel.getName(0).toString();
                Matcher v = Pattern.compile("-v(\\d+)(-|$)").matcher(dirName);
                // Library directories qualified -v30 or higher are skipped entirely, since the
                // framework known to aapt is API 29. For example, values-v31 and
                // drawable-night-v30 are dropped, and values-v21 is kept. App directories are
                // never skipped.
                if (!app && v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                Path dst = out.resolve(rel);
                Files.createDirectories(dst.getParent());
                if (!p.toString().endsWith(".xml")) { Files.copy(p, dst, StandardCopyOption.REPLACE_EXISTING); continue; }
                String t = Files.readString(p);
                // Macro definitions are removed, and each @macro/name reference is replaced inline
                // by that macro's text.
                t = t.replaceAll("<macro name=\"[^\"]+\">[^<]*</macro>", "");
                for (Map.Entry<String, String> e : macros.entrySet()) t = t.replace("@macro/" + e.getKey(), e.getValue());
                if (dirName.startsWith("values")) {
                    t = t.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                    // A format on a redeclared android: attr is stripped here, whichever of format
                    // or name comes first.
                    t = t.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
                    t = t.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
                    // A percentage dimen such as 50% is turned into an item with format fraction.
                    t = t.replaceAll("<dimen name=\"([^\"]+)\">([-0-9.]+%)</dimen>", "<item format=\"fraction\" type=\"dimen\" name=\"$1\">$2</item>");
                    StringBuilder sb = new StringBuilder();
                    // Inside each declare-styleable, an android: attr reference that the framework
                    // lacks is removed and recorded as "Styleable attr" for restoreStyleables.
                    // Known references are kept verbatim; quoteReplacement stops $ or \ in the
                    // text from being read as group references.
                    Matcher ds = Pattern.compile("(?s)<declare-styleable name=\"([^\"]+)\"(.*?)</declare-styleable>").matcher(t);
                    while (ds.find()) {
                        String body = ds.group(2);
                        Matcher a = Pattern.compile("<attr name=\"android:([A-Za-z_]+)\"\\s*/>").matcher(body);
                        StringBuilder b2 = new StringBuilder();
                        while (a.find()) {
                            if (!fw.contains(a.group(1))) { drops.add(ds.group(1) + " " + a.group(1)); a.appendReplacement(b2, ""); }
                            else a.appendReplacement(b2, Matcher.quoteReplacement(a.group()));
                        }
                        a.appendTail(b2);
                        ds.appendReplacement(sb, Matcher.quoteReplacement("<declare-styleable name=\"" + ds.group(1) + "\"" + b2 + "</declare-styleable>"));
                    }
                    ds.appendTail(sb);
                    t = sb.toString();
                    // In styles, an item naming an unknown android: attribute is removed whether
                    // it is self-closing or has a body. These removals are not recorded, so they
                    // are never restored.
                    t = replaceUnknown(t, Pattern.compile("(?s)<item name=\"android:([A-Za-z_]+)\"[^>]*?(/>|>.*?</item>)"), fw);
                } else {
                    // Outside values directories, @id/ becomes @+id/, so aapt creates an id even
                    // where it is referenced but not declared.
                    t = t.replace("\"@id/", "\"@+id/");
                }
                // In every XML file, any android:name="..." attribute whose name the framework
                // lacks is deleted.
                t = replaceUnknown(t, Pattern.compile("\\sandroid:([A-Za-z_]+)=\"[^\"]*\""), fw);
                Files.writeString(dst, t);
            }
        }
        return drops;
    }

    /**
     * Group 1 of the pattern must be the attribute name. A match is kept verbatim when that name
     * is in fw and is deleted otherwise.
     */
    static String replaceUnknown(String t, Pattern p, Set<String> fw) {
        Matcher m = p.matcher(t);
        StringBuilder sb = new StringBuilder();
        while (m.find()) m.appendReplacement(sb, fw.contains(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Framework attribute names are cached in target/framework-attrs.txt, and aapt runs only when
     * that cache is missing. The output is read fully before waitFor, so the process cannot stall
     * on a full pipe. On failure the cache is not written.
     */
    static Set<String> frameworkAttrs() throws Exception {
        Path cache = target.resolve("framework-attrs.txt");
        if (!Files.exists(cache)) {
            Files.createDirectories(target);
            Process pr = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
            Set<String> attrs = new TreeSet<>();
            Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/([A-Za-z_]+)")
                    .matcher(new String(pr.getInputStream().readAllBytes()));
            while (m.find()) attrs.add(m.group(1));
            if (pr.waitFor() != 0) throw new IllegalStateException("failed: aapt dump resources " + FRAMEWORK);
            Files.write(cache, attrs);
        }
        return new HashSet<>(Files.readAllLines(cache));
    }

    // ---- 3. aapt ----
    static void runAapt(Path appRes, List<Path> libRes, Set<String> packages) throws Exception {
        deleteTree(gen);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString()));
        // aapt gives precedence to the first -S directory it finds a match in, so app resources,
        // added first, win over library ones.
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(base.resolve("src/main/assets"))) { cmd.add("-A"); cmd.add(base.resolve("src/main/assets").toString()); }
        cmd.add("--extra-packages");
        // The packages come from a TreeSet, so the colon-joined list is sorted and holds no
        // duplicates.
        cmd.add(String.join(":", packages));
        run(cmd);
        try (Stream<Path> s = Files.walk(gen)) {
            // Javadoc blocks are stripped from every generated R.java, leaving plain declarations
            // for patchStyleables to parse.
            for (Path p : (Iterable<Path>) s.filter(f -> f.getFileName().toString().equals("R.java"))::iterator)
                Files.writeString(p, Files.readString(p).replaceAll("(?s)/\\*\\*.*?\\*/\\s*", ""));
        }
    }

    // Puts each dropped android: attribute back into the R styleable arrays with its real id, keeping the
    // arrays sorted and renumbering the index constants.
    static void restoreStyleables(Path androidAll, List<Path> libRes, Map<String, List<String>> dropped) throws Exception {
        // Drops from the app and from every library's dropped.txt are merged, and the TreeSet
        // collapses identical lines from different sources.
        Set<String> drops = new TreeSet<>(dropped.getOrDefault("all", List.of()));
        for (Path r : libRes) {
            Path d = r.getParent().resolve("dropped.txt");
            if (Files.exists(d)) for (String l : Files.readAllLines(d)) if (!l.isBlank()) drops.add(l);
        }
        if (drops.isEmpty()) return;
        Map<String, Integer> ids = new HashMap<>();
        // With a null parent, android.R$attr is loaded only from the android-all jar and never
        // from the JVM's own classpath. An attribute without a field there gets no id and is later
        // skipped.
        try (URLClassLoader cl = new URLClassLoader(new URL[]{androidAll.toUri().toURL()}, null)) {
            Class<?> attr = cl.loadClass("android.R$attr");
            for (String l : drops) {
                String a = l.split(" ")[1];
                try { ids.put(a, attr.getField(a).getInt(null)); } catch (NoSuchFieldException e) { /* not in SDK 35 either */ }
            }
        }
        try (Stream<Path> s = Files.walk(gen)) {
            for (Path p : (Iterable<Path>) s.filter(f -> f.getFileName().toString().equals("R.java"))::iterator)
                Files.writeString(p, patchStyleables(Files.readString(p), drops, ids));
        }
    }

    static String patchStyleables(String src, Set<String> drops, Map<String, Integer> ids) {
        // This assumes styleable is the last nested class. end falls just after the second-to-last
        // }, which is the styleable class's closing brace before R's own, and the rebuilt text
        // later supplies both closing braces.
        int start = src.indexOf("public static final class styleable");
        if (start < 0) return src;
        int end = src.lastIndexOf('}', src.lastIndexOf('}') - 1) + 1;
        String body = src.substring(start, end);
        Map<String, List<Long>> arrays = new LinkedHashMap<>();
        // Arrays keep their declaration order. Long.decode reads the 0x literals as positive
        // values.
        Matcher am = Pattern.compile("public static final int\\[\\] (\\w+) = \\{([^}]*)\\};").matcher(body);
        while (am.find()) {
            List<Long> v = new ArrayList<>();
            for (String x : am.group(2).split(",")) if (!x.isBlank()) v.add(Long.decode(x.trim()));
            arrays.put(am.group(1), v);
        }
        Map<String, TreeMap<Integer, String>> index = new HashMap<>();
        // Each index constant goes to the longest array name that prefixes it plus an underscore.
        // For example, Foo_Bar_x belongs to Foo_Bar rather than Foo. The map keeps position to
        // suffix.
        Matcher im = Pattern.compile("public static final int (\\w+) = (\\d+);").matcher(body);
        while (im.find()) {
            String c = im.group(1), owner = null;
            for (String n : arrays.keySet()) if (c.startsWith(n + "_") && (owner == null || n.length() > owner.length())) owner = n;
            if (owner != null) index.computeIfAbsent(owner, k -> new TreeMap<>()).put(Integer.parseInt(im.group(2)), c.substring(owner.length() + 1));
        }
        boolean changed = false;
        for (String d : drops) {
            String[] sa = d.split(" ");
            // Every R.java receives all drops, so a drop whose styleable is not in this file, or
            // whose attribute has no id, is skipped. An existing android_ constant also skips,
            // which keeps repeated runs from adding an entry twice.
            if (!arrays.containsKey(sa[0]) || !ids.containsKey(sa[1])) continue;
            List<Long> arr = arrays.get(sa[0]);
            TreeMap<Integer, String> idx = index.computeIfAbsent(sa[0], k -> new TreeMap<>());
            if (idx.containsValue("android_" + sa[1])) continue;
            List<long[]> entries = new ArrayList<>();
            List<String> names = new ArrayList<>();
            // Each entry is paired with its old position, so its constant name follows it through
            // the sort. Positions without a constant carry null.
            for (int i = 0; i < arr.size(); i++) { entries.add(new long[]{arr.get(i), i}); names.add(idx.getOrDefault(i, null)); }
            // The new id is taken as an unsigned 32-bit value, like the decoded hex literals it is
            // sorted against.
            entries.add(new long[]{ids.get(sa[1]) & 0xffffffffL, names.size()});
            names.add("android_" + sa[1]);
            // For example, {0x01010034, 0x7f040001} with indices 0 and 1, plus a drop with id
            // 0x0101009f, becomes {0x01010034, 0x0101009f, 0x7f040001}. The old index 1 constant
            // becomes 2, and the new constant gets 1.
            entries.sort(Comparator.comparingLong(e -> e[0]));
            List<Long> na = new ArrayList<>();
            TreeMap<Integer, String> ni = new TreeMap<>();
            for (int i = 0; i < entries.size(); i++) {
                na.add(entries.get(i)[0]);
                String n = names.get((int) entries.get(i)[1]);
                if (n != null) ni.put(i, n);
            }
            arrays.put(sa[0], na);
            index.put(sa[0], ni);
            changed = true;
        }
        // When nothing was added, the original text is returned untouched.
        if (!changed) return src;
        StringBuilder sb = new StringBuilder("public static final class styleable {\n");
        for (Map.Entry<String, List<Long>> e : arrays.entrySet()) {
            sb.append("        public static final int[] ").append(e.getKey()).append(" = {\n            ")
              .append(e.getValue().stream().map(x -> String.format("0x%08x", x)).collect(Collectors.joining(", "))).append("\n        };\n");
            for (Map.Entry<Integer, String> i : index.getOrDefault(e.getKey(), new TreeMap<>()).entrySet())
                sb.append("        public static final int ").append(e.getKey()).append('_').append(i.getValue()).append(" = ").append(i.getKey()).append(";\n");
        }
        sb.append("    }\n}\n");
        // Everything from the styleable class to the end of the file is replaced by the rebuilt
        // class and R's closing brace.
        return src.substring(0, start) + sb;
    }

    // ---- 4. view bindings ----
    // A binding whose views are app classes not in the build yet (left out) can't compile: drop it until they are.
    static void dropUnbuildableBindings() throws IOException {
        Path dir = gen.resolve("com/ms/engage/databinding");
        if (!Files.isDirectory(dir)) return;
        // The known set starts with these two R classes, then gains every class, interface, object
        // or enum name declared in the copied sources, each prefixed with its file's package.
        Set<String> known = new HashSet<>(List.of("com.ms.engage.R", "com.ms.assistantcore.R"));
        Pattern decl = Pattern.compile("(?m)^\\s*(?:[\\w@]+\\s+)*(?:class|interface|object|enum class)\\s+(\\w+)");
        try (Stream<Path> s = Files.walk(target.resolve("main-src"))) {
            for (Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
                String t = Files.readString(p);
                Matcher pk = Pattern.compile("(?m)^package\\s+([\\w.]+)").matcher(t);
                String pkg = pk.find() ? pk.group(1) + "." : "";
                Matcher m = decl.matcher(t);
                while (m.find()) known.add(pkg + m.group(1));
            }
        }
        Map<String, Path> bindings = new HashMap<>();
        for (Path p : list(dir, ".java")) bindings.put(p.getFileName().toString().replace(".java", ""), p);
        // The loop repeats until a pass deletes nothing, because deleting one binding can make
        // another bad. For example, if B is deleted, an A that refers to BBinding fails on a later
        // check.
        for (boolean changed = true; changed; ) {
            changed = false;
            for (Iterator<Map.Entry<String, Path>> it = bindings.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Path> e = it.next();
                String t = Files.readString(e.getValue());
                boolean bad = false;
                // A binding is bad if it names a qualified class under this prefix that no copied
                // source declares, unless that class is a generated binding.
                Matcher m = Pattern.compile("\\b(com\\.ms\\.[\\w.]*\\.[A-Z]\\w*)").matcher(t);
                while (m.find() && !bad) bad = !known.contains(m.group(1)) && !m.group(1).startsWith("com.ms.engage.databinding.");
                Matcher b = Pattern.compile("\\b(\\w+Binding)\\b").matcher(t);
                // A binding is also bad if it mentions another *Binding that is no longer in the
                // map, other than ViewBinding.
                while (b.find() && !bad) bad = b.group(1).endsWith("Binding") && !b.group(1).equals(e.getKey())
                        && !bindings.containsKey(b.group(1)) && !b.group(1).equals("ViewBinding");
                if (bad) { Files.delete(e.getValue()); it.remove(); changed = true; }
            }
        }
    }

    // ---- helpers ----
    static String manifestPackage(Path manifest) throws IOException {
        // The first package attribute in the file is used. A missing file or attribute gives null,
        // and that AAR adds no package.
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static void run(List<String> cmd) throws Exception {
        // The child's output goes straight to this console. On a non-zero exit, the message holds
        // at most the first 200 characters of the command line.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        String line = String.join(" ", cmd);
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + line.substring(0, Math.min(200, line.length())));
    }

    static List<Path> list(Path dir, String ext) throws IOException {
        // A missing directory gives an empty list. Sorting makes the AAR processing order
        // deterministic.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList()); }
    }

    static Set<String> names(Path dir) throws IOException {
        return list(dir, ".aar").stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
    }

    /**
     * A res directory that holds only empty subdirectories counts as having no resources.
     */
    static boolean hasFiles(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // Reverse order deletes children before their parent directories. A path that does not
            // exist is left alone.
            for (Path x : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(x);
        }
    }
}
