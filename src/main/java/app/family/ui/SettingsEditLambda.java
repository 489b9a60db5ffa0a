package app.family.ui;

import app.connect.MyVibe;
import app.connect.TeamRepository;
import app.invite.DispatchLambda;

public final class SettingsEditLambda implements h6.e_2 {
    public final int classId;
    public final String ownerId;
    public final Object sendId;
    public final Object editText;
    public final Object sendByEnter;
    public final Object onTyping;
    public final Object ownerState;
    public final Object editId;

    // Handler taking (text, flag): marks the states and sends the team update.
    public SettingsEditLambda(String ownerId, MyVibe sendId, Y.Y_2 editText, Y.Y_2 sendByEnter,
                              Y.Y_2 onTyping, Y.Y_2 ownerState, Y.Y_2 editId) {
        this.classId = 1;
        this.ownerId = ownerId;
        this.sendId = sendId;
        this.editText = editText;
        this.sendByEnter = sendByEnter;
        this.onTyping = onTyping;
        this.ownerState = ownerState;
        this.editId = editId;
    }

    // Composable content calling the share menu.
    public SettingsEditLambda(String ownerId, String connectId, String sectionHeader, String sheetMode,
                              h6.c_2 navicon, h6.c_2 connectId2, h6.a_2 ownerState, int val) {
        this.classId = 0;
        this.ownerId = ownerId;
        this.sendId = connectId;
        this.editText = sectionHeader;
        this.sendByEnter = sheetMode;
        this.onTyping = navicon;
        this.ownerState = connectId2;
        this.editId = ownerState;
    }

    @Override
    public Object invoke(Object a, Object b) {
        // Slots are read by position: sendId holds a String for classId 0 but a MyVibe for classId
        // 1.
        if (classId == 0) {
            String global = (String) this.sendId;
            String needsInput = (String) this.editText;
            String input = (String) this.sendByEnter;
            h6.c_2 callback1 = (h6.c_2) this.onTyping;
            h6.c_2 callback2 = (h6.c_2) this.ownerState;
            h6.a_2 connect = (h6.a_2) this.editId;
            Y.q_2 composer2 = (Y.q_2) a;
            ((Number) b).intValue();
            // 1572864 | 1 is 1572865; only bit 0 is added to the fixed value.
            int i = Y.b_2.A(1572864 | 1);
            BuilderScreens.ShareMenu(this.ownerId, global, needsInput, input, callback1, callback2, connect, composer2, i);
        } else {
            MyVibe group = (MyVibe) this.sendId;
            Y.Y_2 smsState = (Y.Y_2) this.editText;
            Y.Y_2 editState = (Y.Y_2) this.sendByEnter;
            Y.P0_2 phone = (Y.Y_2) this.onTyping;
            Y.Y_2 sendState = (Y.Y_2) this.ownerState;
            Y.Y_2 frontend = (Y.Y_2) this.editId;
            String text = (String) a;
            // b must be a Boolean; a null throws at unboxing before any state is written.
            Boolean disabled = (Boolean) b;
            disabled.booleanValue();
            // Both writes happen before updateTeam is called, and smsState is also handed to the
            // DispatchLambda.
            smsState.setValue(Boolean.TRUE);
            editState.setValue(null);
            Y.g0_2 state = TeamRepository.teams;
            String id = group.id;
            // The phone value is read once here, so later changes to that state do not reach this
            // update.
            String bg = (String) phone.getValue();
            DispatchLambda build = new DispatchLambda(smsState, group, sendState, frontend, editState, 3);
            // The fourth argument is always true.
            TeamRepository.updateTeam(this.ownerId, id, bg, true, text, disabled, build);
        }
        return T5.o_2.a;
    }
}
