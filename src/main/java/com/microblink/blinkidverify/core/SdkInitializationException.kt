package com.microblink.blinkidverify.core

/**
 * Thrown when initialization of blinkid-verify core fails.
 * see SdkInitError for details on concrete reason of error.
 */
public class SdkInitializationException(reason: SdkInitError) : InitializationException(
    reason.describe()
)
