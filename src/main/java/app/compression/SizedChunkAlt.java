/*
 * Immutable holder of an int size and a ByteString, assigned once in the constructor and never
 * changed afterwards.
 */
package app.compression;

public final class SizedChunkAlt {
    public final int size;
    public final okio.ByteString data;

    public SizedChunkAlt(int i, okio.ByteString byteString) {
        this.size = i;
        this.data = byteString;
    }
}
