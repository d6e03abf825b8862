// Stand-in for the ARE rich editor library (com.chinalwb.are, not served here): its HTML parser.
// Parsing hands on to android.text.Html; list items inside <ol> are renamed so that the tag
// handler (AreTagHandler) numbers them, since android.text.Html bullets every <li>.
package com.chinalwb.are.android.inner;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;

import org.xml.sax.XMLReader;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Html {

    public static final int FROM_HTML_MODE_COMPACT = android.text.Html.FROM_HTML_MODE_COMPACT;

    /** The tag name that list items of numbered lists are given before parsing. */
    public static final String NUMBERED_ITEM_TAG = "are-oli";

    /** Context that local images of img tags are loaded with when no ImageGetter is given. */
    public static Context sContext;

    private static final Pattern LIST_TAG = Pattern.compile("<(/?)(ol|ul|li)(\\s[^>]*)?>", Pattern.CASE_INSENSITIVE);

    public interface ImageGetter {
        Drawable getDrawable(String source);
    }

    public interface TagHandler {
        void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader);
    }

    public static Spanned fromHtml(String source) {
        return fromHtml(source, android.text.Html.FROM_HTML_MODE_LEGACY, null, null);
    }

    public static Spanned fromHtml(String source, int flags, ImageGetter imageGetter, TagHandler tagHandler) {
        android.text.Html.ImageGetter getter;
        if (imageGetter != null) {
            getter = imageGetter::getDrawable;
        } else {
            getter = Html::localImage;
        }
        android.text.Html.TagHandler handler = tagHandler == null ? null : tagHandler::handleTag;
        return android.text.Html.fromHtml(markNumberedItems(source == null ? "" : source), flags, getter, handler);
    }

    /** Drops trailing spaces and line breaks, as Html leaves one or two after a closing paragraph. */
    public static CharSequence noTrailingwhiteLines(CharSequence text) {
        if (text == null) {
            return null;
        }
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    // Renames <li> to NUMBERED_ITEM_TAG where the innermost open list is an <ol>.
    private static String markNumberedItems(String source) {
        Matcher matcher = LIST_TAG.matcher(source);
        StringBuilder out = new StringBuilder(source.length());
        java.util.ArrayDeque<String> lists = new java.util.ArrayDeque<>();
        int last = 0;
        while (matcher.find()) {
            boolean closing = !matcher.group(1).isEmpty();
            String name = matcher.group(2).toLowerCase(java.util.Locale.ROOT);
            out.append(source, last, matcher.start());
            last = matcher.end();
            if (name.equals("li")) {
                if ("ol".equals(lists.peek())) {
                    out.append(closing ? "</" : "<").append(NUMBERED_ITEM_TAG).append('>');
                } else {
                    out.append(matcher.group());
                }
                continue;
            }
            if (closing) {
                if (!lists.isEmpty()) {
                    lists.pop();
                }
            } else {
                lists.push(name);
            }
            out.append(matcher.group());
        }
        out.append(source, last, source.length());
        return out.toString();
    }

    private static Drawable localImage(String source) {
        if (sContext == null || source == null) {
            return null;
        }
        String path = source.startsWith("file://") ? source.substring("file://".length()) : source;
        if (!new File(path).isFile()) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(sContext.getResources(), path);
        if (drawable.getBitmap() == null) {
            return null;
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
