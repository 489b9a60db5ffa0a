package app.compression;

/**
 * size is stored as given and is never compared with the length of data.
 */
public final class SizedChunk {
    public final int size;
    public final O6.j data;

    public SizedChunk(int i, O6.j byteString) {
        this.size = i;
        this.data = byteString;
    }
}
