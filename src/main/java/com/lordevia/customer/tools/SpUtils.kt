/*
 * Wraps one private SharedPreferences file behind a process-wide instance set once by init. Writes
 * use apply, so they reach memory at once and disk in the background, and a read right after a
 * write sees the new value.
 */
package com.lordevia.customer.tools

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's key/value settings (login state, token, user id, first-run and prompt flags) in one
 * SharedPreferences file. The Application must call init(context) once before any use; callers
 * never pass a context themselves.
 */
class SpUtils private constructor(private val sp: SharedPreferences) {

    /**
     * Returns def when the key is absent.
     */
    fun getString(key: String, def: String): String {
        // The platform getter can return null; the elvis operator makes the result non-null.
        return sp.getString(key, def) ?: def
    }

    /**
     * A null value removes the key.
     */
    fun save(key: String, value: String?) {
        // apply returns without waiting for the disk write.
        sp.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }

    /**
     * Forgets every stored value, login included.
     */
    fun clear() {
        sp.edit().clear().apply()
    }

    companion object {
        private const val NAME = "customer"
        private var instance: SpUtils? = null

        /**
         * Binds the settings file to the application context. Called by the Application.
         */
        @JvmStatic
        fun init(context: Context) {
            // Uses applicationContext so the stored instance never holds an activity. A second
            // init replaces the instance with one on the same file.
            instance = SpUtils(context.applicationContext.getSharedPreferences(NAME, Context.MODE_PRIVATE))
        }

        @JvmStatic
        fun getInstance(): SpUtils {
            // Throws instead of returning null, so a missing init shows up at the first read.
            return instance ?: throw IllegalStateException("SpUtils.init(context) has not been called")
        }
    }
}
