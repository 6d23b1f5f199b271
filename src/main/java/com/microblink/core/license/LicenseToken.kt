/*
 * Builds an immutable snapshot of a license from a native license object, reached through JNI
 * functions that take a raw native pointer. fromNativeLicenseTokenPointer reads each field through
 * those calls. It turns integer codes into Kotlin enums by their declaration index and turns the
 * lease seconds into a Date. It also unpacks a boolean array into LicenseRights by position.
 * Callers may attach an Issue, which hasRecoverableIssue later reads.
 */
package com.microblink.core.license

import com.microblink.blinkidverify.core.util.Product
import java.util.Date

/**
 * Because applicationIds is an Array, the generated equals and hashCode compare it by reference,
 * so two tokens with equal id contents but different arrays are not equal.
 */
data class LicenseToken(
    val platform: String,
    val licensee: String,
    val applicationIds: Array<String>,
    val licenseId: String,
    val product: Product,
    val permissionInfo: ServerPermissionInfo,
    val keyVersion: Int,
    val validUntil: String,
    val status: LicenseStatus,
    val isOnline: Boolean,
    val buildVersion: String,
    val licenseRights: LicenseRights,
) {
    /**
     * @param isUnlocked If license payload is verified and successfully unlocked.
     * @param leaseTimeLeft How much time is left on the lease extension.
     *                      A value of 0 indicates that lease extension did not happen.
     *                      When positive, the unit is the Unix time value in seconds.
     * @param leaseValidUntil License payload lease expire date. null means lease extension
     *                        did not happen.
     */
    data class ServerPermissionInfo(val isUnlocked: Boolean, val leaseTimeLeft: Long, val leaseValidUntil: Date?, val issue: Issue?)

    /**
     * Pairs the decoded LicenseState with the error text that the native side reports for the same
     * pointer.
     */
    data class LicenseStatus(val licenseState: LicenseState, val error: String?)

    enum class Issue {
        /**
         * Declaration order is the mapping used by fromStatus, so reordering these entries changes
         * which native status code selects which issue.
         */
        RemoteLock,
        PayloadCorrupted,
        PayloadSignatureVerificationFailed,
        IncorrectTokenState;

        companion object {
            /**
             * Treats the status as an index into entries, with any index past the end mapped to
             * PayloadCorrupted. For example, 2 gives PayloadSignatureVerificationFailed and 9
             * gives PayloadCorrupted. A negative status is not clamped here, so indexing throws.
             */
            internal fun fromStatus(status: Int): Issue {
                return if (status >= entries.size) {
                    PayloadCorrupted
                } else {
                    entries[status]
                }
            }
        }
    }

    data class LicenseRights(
        val hasPing: Boolean,
        val isTrial: Boolean,
        val isTimeRestricted: Boolean,
        val allowMultipleApps: Boolean,
        val allowCustomUI: Boolean,
        val allowRemoveDemoOverlay: Boolean,
        val allowRemoveProductionOverlay: Boolean,
        val allowBaltazarProxy: Boolean,
        val allowPingProxy: Boolean,
    ) {
        companion object {
            /**
             * Must equal the number of LicenseRights properties, because the native call is asked
             * for this many flags and the factory reads indices 0 to 8.
             */
            const val licenseRightsSize = 9
        }
    }

    /**
     * Returns false when no issue is attached and also for RemoteLock. Any other attached issue
     * counts as recoverable.
     */
    internal fun hasRecoverableIssue(): Boolean {
        return permissionInfo.issue != null && permissionInfo.issue != Issue.RemoteLock
    }

    companion object {
        private external fun nativeGetLicensee(nativePointer: Long): String
        private external fun nativeGetPlatform(nativePointer: Long): String
        private external fun nativeGetLicenseId(nativePointer: Long): String
        private external fun nativeGetApplicationIds(nativePointer: Long): Array<String>
        private external fun nativeGetProduct(): Int
        private external fun nativeGetLease(nativePointer: Long): Long
        private external fun nativeGetIsLicenseUnlocked(nativePointer: Long): Boolean
        private external fun nativeGetLicenseKeyVersion(nativePointer: Long): Int
        private external fun nativeGetValidUntil(nativePointer: Long): String
        private external fun nativeGetLicenseState(nativePointer: Long): Int
        private external fun nativeGetLicenseError(nativePointer: Long): String
        private external fun nativeGetIsOnline(nativePointer: Long): Boolean
        private external fun nativeGetBuildVersion(): String
        private external fun nativeIsRightEnabled(nativePointer: Long, right: Int): Boolean
        private external fun nativeGetLicenseRights(nativePointer: Long, size: Int): BooleanArray

        /**
         * Converts lease seconds to the milliseconds that Date expects, so 1000 seconds becomes
         * Date(1000000). A locked license, or a lease of zero or less, gives null.
         */
        private fun leaseValidUntilDate(isUnlocked: Boolean, leaseValidUntil: Long): Date? {
            return if (isUnlocked && leaseValidUntil > 0) {
                Date(leaseValidUntil * 1000)
            } else {
                null
            }
        }

        /**
         * The pointer must refer to a live native license token for the whole call, since every
         * field is read from it in sequence.
         */
        internal fun fromNativeLicenseTokenPointer(nativePointer: Long, issue: Issue? = null): LicenseToken {
            val isUnlocked = nativeGetIsLicenseUnlocked(nativePointer)
            val leaseValidUntil = nativeGetLease(nativePointer)

            // Unlike Issue.fromStatus, this has no fallback, so a state code outside
            // LicenseState.entries throws instead of being mapped.
            val licenseState = LicenseState.entries[nativeGetLicenseState(nativePointer)]
            // Requests exactly licenseRightsSize flags; the reads below assume the array holds at
            // least nine entries, in the order of the LicenseRights constructor.
            val licenseRights = nativeGetLicenseRights(nativePointer, LicenseRights.licenseRightsSize)

            // leaseTimeLeft keeps the raw native lease value, while leaseValidUntil holds the same
            // value as a Date only when the license is unlocked.
            return LicenseToken(
                platform = nativeGetPlatform(nativePointer),
                licensee = nativeGetLicensee(nativePointer),
                applicationIds = nativeGetApplicationIds(nativePointer),
                licenseId = nativeGetLicenseId(nativePointer),
                product = Product.entries[nativeGetProduct()],
                permissionInfo = ServerPermissionInfo(
                    isUnlocked = isUnlocked,
                    leaseTimeLeft = leaseValidUntil,
                    leaseValidUntil = leaseValidUntilDate(isUnlocked, leaseValidUntil),
                    issue = issue,
                ),
                keyVersion = nativeGetLicenseKeyVersion(nativePointer),
                validUntil = nativeGetValidUntil(nativePointer),
                status = LicenseStatus(
                    licenseState = licenseState,
                    error = nativeGetLicenseError(nativePointer)
                ),
                isOnline = nativeGetIsOnline(nativePointer),
                buildVersion = nativeGetBuildVersion(),
                licenseRights = LicenseRights(
                    hasPing = licenseRights[0],
                    isTrial = licenseRights[1],
                    isTimeRestricted = licenseRights[2],
                    allowMultipleApps = licenseRights[3],
                    allowCustomUI = licenseRights[4],
                    allowRemoveDemoOverlay = licenseRights[5],
                    allowRemoveProductionOverlay = licenseRights[6],
                    allowBaltazarProxy = licenseRights[7],
                    allowPingProxy = licenseRights[8]
                )
            )
        }
    }
}
