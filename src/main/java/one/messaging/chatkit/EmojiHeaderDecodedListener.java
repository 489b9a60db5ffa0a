/*
 * Passes the captured size to SozvCustomEmoji.applyTargetSize when ImageDecoder has read an image
 * header, which happens before any pixels are decoded.
 */
package one.messaging.chatkit;

import android.graphics.ImageDecoder;

public final class EmojiHeaderDecodedListener implements ImageDecoder.OnHeaderDecodedListener {
    public final int size;

    public EmojiHeaderDecodedListener(int size) {
        this.size = size;
    }

    @Override
    public final void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
        SozvCustomEmoji.applyTargetSize(size, decoder, info, source);
    }
}
