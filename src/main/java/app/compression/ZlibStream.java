/*
 * Couples an okio Buffer with a raw-mode Deflater or Inflater, wrapped in a DeflaterSink or
 * InflaterSource, so bytes are compressed into that buffer or decompressed out of it. The
 * constructor picks the direction from the variant, and close switches on the same field to choose
 * which wrapper type to close.
 */
package app.compression;

import okio.Buffer;
import okio.DeflaterSink;
import okio.InflaterSource;
import okio.Source;

import java.io.Closeable;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public final class ZlibStream implements Closeable {
    // 0 deflates into the buffer, 1 inflates from it
    public final int variant;
    /**
     * Both directions use this buffer: deflate output lands here, and inflate input must be
     * written here before reading through the stream.
     */
    public final Buffer buffer;
    public final Object codec;
    public final boolean nowrap;
    public final Closeable stream;

    public ZlibStream(int i, boolean z) {
        this.variant = i;
        switch (i) {
            case 1:
                this.nowrap = z;
                Buffer segment = new Buffer();
                this.buffer = segment;
                // True selects raw deflate data without a zlib header or checksum.
                Inflater inflater = new Inflater(true);
                this.codec = inflater;
                this.stream = new InflaterSource((Source) segment, inflater);
                return;
            default:
                this.nowrap = z;
                Buffer segment2 = new Buffer();
                this.buffer = segment2;
                // Level -1 is the Deflater default compression level.
                Deflater deflater = new Deflater(-1, true);
                this.codec = deflater;
                this.stream = new DeflaterSink(segment2, deflater);
                return;
        }
    }

    @Override
    public final void close() throws IOException {
        switch (this.variant) {
            case 0:
                ((DeflaterSink) this.stream).close();
                return;
            default:
                ((InflaterSource) this.stream).close();
                return;
        }
    }
}
