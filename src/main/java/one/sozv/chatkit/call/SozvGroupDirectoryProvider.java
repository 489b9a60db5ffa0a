package one.sozv.chatkit.call;

import h6.c_2;

public interface SozvGroupDirectoryProvider {
    /**
     * The result comes back through callback, not as a return value.
     */
    void directory(String id, String text, SozvGroupDirectoryMode sozvGroupDirectoryMode, c_2 callback);
}
