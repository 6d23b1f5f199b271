/*
 * Turns each emitted preferences snapshot into the user id stored under the storage's key and
 * forwards it downstream.
 */
package com.microblink.blinkidverify.core.ping

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class PingStorageUserIdFlowCollector(
    private val collector: FlowCollector<String?>,
    private val storage: PingStorage
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key gives null, which is still emitted, not skipped.
        collector.emit(value[storage.KEY_USER_ID])
    }
}
