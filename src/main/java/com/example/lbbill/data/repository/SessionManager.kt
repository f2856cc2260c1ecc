/*
 * Persists the logged-in user's fields in private shared preferences and rebuilds a User from
 * them. saveUserSession writes every field plus a logged-in flag. getUserSession reads the fields
 * back only while that flag is set. logout wipes the whole preferences file.
 */
package com.example.lbbill.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.example.lbbill.data.model.User

class SessionManager(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    fun saveUserSession(user: User) {
        val editor = prefs.edit()
        editor.putBoolean(KEY_IS_LOGGED_IN, true)
        editor.putString(KEY_USER_ROLE, user.role)
        editor.putInt(KEY_USER_ID, user.id)
        editor.putString(KEY_VENDOR_NAME, user.vendorName)
        editor.putString(KEY_SHOP_NAME, user.shopName)
        editor.putString(KEY_ADMIN_NAME, user.name)
        editor.putString(KEY_USER_EMAIL, user.email)
        // apply() updates the in-memory values at once and writes to disk in the background.
        editor.apply()
    }

    fun getUserSession(): User? {
        if (!isLoggedIn()) return null
        // A set flag with no stored role still returns null.
        val role = prefs.getString(KEY_USER_ROLE, null) ?: return null
        val id = prefs.getInt(KEY_USER_ID, -1)
        // -1 is the missing-id default, so a genuinely stored id of -1 also yields null.
        if (id == -1) return null
        
        return User(
            role = role,
            id = id,
            vendorName = prefs.getString(KEY_VENDOR_NAME, null),
            shopName = prefs.getString(KEY_SHOP_NAME, null),
            name = prefs.getString(KEY_ADMIN_NAME, null),
            email = prefs.getString(KEY_USER_EMAIL, null)
        )
    }

    fun isLoggedIn(): Boolean = prefs.getBoolean(KEY_IS_LOGGED_IN, false)

    fun logout() {
        // Clears every key, not just the flag, so no earlier user's fields survive logout.
        prefs.edit().clear().apply()
    }

    companion object {
        private const val PREF_NAME         = "lbbill_session"
        private const val KEY_IS_LOGGED_IN  = "is_logged_in"
        private const val KEY_USER_ROLE     = "user_role"
        private const val KEY_USER_ID       = "user_id"
        private const val KEY_VENDOR_NAME   = "vendor_name"
        private const val KEY_SHOP_NAME     = "shop_name"
        private const val KEY_ADMIN_NAME    = "admin_name"
        private const val KEY_USER_EMAIL    = "user_email"
    }
}
