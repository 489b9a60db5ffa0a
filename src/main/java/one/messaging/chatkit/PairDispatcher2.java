/*
 * Adapts two static two-argument functions to Kotlin's Function2 so they can be passed as values.
 * Only kind is stored, so an instance holds no other state and can be shared.
 */
package one.messaging.chatkit;

import java.util.Locale;

public final class PairDispatcher2 implements kotlin.jvm.functions.Function2 {
    public final int kind;

    public PairDispatcher2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object argument0, Object argument1) {
        switch (kind) {
            case 0:
                // For kind 0, argument0 must be a Locale and argument1 a String.
                return NativeDirectChatActivity.formatDayLine(
                    (Locale) argument0,
                    (String) argument1
                );
            default:
                // For this branch argument0 must be a Long and argument1 an kotlin.jvm.functions.Function0.
                return SozvAgentContextStore.postDelayedOnMain(
                    (Long) argument0,
                    (kotlin.jvm.functions.Function0) argument1
                );
        }
    }
}
