/*
 * A stateless Function1 that maps one argument to a result through one of eighteen static targets.
 * The target is chosen only by the kind code given at construction. The argument is cast to the
 * type that target expects, and its return value is handed back unchanged. One instance per kind
 * can therefore be reused freely, since nothing but the code is stored.
 */
package one.sozv.chatkit.call;

import org.json.JSONObject;

import kotlin.jvm.functions.Function0;

import android.app.NotificationChannel;

import kotlin.jvm.functions.Function1;

public final class CallResultMapper implements Function1 {
    /**
     * Codes 0 to 16 each have their own target; 17 and any value outside 0..16, including
     * negatives, go to httpGetDefault and so require a String argument.
     */
    public final int kind;

    public CallResultMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        Object result;
        switch (kind) {
            case 0: {
                // Kinds 0, 1, 2, 13 and 14 all take a NativeCallScreenSnapshot but reach different
                // targets, so swapping their codes changes behaviour without any type error.
                result = SozvTenantCall.TenantHost.clearUnansweredState((NativeCallScreenSnapshot) value);
                break;
            }
            case 1: {
                result = NativeCallActivity.snapshotState((NativeCallScreenSnapshot) value);
                break;
            }
            case 2: {
                result = NativeOngoingCall.onSnapshotChanged((NativeCallScreenSnapshot) value);
                break;
            }
            case 3: {
                // No cast here: any object, including null, goes straight to stringify.
                result = SozvAgentCallSnippetFeed.Companion.stringify(value);
                break;
            }
            case 4: {
                result = SozvAppCallSignalingKt.causeOf((Throwable) value);
                break;
            }
            case 5: {
                // Kinds 5, 6 and 7 each take a SozvAudioRoute but call three different targets, so
                // they are not interchangeable.
                result = SozvAudioRouter.routeIdLabel((SozvAudioRoute) value);
                break;
            }
            case 6: {
                result = SozvAudioRouter.routeIdText((SozvAudioRoute) value);
                break;
            }
            case 7: {
                result = SozvAudioRoutes.routeIdOf((SozvAudioRoute) value);
                break;
            }
            case 8: {
                // Expects a kotlin.text.MatchResult, as produced by a Kotlin Regex match or
                // replace.
                result = SozvCallContextKt.toSnakeCaseMatch((kotlin.text.MatchResult) value);
                break;
            }
            case 9: {
                result = SozvDeskTransferSession.onCancelResponse((JSONObject) value);
                break;
            }
            case 10: {
                // The argument is itself a Function0, which runMain receives as-is.
                result = SozvDeskTransferSession.runMain((Function0) value);
                break;
            }
            case 11: {
                result = SozvIncomingCallNotification.ignoreChannel((NotificationChannel) value);
                break;
            }
            case 12: {
                result = SozvOngoingCallService.initialLetter((String) value);
                break;
            }
            case 13: {
                result = SozvTenantCall.clearOfferSheetSnapshot((NativeCallScreenSnapshot) value);
                break;
            }
            case 14: {
                result = SozvTenantCallObserver.refreshAllRooms((NativeCallScreenSnapshot) value);
                break;
            }
            case 15: {
                result = SozvTenantRoomSignaling.deskNoticeTask((String) value);
                break;
            }
            case 16: {
                result = SozvTenantRoomSignaling.createTransport((SozvTenantCallArgs) value);
                break;
            }
            default: {
                result = SozvTenantRoomSignaling.httpGetDefault((String) value);
                break;
            }
        }
        return result;
    }
}
