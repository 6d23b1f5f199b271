/*
 * Loads the native library on first access to this object and keeps any load error for later
 * callers.
 */
package com.microblink.blinkidverify.core.capture.native_

import android.util.Log

internal object NativeLibraryLoader {
    private const val TAG = "NativeLibraryLoader"
    private const val libName = "BlinkIDVerify"
    private var nativeLibraryLoadError: Error? = null

    init {
        Log.d(TAG, "Loading native library lib${libName}.so")
        try {
            System.loadLibrary(libName)
        } catch (e: Error) {
            Log.e(TAG, "Error loading native library lib${libName}.so!", e)
            nativeLibraryLoadError = e
        }
    }

    /**
     * Rethrows the same stored error on each call after a failed load; does nothing otherwise.
     */
    fun ensureNativeLibraryLoaded() {
        nativeLibraryLoadError?.let {
            throw it
        }
    }
}
