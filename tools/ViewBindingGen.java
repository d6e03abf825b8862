import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Build helper: generates the ViewBinding classes (package com.ms.engage.databinding) from the
 * layouts, as the Android plugin does for an app with viewBinding enabled.
 *
 * Usage: java tools/ViewBindingGen.java src/main/res/layout OUTDIR
 *
 * One class per layout file (activity_main.xml gives ActivityMainBinding) unless its root says
 * tools:viewBindingIgnore="true". Each view with an android:id gives a public final field named in
 * camelCase after the id and typed by its tag: a fully qualified tag as written, a plain tag in
 * android.view, android.webkit or android.widget, an include with an id the included layout's
 * binding. A merge root binds to the parent it is inflated into.
 */
public class ViewBindingGen {

    private static final String PACKAGE = "com.ms.engage.databinding";
    private static final String R_CLASS = "com.ms.engage.R";
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String TOOLS_NS = "http://schemas.android.com/tools";
    private static final Set<String> VIEW_PACKAGE = new HashSet<>(Arrays.asList(
            "View", "ViewGroup", "ViewStub", "TextureView", "SurfaceView"));
    private static final Set<String> WEBKIT_PACKAGE = new HashSet<>(Arrays.asList("WebView"));
    private static final Set<String> SKIPPED_TAGS = new HashSet<>(Arrays.asList(
            "fragment", "requestFocus", "tag", "merge"));
    /** Layouts whose root is a merge: an include of one binds the including view's children. */
    private static Set<String> mergeLayouts = new HashSet<>();

    private static final Set<String> JAVA_KEYWORDS = new HashSet<>(Arrays.asList(
            "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
            "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
            "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
            "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
            "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
            "volatile", "while", "true", "false", "null"));
    /** Names the generated class already uses for its own field, parameter and locals. */
    private static final Set<String> GENERATED_NAMES = new HashSet<>(Arrays.asList(
            "rootView", "id", "missingId"));

    /** One bound view: its id, the R field that holds it, the field's name and the field's type. */
    private static final class BoundView {
        final String id;
        final String reference;
        final String field;
        final String type;
        final boolean include;
        final boolean mergeInclude;

        BoundView(Element element, String type, boolean include, boolean mergeInclude) {
            this.id = idOf(element);
            this.reference = idReference(element);
            this.field = fieldName(id);
            this.type = type;
            this.include = include;
            this.mergeInclude = mergeInclude;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: java tools/ViewBindingGen.java LAYOUT_DIR OUTDIR");
            System.exit(2);
        }
        File layoutDir = new File(args[0]);
        File outDir = new File(args[1], PACKAGE.replace('.', File.separatorChar));
        Files.createDirectories(outDir.toPath());
        File[] layouts = layoutDir.listFiles((dir, name) -> name.endsWith(".xml"));
        if (layouts == null) {
            throw new IOException("no layout directory: " + layoutDir);
        }
        Arrays.sort(layouts);
        mergeLayouts = new HashSet<>();
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        for (File layout : layouts) {
            if ("merge".equals(builder.parse(layout).getDocumentElement().getTagName())) {
                mergeLayouts.add(layout.getName().substring(0, layout.getName().length() - 4));
            }
        }
        int count = 0;
        for (File layout : layouts) {
            Document document = builder.parse(layout);
            Element root = document.getDocumentElement();
            if ("true".equals(root.getAttributeNS(TOOLS_NS, "viewBindingIgnore"))) {
                continue;
            }
            String layoutName = layout.getName().substring(0, layout.getName().length() - 4);
            String className = bindingName(layoutName);
            String source = generate(layoutName, className, root);
            Files.write(new File(outDir, className + ".java").toPath(), source.getBytes(StandardCharsets.UTF_8));
            count++;
        }
        System.out.println("ViewBindingGen: " + count + " binding classes in " + outDir);
    }

