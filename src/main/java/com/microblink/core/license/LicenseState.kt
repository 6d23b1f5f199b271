package com.microblink.core.license

/**
 * Describes license state.
 */
enum class LicenseState {

    /**
     * License is not valid.
     */
    Invalid,

    /**
     * License requires permission from the server.
     */
    RequiresServerPermission,

    /**
     * License is valid.
     */
    Valid
}
