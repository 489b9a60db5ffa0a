package app.compression;

/**
 * Same shape as SizedChunk. size is never checked against data.
 */
public final class SizedChunkAlt {
    public final int size;
    public final O6.j data;

    public SizedChunkAlt(int i, O6.j byteString) {
        this.size = i;
        this.data = byteString;
    }
}
