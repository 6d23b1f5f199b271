/*
 * Turns raw bytes from native code into a String by trying strict decoders for several charsets in
 * order and returning the first result that succeeds.
 */
package com.microblink.util

import androidx.annotation.Keep
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset

object StringUtils {

    /**
     * This function helps with capturing bytes returned from the native layer and marshalling them to
     * the Java layer in a String format. The function tries to properly set up the encoding chosen
     * for the string based on the byte values.
     * @param rawBytes Unencoded string as a byte array, directly from the native layer.
     * @return Resulting String constructed from the rawBytes.
     */
    @JvmStatic
    @Keep
    fun convertByteArrayToString(rawBytes: ByteArray): String {
        // UTF-8 comes first, so valid multi-byte UTF-8 input is read as UTF-8 rather than one
        // character per byte.
        val tryCharsetNames = arrayOf("UTF-8", "ISO-8859-1", "UTF-16", "US-ASCII")
        for (encodingName in tryCharsetNames) {
            // A new decoder reports malformed input by throwing instead of substituting
            // characters, which lets the loop move to the next charset.
            val decoder = Charset.forName(encodingName).newDecoder()
            try {
                return decoder.decode(ByteBuffer.wrap(rawBytes)).toString()
            } catch (ignored: CharacterCodingException) {
            }
        }
        val fallbackCharsetName = "US-ASCII"
        return String(rawBytes, Charset.forName(fallbackCharsetName))
    }
}
