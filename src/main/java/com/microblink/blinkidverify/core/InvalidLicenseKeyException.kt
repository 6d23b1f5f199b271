package com.microblink.blinkidverify.core

/**
 * Thrown when initialization of blinkid-verify core fails due to invalid license key.
 * @param message additional description of the exception
 */
public class InvalidLicenseKeyException internal constructor(message: String) :
    InitializationException(message)
