/*
 * Removes one preferences key when invoked on the mutable preferences it is given, as a suspend
 * function object.
 */
package com.microblink.blinkidverify.core.ping

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

internal class PingStorageRemoveLambda(
    private val key: Preferences.Key<*>
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(p1: MutablePreferences) {
        // Removing a key that is absent leaves the preferences unchanged.
        p1.remove(key)
    }
}
