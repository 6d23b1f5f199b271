/*
 * Keeps pings on the device as JSON strings in one string-set DataStore entry, and keeps a
 * per-install user id in a second entry. Every write of pings reads the current set, changes it in
 * memory and writes the whole set back. The read and the write are separate DataStore calls.
 * Reading pings takes only the current snapshot of the data flow and decodes each string into a
 * Ping. The user id is made lazily on first request.
 */
package com.microblink.blinkidverify.core.ping

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringKey
import androidx.datastore.preferences.core.stringSetKey
import com.microblink.blinkidverify.core.license.baltazar.getDataStore
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import java.util.UUID

/**
 * Provides functionality to store pings locally on the device using DataStore.
 */
internal class PingStorage(
    applicationContext: Context
) {
    // only the application context is kept
    private val context: Context = applicationContext.applicationContext

    private val TAG = "PingStorage"

    /**
     * Pings are stored as a set of strings, so two pings whose JSON is identical collapse into one
     * entry.
     */
    private val KEY_PING_RECORDS = stringSetKey("ping_records")
    internal val KEY_USER_ID = stringKey("user_id")

    /**
     * Writes one value inside a DataStore edit transaction, replacing anything the key already
     * held.
     */
    private suspend fun <T> storeValue(key: Preferences.Key<T>, stringValue: T) {
        context.getDataStore().edit { settings ->
            settings[key] = stringValue
        }
    }

    private suspend fun storePingData(pingDataSet: Set<String>) {
        storeValue(KEY_PING_RECORDS, pingDataSet)
    }

    suspend fun <T> remove(key: Preferences.Key<T>) {
        context.getDataStore().edit { settings ->
            settings.remove(key)
        }
    }

    /**
     * Reads the full stored set, adds this ping's JSON and writes the full set back.
     */
    suspend fun storePing(ping: Ping) {
        val currentPings = getStoredPingsString().toMutableSet()
        currentPings.add(Json.encodeToString(ping))
        storePingData(currentPings.toSet())
    }

    suspend fun storeMultiplePings(pings: Set<Ping>) {
        val currentPings = getStoredPingsString().toMutableSet()
        currentPings.addAll(pings.map{
            Json.encodeToString(it)
        }.toSet())
        storePingData(currentPings)
    }

    suspend fun deleteStoredPings() {
        remove(KEY_PING_RECORDS)
    }

    /**
     * Decodes every stored ping, drops the given ones by equality, re-encodes the rest and
     * overwrites the key; a given ping absent from storage is ignored.
     */
    suspend fun deleteStoredPings(storedPingData: Collection<Ping>) {
        val currentPings = ArrayList<Ping>()
        currentPings.addAll(getStoredPings())
        storedPingData.forEach {
            currentPings.remove(it)
        }

        val pingsAsString = currentPings.map { Json.encodeToString(it) }.toSet()
        storePingData(pingsAsString)
    }

    /**
     * A missing key yields an empty set; first() reads one snapshot instead of observing changes.
     */
    suspend fun getStoredPings(): Set<Ping> {
        val result = mutableSetOf<Ping>()
        context.getDataStore().data
            .map { preferences ->
                preferences[KEY_PING_RECORDS]
            }.first()?.let {
                it.forEach { pingString ->
                    result.add(Json.decodeFromString<Ping>(pingString))
                }
            }
        return result.toSet()
    }

    suspend fun getStoredPingsString(): Set<String> {
        return context.getDataStore().data
            .map { preferences ->
                preferences[KEY_PING_RECORDS] ?: emptySet()
            }.first()
    }

    /**
     * With no stored id, a random UUID is generated, stored under KEY_USER_ID and returned; later
     * calls return that stored value.
     */
    suspend fun getUserId(): String {
        val userIdFromStorage = context.getDataStore().data
            .map { preferences ->
                preferences[KEY_USER_ID]
            }.first()

        return if (userIdFromStorage != null) {
            userIdFromStorage
        } else {
            val newUserId = UUID.randomUUID().toString()
            storeValue(KEY_USER_ID, newUserId)
            newUserId
        }
    }
}
