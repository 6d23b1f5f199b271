/*
 * Holds a serializable payload with its signature, signature version and extra fields. The private
 * constructor leaves the companion builder as the only way to create one: it reads a native object
 * once and then frees it.
 */
package com.microblink.blinkidverify.core.ping

import kotlinx.serialization.Serializable

@Serializable
data class SignedPayload private constructor(
    val payload: String,
    val signature: String,
    val signatureVersion: String,
    val extras: Map<String, String>
) {
    /**
     * Only payload and signature are checked, so a payload with a version but a blank signature
     * still counts as empty.
     */
    fun isEmpty(): Boolean {
        return payload.isEmpty() || signature.isEmpty()
    }

    companion object {
        /**
         * Reads the signed payload from the native object and releases it.
         */
        fun buildFromNativePtr(
            nativePtr: Long,
            sessionId: String
        ): SignedPayload? {
            // A zero pointer means there is no native object, so null is returned and nothing is
            // freed.
            if (nativePtr == 0L) {
                return null
            }

            val payload = nativeGetBase64Payload(nativePtr)
            val signature = nativeGetBase64Signature(nativePtr)
            val signatureVersion = nativeGetSignatureVersion(nativePtr)
            // Extras always hold the given session id and a fixed platform tag, whatever the
            // native object holds.
            val extras = HashMap<String, String>()
            extras["sessionId"] = sessionId
            extras["platform"] = "Android"

            // Freed only after all three reads, so the pointer must not be used again after this
            // call.
            nativeDelete(nativePtr)

            return SignedPayload(
                payload = payload,
                signature = signature,
                signatureVersion = signatureVersion,
                extras = extras
            )
        }

        private external fun nativeGetBase64Payload(nativePtr: Long): String

        private external fun nativeGetBase64Signature(nativePtr: Long): String

        private external fun nativeGetSignatureVersion(nativePtr: Long): String

        private external fun nativeDelete(nativePtr: Long)
    }
}
