package app.util

import android.content.Context
import java.util.Locale

/**
 * Applies the app language. Codes are "language" or "language_COUNTRY", e.g. "en" or "en_US".
 */
object LanguageUtils {

    /**
     * Only the first two "_" parts are used, so a third part, as in "a_B_c", is dropped.
     */
    @JvmStatic
    fun toLocale(code: String): Locale = code.split("_").let {
        if (it.size > 1) Locale(it[0], it[1]) else Locale(it[0])
    }

    /**
     * Sets the locale of [context]'s resources and of the application's, so later string lookups
     * use [code].
     */
    @JvmStatic
    fun setLanguage(context: Context, code: String) {
        val locale = toLocale(code)
        // The context's and the application's Resources are both changed, so lookups through
        // either use the new locale. Nothing is saved for later launches.
        for (res in listOf(context.resources, context.applicationContext.resources)) {
            val config = res.configuration
            config.setLocale(locale)
            res.updateConfiguration(config, res.displayMetrics)
        }
    }

    /**
     * Whether the system knows the language of [code].
     */
    @JvmStatic
    fun isLocaleAvailable(context: Context, code: String): Boolean =
        toLocale(code).language.let { language -> Locale.getAvailableLocales().any { it.language == language } }
}
