package app.compression;

public abstract class DeflateSyncMarker {
    public static final O6.j syncFlushMarker;

    static {
        O6.j byteString = O6.j.q;
        // The hex string has ten digits, so it gives five bytes.
        syncFlushMarker = K4.e_2.d("000000ffff");
    }
}
