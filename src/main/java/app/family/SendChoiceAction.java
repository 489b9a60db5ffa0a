/*
 * Delivers one preset value to a captured sink, picked by kind. The value is a SyncController
 * navigation target, a new ConnectTask or SheetKey, a small JSON body, a HomeBlocks or LookupState
 * constant, a zero, a null, or SetupMode.quick. Several kinds share a value, so changing one case
 * does not change the others that send it. Any kind outside 0 to 28, including negative ones,
 * falls to the default.
 */
package app.family;

import app.home.HomeBlocks;

import app.onboarding.LookupState;
import app.onboarding.SetupMode;

public final class SendChoiceAction implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final kotlin.jvm.functions.Function1<Object, kotlin.Unit> sink;

    public SendChoiceAction(kotlin.jvm.functions.Function1<Object, kotlin.Unit> sink, int kind) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // A new ConnectTask with a null argument is made on every call, so the sink never
                // gets a shared instance.
                Object obj = new ConnectTask(null);
                this.sink.invoke(obj);
                return kotlin.Unit.INSTANCE;
            case 1:
                // Kinds 1, 3 and 4 all send BACK; likewise 2 and 6 send HOME, 5, 10 and 14 send
                // PROFILE, 8 and 13 send SETTINGS, and 11 and 12 send GOALS.
                this.sink.invoke(SyncController.BACK);
                return kotlin.Unit.INSTANCE;
            case 2:
                this.sink.invoke(SyncController.HOME);
                return kotlin.Unit.INSTANCE;
            case 3:
                this.sink.invoke(SyncController.BACK);
                return kotlin.Unit.INSTANCE;
            case 4:
                this.sink.invoke(SyncController.BACK);
                return kotlin.Unit.INSTANCE;
            case 5:
                this.sink.invoke(SyncController.PROFILE);
                return kotlin.Unit.INSTANCE;
            case 6:
                this.sink.invoke(SyncController.HOME);
                return kotlin.Unit.INSTANCE;
            case 7:
                this.sink.invoke(SyncController.FAMILY);
                return kotlin.Unit.INSTANCE;
            case 8:
                this.sink.invoke(SyncController.SETTINGS);
                return kotlin.Unit.INSTANCE;
            case 9:
                // Sheet kinds build a new SheetKey on each call: 9 uses "vibes", 15 "people", 17
                // "calendar" and 18 "privacy".
                Object obj2 = new SheetKey("vibes");
                this.sink.invoke(obj2);
                return kotlin.Unit.INSTANCE;
            case 10:
                this.sink.invoke(SyncController.PROFILE);
                return kotlin.Unit.INSTANCE;
            case 11:
                this.sink.invoke(SyncController.GOALS);
                return kotlin.Unit.INSTANCE;
            case 12:
                this.sink.invoke(SyncController.GOALS);
                return kotlin.Unit.INSTANCE;
            case 13:
                this.sink.invoke(SyncController.SETTINGS);
                return kotlin.Unit.INSTANCE;
            case 14:
                this.sink.invoke(SyncController.PROFILE);
                return kotlin.Unit.INSTANCE;
            case 15:
                Object obj3 = new SheetKey("people");
                this.sink.invoke(obj3);
                return kotlin.Unit.INSTANCE;
            case 16:
                this.sink.invoke(SyncController.HELP);
                return kotlin.Unit.INSTANCE;
            case 17:
                Object obj4 = new SheetKey("calendar");
                this.sink.invoke(obj4);
                return kotlin.Unit.INSTANCE;
            case 18:
                Object obj5 = new SheetKey("privacy");
                this.sink.invoke(obj5);
                return kotlin.Unit.INSTANCE;
            case 19:
                // The body is built as a HashMap and wrapped in a new JSONObject, so kind 19 sends
                // {"clear_delegate":true}, the same body as kind 22.
                java.util.HashMap<String, Object> body = new java.util.HashMap<>();
                body.put("clear_delegate", true);
                this.sink.invoke(new org.json.JSONObject(body));
                return kotlin.Unit.INSTANCE;
            case 20:
                java.util.HashMap<String, Object> body2 = new java.util.HashMap<>();
                // Kind 20 sends {"promote":"dismiss"} and kind 21 sends {"family_role":"adult"};
                // the string values go in unchanged.
                body2.put("promote", "dismiss");
                this.sink.invoke(new org.json.JSONObject(body2));
                return kotlin.Unit.INSTANCE;
            case 21:
                java.util.HashMap<String, Object> body3 = new java.util.HashMap<>();
                body3.put("family_role", "adult");
                this.sink.invoke(new org.json.JSONObject(body3));
                return kotlin.Unit.INSTANCE;
            case 22:
                java.util.HashMap<String, Object> body4 = new java.util.HashMap<>();
                body4.put("clear_delegate", true);
                this.sink.invoke(new org.json.JSONObject(body4));
                return kotlin.Unit.INSTANCE;
            case 23:
                this.sink.invoke(HomeBlocks.DEFAULT);
                return kotlin.Unit.INSTANCE;
            case 24:
                // The zero is boxed to an Integer, since the sink takes Object.
                Integer zero = 0;
                this.sink.invoke(zero);
                return kotlin.Unit.INSTANCE;
            case 25:
                // The sink must accept null here; kind 25 is the only case that passes it.
                this.sink.invoke(null);
                return kotlin.Unit.INSTANCE;
            case 26:
                // Kinds 26, 27 and 28 send the LookupState constants Look, Character and Voice, in
                // that order.
                this.sink.invoke(LookupState.Look);
                return kotlin.Unit.INSTANCE;
            case 27:
                this.sink.invoke(LookupState.Character);
                return kotlin.Unit.INSTANCE;
            case 28:
                this.sink.invoke(LookupState.Voice);
                return kotlin.Unit.INSTANCE;
            default:
                // Reached for kind 29 and for any value not listed, such as 100 or -1.
                this.sink.invoke(SetupMode.quick);
                return kotlin.Unit.INSTANCE;
        }
    }
}
