package com.microblink.blinkidverify.core

/**
 * Thrown when initialization of blinkid-verify core fails due to remote license check.
 */
public class RemoteLicenseCheckException : InitializationException {

    /**
     * @param message additional description of the exception
     * @param innerException exception that caused the failure
     */
    internal constructor(
        message: String,
        innerException: Throwable?) : super(message, innerException)

    /**
     * @param message additional description of the exception
     */
    internal constructor(message: String) : super(message)
}
