/*
 * Holds one shared immutable ByteString, decoded from a hex literal once when the class is
 * initialized.
 */
package app.compression;

public abstract class DeflateSyncMarker {
    public static final okio.ByteString syncFlushMarker;

    static {
        okio.ByteString byteString = okio.ByteString.EMPTY;
        syncFlushMarker = okio.ByteString.decodeHex("000000ffff");
    }
}
