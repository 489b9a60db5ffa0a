/*
 * Sets ImageDecoder header callbacks that pick an integer sample size from the image bounds before
 * decoding and request software-allocated pixels; one class measures the longer edge, the other
 * the shorter.
 */
package app.lira

import android.graphics.ImageDecoder

/** Downsamples images whose longer edge exceeds 3200 px. */
class ImageSizeListener : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        val edge = maxOf(info.size.width, info.size.height)
        // A 4000 px edge gives 4000 / 1600 = 2, halving each side.
        if (edge > 3200) decoder.setTargetSampleSize(edge / 1600)
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}

/** Downsamples images whose shorter edge exceeds 1600 px. */
class ShortEdgeSizeListener : ImageDecoder.OnHeaderDecodedListener {
    override fun onHeaderDecoded(decoder: ImageDecoder, info: ImageDecoder.ImageInfo, source: ImageDecoder.Source) {
        val edge = minOf(info.size.width, info.size.height)
        // A 3000 px short edge gives 3000 / 1024 = 2.
        if (edge > 1600) decoder.setTargetSampleSize(edge / 1024)
        decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
    }
}
