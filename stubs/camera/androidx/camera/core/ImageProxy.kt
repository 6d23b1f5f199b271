// Stand-in for androidx.camera.core.ImageProxy (CameraX), which no registry here serves: only the members that
// InputImage reads. Compile-time only; pom.xml keeps androidx/camera out of the SDK jar, where the app brings CameraX.
package androidx.camera.core

import android.graphics.Rect
import java.nio.ByteBuffer

interface ImageProxy : AutoCloseable {
    val width: Int
    val height: Int
    val format: Int
    val planes: Array<PlaneProxy>
    val imageInfo: ImageInfo
    val cropRect: Rect

    interface PlaneProxy {
        val buffer: ByteBuffer
        val rowStride: Int
        val pixelStride: Int
    }
}

interface ImageInfo {
    val rotationDegrees: Int
}
