/*
 * Keeps a persistent list of pings and a per-install user id in the preferences DataStore returned
 * by getDataStore. Pings are stored as JSON strings under one string-set key. Every add or delete
 * reads the current set, changes it in memory and writes the whole set back. Reads take only the
 * first emission of the data flow, which is the current snapshot. Pings that encode to the same
 * JSON collapse into a single entry because the store is a set. Adds and deletes hold one lock that
 * all instances share, so none starts from a snapshot that another is about to replace.
 */
package com.microblink.core.ping

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey
import com.microblink.core.license.baltazar.getDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID

internal class PingStorage(applicationContext: Context) {
    companion object {
        /**
         * Every instance writes the same DataStore, so one lock serializes each read, change and
         * write of the stored set; otherwise two writers could start from the same snapshot.
         */
        private val pingRecordsLock = Mutex()
    }

    /**
     * Taking the application context means this object never holds on to an activity or another
     * short-lived context.
     */
    private val context = applicationContext.applicationContext

    private val TAG = "PingStorage"

    internal val KEY_PING_RECORDS = stringSetPreferencesKey("ping_records")
    internal val KEY_USER_ID = stringPreferencesKey("user_id")

    private suspend fun <T> storeValue(key: Preferences.Key<T>, value: T) {
        getDataStore(context).edit { preferences ->
            preferences[key] = value
        }
    }

    private suspend fun storePingData(pingData: Set<String>) {
        storeValue(KEY_PING_RECORDS, pingData)
    }

    suspend fun <T> remove(key: Preferences.Key<T>) {
        getDataStore(context).edit { preferences ->
            preferences.remove(key)
        }
    }

    suspend fun storePing(ping: Ping) = pingRecordsLock.withLock {
        // Starts from the saved strings, or from an empty set when the key is absent, so the first
        // stored ping creates the key.
        val json = getStoredPingsString().toMutableSet()
        json.add(Json.Default.encodeToString(ping))
        storePingData(json.toSet())
    }

    suspend fun storeMultiplePings(pings: Set<Ping>) = pingRecordsLock.withLock {
        val json = getStoredPingsString().toMutableSet()
        json.addAll(pings.map { Json.Default.encodeToString(it) }.toSet())
        storePingData(json)
    }

    suspend fun deleteStoredPings() {
        remove(KEY_PING_RECORDS)
    }

    /**
     * Decodes every stored entry, drops those equal to any given ping and re-encodes the rest.
     * Pings that are not in storage are ignored, and an empty result writes an empty set rather
     * than removing the key.
     */
    suspend fun deleteStoredPings(storedPingData: Collection<Ping>) = pingRecordsLock.withLock {
        val storedPingsTemp = mutableListOf<Ping>()
        storedPingsTemp.addAll(getStoredPings())
        for (ping in storedPingData) {
            storedPingsTemp.remove(ping)
        }
        val jsonTemp = storedPingsTemp.map { Json.Default.encodeToString(it) }.toSet()
        storePingData(jsonTemp)
    }

    suspend fun getStoredPings(): Set<Ping> {
        val storedPings = mutableSetOf<Ping>()
        // A missing key gives null and so an empty result. A stored string that is not valid Ping
        // JSON makes decodeFromString throw, which fails the whole read.
        getDataStore(context).data.map { preferences ->
            preferences[KEY_PING_RECORDS]
        }.first()?.forEach { pingString ->
            storedPings.add(Json.Default.decodeFromString<Ping>(pingString))
        }
        return storedPings.toSet()
    }

    suspend fun getStoredPingsString(): Set<String> {
        return getDataStore(context).data.map { preferences ->
            preferences[KEY_PING_RECORDS] ?: emptySet<String>()
        }.first()
    }

    suspend fun getUserId(): String {
        val userID = getDataStore(context).data.map { preferences ->
            preferences[KEY_USER_ID]
        }.first()
        // First call creates a random id and persists it for later calls
        return userID ?: run {
            val newUserId = UUID.randomUUID().toString()
            storeValue(KEY_USER_ID, newUserId)
            newUserId
        }
    }
}
