package com.microblink

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.pdf417.PDF417Writer
import com.microblink.blinkidverify.core.capture.session.Point
import com.microblink.blinkidverify.core.capture.session.Quadrilateral
import java.nio.file.Files
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher

/** Test frames: a light card on a dark background, carrying a PDF417 with an AAMVA-style payload unless told not to. */
object CardFrames {
    const val WIDTH = 640
    const val HEIGHT = 400
    val CARD = Rect(100, 60, 540, 340)
    /** Where the card lies: its corners clockwise from the upper left, as the native code reports them. */
    val CARD_CORNERS = Quadrilateral(
        Point(CARD.left, CARD.top), Point(CARD.right - 1, CARD.top),
        Point(CARD.right - 1, CARD.bottom - 1), Point(CARD.left, CARD.bottom - 1)
    )
    const val AAMVA = "@\n\u001e\rANSI 636000090002DL00410230ZV02710008\nDLDAQD1234567\nDCSSMITH\nDACJOHN\nDADQUINCY\n" +
        "DBB01311990\nDBA02282030\nDBD03012020\nDBC1\nDAG1 MAIN ST\nDAIANYTOWN\nDAJVA\nDAK23220\n"

    /** The frame's ARGB pixels: no card at all when [card] is false, a plain card when [barcode] is null. */
    fun pixels(card: Boolean = true, barcode: String? = AAMVA): IntArray {
        val pixels = IntArray(WIDTH * HEIGHT) { 0xFF202020.toInt() }
        if (!card) return pixels
        for (y in CARD.top until CARD.bottom) pixels.fill(0xFFD0D0D0.toInt(), y * WIDTH + CARD.left, y * WIDTH + CARD.right)
        if (barcode != null) {
            val code = PDF417Writer().encode(barcode, BarcodeFormat.PDF_417, 400, 150, mapOf(EncodeHintType.MARGIN to 0))
            val left = CARD.left + (CARD.width() - code.width) / 2
            val top = CARD.bottom - 20 - code.height
            for (y in 0 until code.height) for (x in 0 until code.width) {
                if (code[x, y]) pixels[(top + y) * WIDTH + left + x] = 0xFF000000.toInt()
            }
        }
        return pixels
    }

    fun bitmap(card: Boolean = true, barcode: String? = AAMVA): Bitmap =
        Bitmap.createBitmap(pixels(card, barcode), WIDTH, HEIGHT, Bitmap.Config.ARGB_8888)

    /** A readable resource folder for the native sessions. */
    val resources: String by lazy { Files.createTempDirectory("resources").toString() }

    /** A processing queue of a session's own. */
    fun dispatcher() = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
}
