/*
 * The one preferences DataStore of the process, shared by the licence and ping storages. DataStore
 * refuses a second instance on the same file, so it is created once, in the app's files folder.
 */
package com.microblink.core.license.baltazar

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import java.io.File

private const val DATA_STORE_FILE = "datastore/sdk_core.preferences_pb"

private val dataStoreLock = Any()

@Volatile
private var dataStore: DataStore<Preferences>? = null

internal fun getDataStore(context: Context): DataStore<Preferences> =
    dataStore ?: synchronized(dataStoreLock) {
        dataStore ?: PreferenceDataStoreFactory.create {
            File(context.applicationContext.filesDir, DATA_STORE_FILE)
        }.also { dataStore = it }
    }
