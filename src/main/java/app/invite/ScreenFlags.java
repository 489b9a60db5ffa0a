/*
 * Static helpers for lock-screen window behaviour, plus one class-loader factory. The enable
 * helpers let MainActivity or NativeCallActivity show over the lock screen and turn the screen on.
 * The disable helpers reverse this for any Activity or for the direct-chat activity.
 * setShowWhenLocked and setTurnScreenOn are Activity methods available from Android API 27.
 */
package app.invite;

import android.app.Activity;

import dalvik.system.DelegateLastClassLoader;

import it.dalnetor.app.MainActivity;

import one.messaging.chatkit.NativeDirectChatActivity;
import one.sozv.chatkit.call.NativeCallActivity;

public abstract class ScreenFlags {
    public static final DelegateLastClassLoader createClassLoader(ClassLoader classLoader, String str) {
        // DelegateLastClassLoader searches the path in str before delegating to the parent
        // classLoader, which reverses the usual parent-first order.
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static final void enableShowWhenLocked(MainActivity mainActivity) {
        mainActivity.setShowWhenLocked(true);
    }

    public static final void enableShowWhenLocked(NativeCallActivity nativeCallActivity) {
        nativeCallActivity.setShowWhenLocked(true);
    }

    public static final void enableTurnScreenOn(MainActivity mainActivity) {
        mainActivity.setTurnScreenOn(true);
    }

    public static final void enableTurnScreenOn(NativeCallActivity nativeCallActivity) {
        nativeCallActivity.setTurnScreenOn(true);
    }

    public static final void noOp() {
    }

    public static final void disableShowWhenLocked(Activity activity) {
        activity.setShowWhenLocked(false);
    }

    public static final void disableShowWhenLocked(NativeDirectChatActivity nativeDirectChatActivity) {
        nativeDirectChatActivity.setShowWhenLocked(false);
    }

    public static final void disableTurnScreenOn(Activity activity) {
        activity.setTurnScreenOn(false);
    }
}
