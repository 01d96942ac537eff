// Stand-in for the portal: locale helpers.
package com.torneno.common;

import java.util.Locale;

public class I18nUtils {
    /** The character that separates several values typed in one field. */
    public static char getUiMultipleValuesDelimiter(Locale locale) {
        return ',';
    }
}
