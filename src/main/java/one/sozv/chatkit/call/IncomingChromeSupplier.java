/*
 * Zero-argument action bound to the incoming call chrome. It runs one of three static chrome
 * methods, picked by a selector fixed at construction.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

/** Runs the {@link NativeCallIncomingChrome} action picked by {@code kind}. */
public final class IncomingChromeSupplier implements Function0 {
    public final int kind;
    public final NativeCallIncomingChrome chrome;

    public IncomingChromeSupplier(NativeCallIncomingChrome chrome, int kind) {
        this.kind = kind;
        this.chrome = chrome;
    }

    @Override public Object invoke() {
        switch (kind) {
            case 0: return NativeCallIncomingChrome.ringCenter(chrome);
            case 1: return NativeCallIncomingChrome.invokeRemind(chrome);
            // Kind 2 and any unknown value run invokeMessage.
            default: return NativeCallIncomingChrome.invokeMessage(chrome);
        }
    }
}
