package com.microblink.blinkidverify.core

/**
 * Thrown when initialization of blinkid-verify core fails due to remote lock of active license.
 */
public class LicenseLockedException internal constructor() :
    InitializationException("Active license has been remotely locked")
