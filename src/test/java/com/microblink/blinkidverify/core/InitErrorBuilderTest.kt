/*
 * Checks the error text when a scanning session is created on a resource folder that does not
 * exist.
 */
package com.microblink.blinkidverify.core

import com.microblink.CardFrames
import com.microblink.blinkid.core.session.BlinkIdScanningSession
import com.microblink.blinkid.core.session.BlinkIdSessionSettings
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InitErrorBuilderTest {
    @Test
    fun sessionOnAMissingResourceFolderFailsWithItsDescription() {
        // The path lies inside the readable CardFrames folder but is never created.
        val missing = File(CardFrames.resources, "missing").path
        CardFrames.dispatcher().use { dispatcher ->
            val error = assertThrows(SdkInitializationException::class.java) {
                runBlocking { BlinkIdScanningSession.create(BlinkIdSessionSettings(), dispatcher, missing) }
            }

            // The message is a fixed header, then one line per missing path followed by
            // MissingFile, and it ends with a newline.
            assertEquals("Failed to load required resource files:\n$missing MissingFile\n", error.message)
        }
    }
}
