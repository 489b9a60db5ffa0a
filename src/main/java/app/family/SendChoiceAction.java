package app.family;

import app.home.HomeBlocks;

import app.onboarding.LookupState;
import app.onboarding.SetupMode;

/**
 * Each kind sends one fixed value to sink. Several kinds share a value: BACK for 1, 3 and 4; HOME
 * for 2 and 6; PROFILE for 5, 10 and 14; GOALS for 11 and 12; SETTINGS for 8 and 13.
 */
public final class SendChoiceAction implements h6.a_2 {
    public final int kind;
    public final h6.c_2 sink;

    public SendChoiceAction(h6.c_2 sink, int kind) {
        this.kind = kind;
        this.sink = sink;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Kind 0 sends a new ConnectTask built with a null argument on every call.
                Object obj = new ConnectTask(null);
                ((h6.c_2) this.sink).invoke(obj);
                return T5.o_2.a;
            case 1:
                ((h6.c_2) this.sink).invoke(SyncController.BACK);
                return T5.o_2.a;
            case 2:
                ((h6.c_2) this.sink).invoke(SyncController.HOME);
                return T5.o_2.a;
            case 3:
                ((h6.c_2) this.sink).invoke(SyncController.BACK);
                return T5.o_2.a;
            case 4:
                ((h6.c_2) this.sink).invoke(SyncController.BACK);
                return T5.o_2.a;
            case 5:
                ((h6.c_2) this.sink).invoke(SyncController.PROFILE);
                return T5.o_2.a;
            case 6:
                ((h6.c_2) this.sink).invoke(SyncController.HOME);
                return T5.o_2.a;
            case 7:
                ((h6.c_2) this.sink).invoke(SyncController.FAMILY);
                return T5.o_2.a;
            case 8:
                ((h6.c_2) this.sink).invoke(SyncController.SETTINGS);
                return T5.o_2.a;
            case 9:
                // Kinds 9, 15, 17 and 18 send a PrerollTask naming a section: "vibes", "people",
                // "calendar" or "privacy".
                Object obj2 = new PrerollTask("vibes");
                ((h6.c_2) this.sink).invoke(obj2);
                return T5.o_2.a;
            case 10:
                ((h6.c_2) this.sink).invoke(SyncController.PROFILE);
                return T5.o_2.a;
            case 11:
                ((h6.c_2) this.sink).invoke(SyncController.GOALS);
                return T5.o_2.a;
            case 12:
                ((h6.c_2) this.sink).invoke(SyncController.GOALS);
                return T5.o_2.a;
            case 13:
                ((h6.c_2) this.sink).invoke(SyncController.SETTINGS);
                return T5.o_2.a;
            case 14:
                ((h6.c_2) this.sink).invoke(SyncController.PROFILE);
                return T5.o_2.a;
            case 15:
                Object obj3 = new PrerollTask("people");
                ((h6.c_2) this.sink).invoke(obj3);
                return T5.o_2.a;
            case 16:
                ((h6.c_2) this.sink).invoke(SyncController.HELP);
                return T5.o_2.a;
            case 17:
                Object obj4 = new PrerollTask("calendar");
                ((h6.c_2) this.sink).invoke(obj4);
                return T5.o_2.a;
            case 18:
                Object obj5 = new PrerollTask("privacy");
                ((h6.c_2) this.sink).invoke(obj5);
                return T5.o_2.a;
            case 19:
                R6.c_2 body = new R6.c_2();
                // Kinds 19 and 22 send an identical clear_delegate body. Each call builds a new
                // object, so the sink never receives the same instance twice.
                body.put("clear_delegate", true);
                ((h6.c_2) this.sink).invoke(body);
                return T5.o_2.a;
            case 20:
                R6.c_2 body2 = new R6.c_2();
                body2.put("promote", "dismiss");
                ((h6.c_2) this.sink).invoke(body2);
                return T5.o_2.a;
            case 21:
                R6.c_2 body3 = new R6.c_2();
                body3.put("family_role", "adult");
                ((h6.c_2) this.sink).invoke(body3);
                return T5.o_2.a;
            case 22:
                R6.c_2 body4 = new R6.c_2();
                body4.put("clear_delegate", true);
                ((h6.c_2) this.sink).invoke(body4);
                return T5.o_2.a;
            case 23:
                ((h6.c_2) this.sink).invoke(HomeBlocks.DEFAULT);
                return T5.o_2.a;
            case 24:
                // Sends a boxed Integer 0, not a body object, so the sink must accept mixed types.
                Integer zero = 0;
                ((h6.c_2) this.sink).invoke(zero);
                return T5.o_2.a;
            case 25:
                ((h6.c_2) this.sink).invoke(null);
                return T5.o_2.a;
            case 26:
                ((h6.c_2) this.sink).invoke(LookupState.Look);
                return T5.o_2.a;
            case 27:
                ((h6.c_2) this.sink).invoke(LookupState.Character);
                return T5.o_2.a;
            case 28:
                ((h6.c_2) this.sink).invoke(LookupState.Voice);
                return T5.o_2.a;
            // Every kind above 28, and any negative kind, falls through to SetupMode.quick.
            default:
                ((h6.c_2) this.sink).invoke(SetupMode.quick);
                return T5.o_2.a;
        }
    }
}
