/*
 * Constant order matters: ordinals decode native values and index per-field results.
 */
package com.microblink.blinkid.core.result

enum class DataMatchFieldType {
    DateOfBirth,
    DateOfExpiry,
    DocumentNumber,
    DocumentAdditionalNumber,
    DocumentOptionalAdditionalNumber,
    PersonalIdNumber
}
