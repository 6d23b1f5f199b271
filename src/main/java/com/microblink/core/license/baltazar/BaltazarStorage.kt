/*
 * Persists the last license server response and the times of the last submission and response in a
 * preferences DataStore returned by getDataStore(context). Each store method suspends in its own
 * edit call, and each getter reads a single snapshot of the data flow, so values are read from the
 * store on every call rather than cached in this object.
 */
package com.microblink.core.license.baltazar

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

internal class BaltazarStorage(applicationContext: Context) {

    /**
     * Keeps the application-wide context rather than whichever context the caller passed in.
     */
    private val context: Context = applicationContext.applicationContext

    /**
     * These key name strings identify the stored entries, so renaming one leaves any value saved
     * under the old name unreadable.
     */
    internal val KEY_LAST_SERVER_RESPONSE = stringPreferencesKey("baltazar_last_server_response")
    internal val KEY_LAST_SERVER_SUMBIT_TIME = longPreferencesKey("baltazar_last_server_submit_time")
    internal val KEY_LAST_SERVER_RESPONSE_TIME = longPreferencesKey("baltazar_last_server_response_time")

    /**
     * Generic method for storing data
     */
    private suspend fun <T> storeValue(key: Preferences.Key<T>, stringValue: T) {
        // DataStore's edit applies the change as one atomic update and suspends until it is
        // written.
        getDataStore(context).edit { preferences ->
            preferences[key] = stringValue
        }
    }

    /**
     * Store response from server
     */
    suspend fun storeBaltazarResponse(response: String) {
        storeValue(KEY_LAST_SERVER_RESPONSE, response)
    }

    /**
     * Store time when call to Baltázar server is made
     */
    suspend fun storeBaltazarServerSubmitTime(time: Long) {
        storeValue(KEY_LAST_SERVER_SUMBIT_TIME, time)
    }

    /**
     * Store time when Baltázar response is received.
     */
    suspend fun storeBaltazarServerResponseTime(time: Long) {
        storeValue(KEY_LAST_SERVER_RESPONSE_TIME, time)
    }

    /**
     * Fetch last server response.
     * @return last stored server response, null if none was stored
     */
    suspend fun getLastServerResponse(): String? {
        // first() takes the current snapshot and stops collecting, so this returns once instead of
        // observing later changes.
        return getDataStore(context).data.map { preferences ->
            preferences[KEY_LAST_SERVER_RESPONSE]
        }.first()
    }

    /**
     * @return time of submission of licence to Baltázar server, 0 if none was stored.
     */
    suspend fun getLastServerSubmitTime(): Long {
        // Missing values become 0L, so a stored time of 0 cannot be told apart from no stored
        // time.
        return getDataStore(context).data.map { preferences ->
            preferences[KEY_LAST_SERVER_SUMBIT_TIME] ?: 0L
        }.first()
    }

    /**
     * @return time of receiving last server response, 0 if none was stored.
     */
    suspend fun getLastServerResponseTime(): Long {
        return getDataStore(context).data.map { preferences ->
            preferences[KEY_LAST_SERVER_RESPONSE_TIME] ?: 0L
        }.first()
    }
}
