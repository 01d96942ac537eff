// Stand-in for the portal: resource bundle look-ups; a class's own texts are in the bundle
// "text.java." + its class name.
package com.torneno.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class BundleUtils {
    public static ResourceBundle getBundle(String name, Locale locale) {
        return ResourceBundle.getBundle(name, locale);
    }

    public static String getText(ResourceBundle bundle, String key) {
        return bundle.getString(key);
    }

    public static String getText(Class<?> owner, Locale locale, String key) {
        return getText(owner, locale, key, new Object[0]);
    }

    public static String getText(Class<?> owner, Locale locale, String key, Object[] args) {
        String pattern = getBundle("text.java." + owner.getName(), locale).getString(key);
        return new MessageFormat(pattern, locale).format(args);
    }
}
