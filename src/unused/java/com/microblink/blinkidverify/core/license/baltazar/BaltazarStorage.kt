/*
 * Persists the last Baltazar server response and its submit and response times in a Preferences
 * DataStore and reads them back. Each store call is its own edit transaction, so the three values
 * are not written together. Getters read the first snapshot of the data flow; missing times read
 * as 0, a missing response as null.
 */
package com.microblink.blinkidverify.core.license.baltazar

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesKeys
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class BaltazarStorage(
    applicationContext: Context,
) {
    /**
     * Holding the application context rather than the passed one avoids keeping a shorter-lived
     * context such as an Activity alive.
     */
    private val context = applicationContext.applicationContext

    private val KEY_LAST_SERVER_RESPONSE = PreferencesKeys.stringKey("baltazar_last_server_response")
    private val KEY_LAST_SERVER_SUMBIT_TIME = PreferencesKeys.longKey("baltazar_last_server_submit_time")
    private val KEY_LAST_SERVER_RESPONSE_TIME = PreferencesKeys.longKey("baltazar_last_server_response_time")


    /**
     * Generic so string and long keys share one write path; the key's type parameter ties the
     * value type to the key.
     */
    private suspend fun <T> storeValue(key: Preferences.Key<T>, stringValue: T) {
        context.dataStore.edit { preferences ->
            preferences[key] = stringValue
        }
    }

    suspend fun storeBaltazarResponse(response: String) {
        storeValue(KEY_LAST_SERVER_RESPONSE, response)
    }

    suspend fun storeBaltazarServerSubmitTime(time: Long) {
        storeValue(KEY_LAST_SERVER_SUMBIT_TIME, time)
    }

    suspend fun storeBaltazarServerResponseTime(time: Long) {
        storeValue(KEY_LAST_SERVER_RESPONSE_TIME, time)
    }

    suspend fun getLastServerResponse(): String? {
        return context.dataStore.data
            .map { preferences ->
                preferences[KEY_LAST_SERVER_RESPONSE]
            }.first()
    }

    suspend fun getLastServerSubmitTime(): Long {
        return context.dataStore.data
            .map { preferences ->
                preferences[KEY_LAST_SERVER_SUMBIT_TIME] ?: 0
            }.first()
    }

    suspend fun getLastServerResponseTime(): Long {
        return context.dataStore.data
            .map { preferences ->
                preferences[KEY_LAST_SERVER_RESPONSE_TIME] ?: 0
            }.first()
    }
}
