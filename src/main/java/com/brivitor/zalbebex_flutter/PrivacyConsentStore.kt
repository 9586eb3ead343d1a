package com.brivitor.zalbebex_flutter

import android.content.Context

/** Keeps the privacy consent in the app's private SharedPreferences, so later launches see it. */
object PrivacyConsentStore {
    private const val KEY_AGREED = "agreed"

    private fun prefs(context: Context) = context.getSharedPreferences("privacy_consent", Context.MODE_PRIVATE)

    /**
     * A missing key reads as false, so a fresh install asks again.
     */
    fun hasAgreed(context: Context): Boolean = prefs(context).getBoolean(KEY_AGREED, false)

    fun markAgreed(context: Context) {
        // apply() saves in the background; hasAgreed sees the value at once.
        prefs(context).edit().putBoolean(KEY_AGREED, true).apply()
    }
}
