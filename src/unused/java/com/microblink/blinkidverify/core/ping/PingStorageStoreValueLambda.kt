/*
 * Writes one typed value under its key when invoked on the mutable preferences it is given, as a
 * suspend function object.
 */
package com.microblink.blinkidverify.core.ping

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class PingStorageStoreValueLambda<T>(
    private val key: Preferences.Key<T>,
    private val stringValue: T
) : suspend (MutablePreferences) -> Unit {
    /**
     * Setting a key that already exists overwrites its old value.
     */
    override suspend fun invoke(p1: MutablePreferences) = p1.set(key, stringValue)
}
