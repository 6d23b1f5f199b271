/*
 * Holds the default relative folder path for locally kept resources.
 */
package com.microblink.core.utils

const val defaultResourcesLocalFolder = "vendorsdk/idcheck"
