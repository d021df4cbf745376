/*
 * Holds the default language code and the shared list of supported languages.
 */
package app.util;

import java.util.ArrayList;

public abstract class LanguageConstants {

    public static final String LANGUAGE_DEFAULT = "ar";
    public static final ArrayList supportedLanguages = new LanguageList();
}
