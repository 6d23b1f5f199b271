// Example (not a test; it asserts nothing): the verify SDK used as an app would, under Robolectric, the Android host
// here, with the stand-ins of stubs/. Run with `mvn -B -Pexample test` (see README).
import com.microblink.CardFrames
import com.microblink.blinkidverify.core.BlinkIdVerifyClient
import com.microblink.blinkidverify.core.BlinkIdVerifySdk
import com.microblink.blinkidverify.core.BlinkIdVerifySdkSettings
import com.microblink.blinkidverify.core.Response
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSession
import com.microblink.blinkidverify.core.capture.session.VerifyCaptureSessionSettings
import com.microblink.blinkidverify.core.capture.session.image.InputImage
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingRequestOptions
import com.microblink.blinkidverify.core.data.model.request.BlinkIdVerifyProcessingUseCase
import com.microblink.blinkidverify.core.data.model.request.DocumentVerificationPolicy
import com.microblink.blinkidverify.core.settings.BlinkIdVerifyServiceSettings
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.servers.ResourceServer
import stubs.servers.VerificationServer

@RunWith(RobolectricTestRunner::class)
class VerifyCaptureExample {
    @Test
    fun run() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        println("1. Starting the resource and verification stand-ins")
        val resources = ResourceServer(File(context.filesDir, "served").apply { mkdirs() })
        val service = VerificationServer("example-token")

        println("2. BlinkIdVerifySdk.initializeSdk against ${resources.url}")
        val sdk = BlinkIdVerifySdk.initializeSdk(
            context,
            BlinkIdVerifySdkSettings("example-licence-key", resourceDownloadUrl = resources.url),
        )
        // Expected: a failure, since no stand-in can supply the vendor's resource files (their hashes are fixed).
        println("   -> success: ${sdk.isSuccess}; ${sdk.exceptionOrNull()?.message?.lines()?.let { "${it.first()} (and ${it.size - 2} more)" }}")

        // Behind that gate, as the tests do: the session is created through its internal create, with a
        // processing queue of its own, while no SDK instance is published.
        println("3. Capturing generated frames of a card with a VerifyCaptureSession")
        val queue = CardFrames.dispatcher()
        val session = VerifyCaptureSession.create(VerifyCaptureSessionSettings(), queue, CardFrames.resources)
        for ((name, frame) in listOf("front" to CardFrames.bitmap(barcode = null), "back with PDF417" to CardFrames.bitmap())) {
            val result = InputImage.createFromBitmap(frame).use { session.process(it) }
            println("   $name frame -> $result")
        }
        val capture = session.getResult()
        println("   getResult -> front ${capture.frontCameraFrame?.jpegBytes?.size} bytes, back " +
            "${capture.backCameraFrame?.jpegBytes?.size} bytes, barcode ${capture.barcodeCameraFrame?.jpegBytes?.size} bytes")
        session.close()
        queue.close()

        val request = capture.toBlinkIdVerifyRequest(
            BlinkIdVerifyProcessingRequestOptions(),
            BlinkIdVerifyProcessingUseCase(DocumentVerificationPolicy.Strict, null, null, null),
        )
        println("   BlinkIdVerifyClient.verify to ${service.baseUrl}")
        val response = BlinkIdVerifyClient(BlinkIdVerifyServiceSettings(service.baseUrl, "example-token")).verify(request)
        when (response) {
            is Response.Success -> with(response.endpointResponse) {
                println("   -> Success: processingStatus=$processingStatus, images=${images?.map { "${it.name} (${it.base64.length} Base64 chars)" }}")
                println("      useCaseUsed=$useCaseUsed, runtime=$runtime")
            }
            is Response.Error -> println("   -> $response")
        }

        println("4. Stopping the stand-ins")
        service.close()
        resources.close()
    }
}
