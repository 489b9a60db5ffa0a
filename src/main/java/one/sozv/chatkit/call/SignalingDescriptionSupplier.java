/*
 * A Function0 that sends a session description, with a string argument, over the held app
 * signaling when invoked. Kind 0 sends it as an offer through sendOffer; any other value sends it
 * as an answer through sendAnswer. The description and argument are captured at construction, and
 * the call's result is returned.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function0;

public final class SignalingDescriptionSupplier implements Function0 {
    public final int kind;
    public final SozvAppCallSignaling signaling;
    public final SozvSessionDescription description;
    public final String argument;

    /**
     * Kind is the last parameter but is stored first; the other three go to the target unchanged.
     */
    public SignalingDescriptionSupplier(SozvAppCallSignaling signaling,
                                        SozvSessionDescription description,
                                        String argument, int kind) {
        this.kind = kind;
        this.signaling = signaling;
        this.description = description;
        this.argument = argument;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                SozvSessionDescription description = this.description;
                String argument = this.argument;
                return SozvAppCallSignaling.sendOffer(this.signaling, description, argument);
            }
            default: {
                SozvSessionDescription description = this.description;
                String argument = this.argument;
                return SozvAppCallSignaling.sendAnswer(this.signaling, description, argument);
            }
        }
    }
}
