package com.microblink.blinkid.core.session

/**
 * Specifies the source of images that a scanning session will receive.
 */
public enum class InputImageSource {
    /**
     * The session will receive a single [com.microblink.core.image.MbImage], likely from
     * the camera photo capture or a selected file.
     */
    Photo,

    /**
     * The session will receive a stream of [com.microblink.core.image.MbVideoFrame].
     */
    Video,
}
