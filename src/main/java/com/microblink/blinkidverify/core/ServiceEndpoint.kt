/*
 * Lists the service endpoints, each paired with its string identifier.
 */
package com.microblink.blinkidverify.core

enum class ServiceEndpoint(val value: String) {
    DOCVER("docver"),
    BARCODE("barcode")
}
