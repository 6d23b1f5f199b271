/*
 * Turns the preferences flow into a flow of the stored user id. Each collection collects the
 * underlying flow and sends every emission through a collector that reads the user-id key.
 */
package com.microblink.blinkidverify.core.ping

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps the stored preferences to the stored user id.
 */
internal class PingStorageUserIdFlow(
    private val flow: Flow<Preferences>,
    private val storage: PingStorage
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // A new collector is built for each collection, so separate collections share no state.
        flow.collect(
            PingStorageUserIdFlowCollector(
                collector,
                storage
            )
        )
    }
}
