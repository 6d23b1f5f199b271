/*
 * Carries a base64 payload, its signature and its signature version read from a native object,
 * plus session id and platform extras, in serializable form. The private constructor leaves
 * buildFromNativePtr as the only way to create one.
 */
package com.microblink.core.ping

import kotlinx.serialization.Serializable

@Serializable
data class SignedPayload private constructor(
    val payload: String,
    val signature: String,
    val signatureVersion: String,
    val extras: Map<String, String>
) {
    /**
     * True when either the payload or the signature is empty; the signature version and extras are
     * not checked.
     */
    fun isEmpty() = payload.isEmpty() || signature.isEmpty()

    companion object {
        // Reads the signed payload from the native object, then frees the native object.
        fun buildFromNativePtr(nativePtr: Long, sessionId: String): SignedPayload? {
            // A zero pointer yields null without calling any native code.
            if (nativePtr == 0L) {
                return null
            }
            val base64Payload = nativeGetBase64Payload(nativePtr)
            val base64Signature = nativeGetBase64Signature(nativePtr)
            val signatureVersion = nativeGetSignatureVersion(nativePtr)
            // Runs only after all three reads, so none of them uses the pointer once it is freed.
            nativeDelete(nativePtr)
            return SignedPayload(
                payload = base64Payload,
                signature = base64Signature,
                signatureVersion = signatureVersion,
                extras = hashMapOf(
                    "sessionId" to sessionId,
                    "platform" to "Android"
                )
            )
        }

        private external fun nativeGetBase64Payload(nativePtr: Long): String
        private external fun nativeGetBase64Signature(nativePtr: Long): String
        private external fun nativeGetSignatureVersion(nativePtr: Long): String
        private external fun nativeDelete(nativePtr: Long)
    }
}
