/*
 * Builds a context whose resources follow a given language and country. wrap copies the current
 * configuration, sets the locale on the copy and wraps the resulting configuration context.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import java.util.Locale;

/** A context whose resources use the app's language rather than the device's. */
public class MAContextWrapper extends ContextWrapper {

    public MAContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, String language, String country) {
        // A null or empty country gives a language-only locale: ("fr", "") yields fr, and ("pt",
        // "BR") yields pt_BR.
        Locale locale = country == null || country.isEmpty() ? new Locale(language) : new Locale(language, country);
        // This also changes the JVM-wide default locale, not only the returned context.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new MAContextWrapper(context.createConfigurationContext(configuration));
    }
}
