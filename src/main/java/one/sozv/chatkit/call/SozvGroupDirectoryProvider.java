/*
 * Single-method contract that answers a directory lookup through a callback rather than a return
 * value.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

public interface SozvGroupDirectoryProvider {
    void directory(String id, String text, SozvGroupDirectoryMode sozvGroupDirectoryMode, Function1 callback);
}
