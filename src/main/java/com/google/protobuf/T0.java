/*
 * Renders a generated lite message as indented text-format output by reflecting over its declared
 * methods. c sorts the message's non-static methods into setters, public no-argument has-methods
 * and get-methods. It then walks the getters in sorted name order and prints list and map fields,
 * single fields that have a matching setter, then extension entries and unknown fields, each
 * through b. b flattens lists and maps, writes a newline, indentation from a and a snake-cased
 * field name, and calls back into c for nested messages with the indent raised by two. The only
 * shared state is the 80-space array a used for padding.
 */
package com.google.protobuf;

import com.ms.engage.ui.calendar.CalendarUtils;

import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public abstract class T0 {
    /**
     * Eighty spaces, filled once in the static block, so a(int, StringBuilder) can copy slices of
     * the array instead of appending spaces one at a time.
     */
    public static final char[] a;

    static {
        char[] spaces = new char[80];
        Arrays.fill(spaces, ' ');
        a = spaces;
    }

    /**
     * Appends every field of message that counts as present to sb at the given indent. Nested
     * values go through b, which calls back here with indent + 2, so recursion depth follows
     * message nesting.
     */
    public static void c(GeneratedMessageLite message, StringBuilder sb, int indent) {
        HashSet setters = new HashSet<>();
        HashMap hazzers = new HashMap<>();
        // The TreeMap keeps getters sorted by method name, so fields print in alphabetical order
        // rather than declaration order.
        TreeMap getters = new TreeMap<>();
        java.lang.reflect.Method[] declaredMethods = message.getClass().getDeclaredMethods();
        // index is used only as the loop counter for unknown fields near the end.
        int index = 0;
        for (java.lang.reflect.Method method : declaredMethods) {
            // Names shorter than three characters can't carry a set/has/get prefix. Setters are
            // recorded whatever their visibility or parameters, since only their names are checked
            // later.
            if (!Modifier.isStatic(method.getModifiers()) && method.getName().length() >= 3) {
                if (method.getName().startsWith("set")) {
                    setters.add(method.getName());
                } else if (Modifier.isPublic(method.getModifiers()) && method.getParameterTypes().length == 0) {
                    if (method.getName().startsWith("has")) {
                        hazzers.put(method.getName(), method);
                    } else if (method.getName().startsWith("get")) {
                        getters.put(method.getName(), method);
                    }
                }
            }
        }
        for (Map.Entry entry : (Set<Map.Entry>) getters.entrySet()) {
            // The getter name without "get", e.g. "getFooList" gives "FooList".
            String name = ((String) entry.getKey()).substring(3);
            // Repeated fields: a getter ending in "List" that returns java.util.List is printed
            // element by element by b. "OrBuilderList" accessors are excluded so that a repeated
            // message field is not printed twice.
            if (name.endsWith("List") && !name.endsWith("OrBuilderList") && !name.equals("List")) {
                java.lang.reflect.Method listGetter = (java.lang.reflect.Method) entry.getValue();
                if (listGetter != null && listGetter.getReturnType().equals(List.class)) {
                    b(sb, indent, CalendarUtils.dropLast(4, 0, name),
                            GeneratedMessageLite.invokeOrDie(listGetter, message));
                    continue;
                }
            }
            // Map fields: only public, non-deprecated getters that return java.util.Map are used,
            // and b prints each entry as a key/value block.
            if (name.endsWith("Map") && !name.equals("Map")) {
                java.lang.reflect.Method mapGetter = (java.lang.reflect.Method) entry.getValue();
                if (mapGetter != null && mapGetter.getReturnType().equals(Map.class)
                        && !mapGetter.isAnnotationPresent(Deprecated.class) && Modifier.isPublic(mapGetter.getModifiers())) {
                    b(sb, indent, CalendarUtils.dropLast(3, 0, name),
                            GeneratedMessageLite.invokeOrDie(mapGetter, message));
                    continue;
                }
            }
            // Only fields with a setter are printed; the "Bytes" variant of a string getter is skipped.
            if (!setters.contains("set".concat(name))
                    || name.endsWith("Bytes") && getters.containsKey("get" + name.substring(0, name.length() - 5))) {
                continue;
            }
            java.lang.reflect.Method getter = (java.lang.reflect.Method) entry.getValue();
            // For name "Foo" this looks for "hasFoo". The result is null when the field has no
            // has-method, and the default-value check below is used instead.
            java.lang.reflect.Method hasMethod = (java.lang.reflect.Method) hazzers.get("has".concat(name));
            if (getter != null) {
                Object value = GeneratedMessageLite.invokeOrDie(getter, message);
                boolean present;
                if (hasMethod == null) {
                    // Without a has-method, a field is printed only when it differs from its default value.
                    boolean isDefault;
                    if (value instanceof Boolean) {
                        isDefault = !(Boolean) value;
                    } else if (value instanceof Integer) {
                        isDefault = ((Integer) value).intValue() == 0;
                    } else if (value instanceof Float) {
                        // The raw bit comparison treats only +0.0f as default, so -0.0f is
                        // printed.
                        isDefault = Float.floatToRawIntBits(((Float) value).floatValue()) == 0;
                    } else if (value instanceof Double) {
                        isDefault = Double.doubleToRawLongBits(((Double) value).doubleValue()) == 0L;
                    } else if (value instanceof String) {
                        isDefault = value.equals("");
                    } else if (value instanceof ByteString) {
                        isDefault = value.equals(ByteString.EMPTY);
                    } else if (value instanceof MessageLite) {
                        // Identity rather than equals: a sub-message counts as default only when
                        // it is the very default instance.
                        isDefault = value == ((MessageLite) value).getDefaultInstanceForType();
                    } else if (value instanceof java.lang.Enum) {
                        isDefault = ((java.lang.Enum) value).ordinal() == 0;
                    } else {
                        // Any other value type is treated as non-default, so it is always printed.
                        isDefault = false;
                    }
                    present = !isDefault;
                } else {
                    // The has-method decides presence, so a field that was explicitly set to its
                    // default value is still printed.
                    present = (Boolean) GeneratedMessageLite.invokeOrDie(hasMethod, message);
                }
                if (present) {
                    b(sb, indent, name, value);
                }
            }
        }
        // Extensions print after the regular fields, each name wrapped in square brackets.
        if (message instanceof GeneratedMessageLite.ExtendableMessage) {
            Iterator iterator = ((GeneratedMessageLite.ExtendableMessage) message).extensions.m();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                b(sb, indent, "[" + ((v0_2) entry.getKey()).c + "]",
                        entry.getValue());
            }
        }
        UnknownFieldSetLite unknownFields = message.unknownFields;
        if (unknownFields != null) {
            // Unknown fields print under the field number taken from the stored tag, e.g. a tag
            // for field 7 prints as "7".
            for (; index < unknownFields.count; index++) {
                b(sb, indent, String.valueOf(WireFormat.getTagFieldNumber(unknownFields.tags[index])),
                        unknownFields.objects[index]);
            }
        }
    }

    /**
     * Appends i spaces in chunks of at most 80 from the shared array, e.g. i = 170 appends 80, 80,
     * then 10. A zero or negative i appends nothing.
     */
    public static void a(int i, StringBuilder sb) {
        while (i > 0) {
            sb.append(a, 0, Math.min(80, i));
            i -= 80;
        }
    }

    /**
     * Writes one field. Lists and maps recurse per element or entry with the same name and indent,
     * so a repeated field yields one line per element and an empty list yields nothing.
     */
    public static void b(StringBuilder sb, int indent, String name, Object value) {
        if (value instanceof List) {
            for (Object element : (List) value) {
                b(sb, indent, name, element);
            }
            return;
        }
        if (value instanceof Map) {
            for (Map.Entry entry : (Set<Map.Entry>) ((Map) value).entrySet()) {
                b(sb, indent, name, entry);
            }
            return;
        }
        sb.append('\n');
        a(indent, sb);
        // An empty name skips the conversion, which would otherwise fail on charAt(0). Every
        // uppercase character after the first gets an underscore: "FooBar" becomes "foo_bar" and
        // "URLValue" becomes "u_r_l_value".
        if (!name.isEmpty()) {
            // Converts the camel-case name to snake case.
            StringBuilder snakeCase = new StringBuilder();
            snakeCase.append(Character.toLowerCase(name.charAt(0)));
            for (int pos = 1; pos < name.length(); pos++) {
                char ch = name.charAt(pos);
                if (Character.isUpperCase(ch)) {
                    snakeCase.append("_");
                }
                snakeCase.append(Character.toLowerCase(ch));
            }
            name = snakeCase.toString();
        }
        sb.append(name);
        if (value instanceof String) {
            sb.append(": \"");
            // Strings are converted to a UTF-8 ByteString and passed through the same P1_2.i call
            // as bytes fields, so both kinds print between quotes the same way.
            sb.append(P1_2.i(ByteString.copyFromUtf8((String) value)));
            sb.append('"');
        } else if (value instanceof ByteString) {
            sb.append(": \"");
            sb.append(P1_2.i((ByteString) value));
            sb.append('"');
        } else if (value instanceof GeneratedMessageLite) {
            // A nested message opens a brace, prints its fields two spaces deeper through c, then
            // closes the brace on its own line at the outer indent.
            sb.append(" {");
            c((GeneratedMessageLite) value, sb, indent + 2);
            sb.append("\n");
            a(indent, sb);
            sb.append("}");
        } else if (value instanceof Map.Entry) {
            // A map entry prints as a block with "key" and "value" sub-fields two spaces deeper.
            sb.append(" {");
            Map.Entry entry = (Map.Entry) value;
            int innerIndent = indent + 2;
            b(sb, innerIndent, "key", entry.getKey());
            b(sb, innerIndent, "value", entry.getValue());
            sb.append("\n");
            a(indent, sb);
            sb.append("}");
        } else {
            // Numbers, booleans, enums and other values are appended through
            // StringBuilder.append(Object), i.e. their string form.
            sb.append(": ");
            sb.append(value);
        }
    }
}