    static String bindingName(String layoutName) {
        StringBuilder name = new StringBuilder();
        for (String part : layoutName.split("_")) {
            if (!part.isEmpty()) {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        return name.append("Binding").toString();
    }

    static String fieldName(String id) {
        StringBuilder name = new StringBuilder();
        for (String part : id.split("_")) {
            if (part.isEmpty()) {
                continue;
            }
            if (name.length() == 0) {
                name.append(Character.toLowerCase(part.charAt(0))).append(part.substring(1));
            } else {
                name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
            }
        }
        String field = name.toString();
        return JAVA_KEYWORDS.contains(field) || GENERATED_NAMES.contains(field) ? field + "_" : field;
    }

    static String viewType(Element element) {
        String tag = element.getTagName();
        if ("view".equals(tag)) {
            tag = element.getAttribute("class");
        }
        if (tag.contains(".")) {
            return tag;
        }
        if (VIEW_PACKAGE.contains(tag)) {
            return "android.view." + tag;
        }
        if (WEBKIT_PACKAGE.contains(tag)) {
            return "android.webkit." + tag;
        }
        return "android.widget." + tag;
    }

    static String idOf(Element element) {
        String value = element.getAttributeNS(ANDROID_NS, "id");
        if (value.isEmpty()) {
            return null;
        }
        int slash = value.indexOf('/');
        return slash < 0 ? null : value.substring(slash + 1);
    }

    /** The R field an id attribute names: the app's R, or the framework's for @android:id. */
    static String idReference(Element element) {
        String value = element.getAttributeNS(ANDROID_NS, "id");
        String name = value.substring(value.indexOf('/') + 1);
        return (value.startsWith("@android:") ? "android.R.id." : "R.id.") + name;
    }

    static void collect(Element element, Map<String, BoundView> views) {
        for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            Element child = (Element) node;
            String tag = child.getTagName();
            String id = idOf(child);
            if ("include".equals(tag)) {
                if (id != null && !views.containsKey(id)) {
                    String included = child.getAttribute("layout");
                    included = included.substring(included.indexOf('/') + 1);
                    views.put(id, new BoundView(child, bindingName(included), true, mergeLayouts.contains(included)));
                }
                continue;
            }
            if (SKIPPED_TAGS.contains(tag)) {
                continue;
            }
            if (id != null && !views.containsKey(id)) {
                views.put(id, new BoundView(child, viewType(child), false, false));
            }
            collect(child, views);
        }
    }

    static String generate(String layoutName, String className, Element root) {
        boolean merge = "merge".equals(root.getTagName());
        String rootType = merge ? "android.view.View" : viewType(root);
        Map<String, BoundView> views = new LinkedHashMap<>();
        String rootId = merge ? null : idOf(root);
        if (rootId != null) {
            views.put(rootId, new BoundView(root, rootType, false, false));
        }
        collect(root, views);
        // Two ids that give the same field name (foo_bar and fooBar) bind the first one only.
        List<BoundView> fields = new ArrayList<>();
        Set<String> fieldNames = new HashSet<>();
        for (BoundView view : views.values()) {
            if (fieldNames.add(view.field)) {
                fields.add(view);
            } else {
                System.err.println("ViewBindingGen: " + layoutName + ".xml: id " + view.id
                        + " gives the field name " + view.field + " again; it gets no field");
            }
        }

        StringBuilder out = new StringBuilder();
        out.append("// Generated by tools/ViewBindingGen.java from res/layout/").append(layoutName)
                .append(".xml. Do not edit.\n");
        out.append("package ").append(PACKAGE).append(";\n\n");
        out.append("import android.view.LayoutInflater;\n");
        out.append("import android.view.View;\n");
        out.append("import android.view.ViewGroup;\n");
        out.append("import androidx.viewbinding.ViewBinding;\n");
        out.append("import ").append(R_CLASS).append(";\n\n");
        out.append("public final class ").append(className).append(" implements ViewBinding {\n");
        out.append("  private final ").append(rootType).append(" rootView;\n\n");
        for (BoundView view : fields) {
            out.append("  public final ").append(view.type).append(' ').append(view.field).append(";\n\n");
        }
        // constructor
        out.append("  private ").append(className).append('(').append(rootType).append(" rootView");
        for (BoundView view : fields) {
            out.append(", ").append(view.type).append(' ').append(view.field);
        }
        out.append(") {\n    this.rootView = rootView;\n");
        for (BoundView view : fields) {
            out.append("    this.").append(view.field).append(" = ").append(view.field).append(";\n");
        }
        out.append("  }\n\n");
        out.append("  @Override\n  public ").append(rootType).append(" getRoot() {\n    return rootView;\n  }\n\n");
        if (merge) {
            out.append("  public static ").append(className)
                    .append(" inflate(LayoutInflater inflater, ViewGroup parent) {\n");
            out.append("    if (parent == null) {\n      throw new NullPointerException(\"parent\");\n    }\n");
            out.append("    inflater.inflate(R.layout.").append(layoutName).append(", parent);\n");
            out.append("    return bind(parent);\n  }\n\n");
        } else {
            out.append("  public static ").append(className).append(" inflate(LayoutInflater inflater) {\n");
            out.append("    return inflate(inflater, null, false);\n  }\n\n");
            out.append("  public static ").append(className)
                    .append(" inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {\n");
            out.append("    View root = inflater.inflate(R.layout.").append(layoutName).append(", parent, false);\n");
            out.append("    if (attachToParent) {\n      parent.addView(root);\n    }\n");
            out.append("    return bind(root);\n  }\n\n");
        }
        out.append("  public static ").append(className).append(" bind(View rootView) {\n");
        if (fields.isEmpty()) {
            out.append("    if (rootView == null) {\n      throw new NullPointerException(\"rootView\");\n    }\n");
            out.append("    return new ").append(className).append("(")
                    .append(merge ? "rootView" : "(" + rootType + ") rootView").append(");\n  }\n}\n");
            return out.toString();
        }
        boolean canMiss = false;
        for (BoundView view : fields) {
            canMiss |= !view.mergeInclude;
        }
        out.append("    int id;\n    missingId: {\n");
        for (BoundView view : fields) {
            out.append("      id = ").append(view.reference).append(";\n");
            if (view.mergeInclude) {
                // the include's id does not survive a merge root: its views sit in this layout
                out.append("      ").append(view.type).append(' ').append(view.field).append(" = ")
                        .append(view.type).append(".bind(rootView);\n");
            } else if (view.include) {
                out.append("      View ").append(view.field).append("View = rootView.findViewById(id);\n");
                out.append("      if (").append(view.field).append("View == null) {\n        break missingId;\n      }\n");
                out.append("      ").append(view.type).append(' ').append(view.field).append(" = ")
                        .append(view.type).append(".bind(").append(view.field).append("View);\n");
            } else {
                out.append("      ").append(view.type).append(' ').append(view.field)
                        .append(" = rootView.findViewById(id);\n");
                out.append("      if (").append(view.field).append(" == null) {\n        break missingId;\n      }\n");
            }
        }
        out.append("      return new ").append(className).append('(')
                .append(merge ? "rootView" : "(" + rootType + ") rootView");
        for (BoundView view : fields) {
            out.append(", ").append(view.field);
        }
        out.append(");\n    }\n");
        if (canMiss) {
            out.append("    String missingId = rootView.getResources().getResourceName(id);\n");
            out.append("    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n");
        }
        out.append("  }\n}\n");
        return out.toString();
    }
}
