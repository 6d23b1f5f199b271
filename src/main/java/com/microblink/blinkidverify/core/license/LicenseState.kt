/*
 * Defines three license states: Invalid, RequiresServerPermission and Valid.
 */
package com.microblink.blinkidverify.core.license

public enum class LicenseState {
    /**
     * Declaration order sets the ordinals, so Invalid is 0 and Valid is 2.
     */
    Invalid
    ,RequiresServerPermission
    ,Valid
}
