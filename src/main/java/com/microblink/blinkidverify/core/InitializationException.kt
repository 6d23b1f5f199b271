/*
 * Unchecked sealed base shared by every SDK initialization failure.
 */
package com.microblink.blinkidverify.core

public sealed class InitializationException(message: String, cause: Throwable? = null) :
    RuntimeException(message, cause)
