/*
 * Holds a shared Locale whose language and country are both empty.
 */
package libs;

import java.util.Locale;

public abstract class LocaleConstants {
    public static final Locale EMPTY_LOCALE = new Locale("", "");
}
