/*
 * Thin wrapper over one private SharedPreferences file. Getters pass the default through. Each put
 * opens an editor, sets one key and applies it. apply() updates memory at once and writes to disk
 * later, so a read right after a put already sees the new value.
 */
package app.common.lib.prefs

import android.content.Context
import android.content.SharedPreferences
import com.gallarel.framework.BaseApplication

/**
 * One named SharedPreferences file of the app, read and written by key.
 */
open class PrefsEditor(private val name: String) {
    /** Looked up on each use, so a kept editor follows the running application's context. */
    val preferences: SharedPreferences
        get() = BaseApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE)

    @JvmOverloads
    fun getString(key: String, def: String? = null): String? = preferences.getString(key, def)

    @JvmOverloads
    fun getInt(key: String, def: Int = 0): Int = preferences.getInt(key, def)

    @JvmOverloads
    fun getLong(key: String, def: Long = 0L): Long = preferences.getLong(key, def)

    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false): Boolean = preferences.getBoolean(key, def)

    @JvmOverloads
    fun getFloat(key: String, def: Float = 0f): Float = preferences.getFloat(key, def)

    /** A null value removes the key. */
    fun putString(key: String, value: String?) = preferences.edit().putString(key, value).apply()

    /**
     * Each put is its own apply, so several puts in a row are separate edits, not one atomic
     * change.
     */
    fun putInt(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

    fun putLong(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

    fun putBoolean(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

    fun putFloat(key: String, value: Float) = preferences.edit().putFloat(key, value).apply()
}
