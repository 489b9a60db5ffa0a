/*
 * Immutable value pairing an int size with a ByteString; both fields are fixed at construction.
 */
package app.compression;

public final class SizedChunk {
    public final int size;
    public final okio.ByteString data;

    public SizedChunk(int i, okio.ByteString byteString) {
        this.size = i;
        this.data = byteString;
    }
}
