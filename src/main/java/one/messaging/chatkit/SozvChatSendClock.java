/*
 * Runs actions now through post, or after delayMs through schedule, which returns a Function0.
 */
package one.messaging.chatkit;

public interface SozvChatSendClock {
    void post(kotlin.jvm.functions.Function0<kotlin.Unit> action);

    kotlin.jvm.functions.Function0<kotlin.Unit> schedule(long delayMs, kotlin.jvm.functions.Function0<kotlin.Unit> action);
}
