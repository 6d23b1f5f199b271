/*
 * Declares an opt-in marker whose unapproved use fails compilation.
 */
package com.microblink.blinkidverify.core

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * BINARY retention keeps the marker in compiled classes for cross-module checks.
 */
@Retention(AnnotationRetention.BINARY)
@RequiresOptIn(
    level = RequiresOptIn.Level.ERROR
)
annotation class JavaFriendlyApi
