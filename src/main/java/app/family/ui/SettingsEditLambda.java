/*
 * Holds one of two lambdas, selected by classId. Id 0 is composable content that forwards ownerId,
 * three strings and three callbacks to BuilderScreens.ShareMenu. Id 1 is a handler taking a text
 * and a Boolean. It sets one state to true and clears another, then asks TeamRepository to update
 * a team for ownerId and the group. The call also passes a DispatchLambda built from the same
 * states. What each field holds depends on the constructor that set classId, not on its name.
 */
package app.family.ui;

import app.connect.MyVibe;
import app.connect.TeamRepository;
import app.invite.DispatchLambda;

public final class SettingsEditLambda implements kotlin.jvm.functions.Function2 {
    public final int classId;
    public final String ownerId;
    /**
     * For id 0 this field and the next two hold Strings, and the three after them hold callbacks;
     * for id 1 this field holds a MyVibe and the rest hold MutableState objects.
     */
    public final Object sendId;
    public final Object editText;
    public final Object sendByEnter;
    public final Object onTyping;
    public final Object ownerState;
    public final Object editId;

    // Handler taking (text, flag): marks the states and sends the team update.
    public SettingsEditLambda(String ownerId, MyVibe sendId, androidx.compose.runtime.MutableState editText, androidx.compose.runtime.MutableState sendByEnter,
                              androidx.compose.runtime.MutableState onTyping, androidx.compose.runtime.MutableState ownerState, androidx.compose.runtime.MutableState editId) {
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
                              kotlin.jvm.functions.Function1 navicon, kotlin.jvm.functions.Function1 connectId2, kotlin.jvm.functions.Function0 ownerState, int val) {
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
        if (classId == 0) {
            String global = (String) this.sendId;
            String needsInput = (String) this.editText;
            String input = (String) this.sendByEnter;
            kotlin.jvm.functions.Function1 callback1 = (kotlin.jvm.functions.Function1) this.onTyping;
            kotlin.jvm.functions.Function1 callback2 = (kotlin.jvm.functions.Function1) this.ownerState;
            kotlin.jvm.functions.Function0 connect = (kotlin.jvm.functions.Function0) this.editId;
            androidx.compose.runtime.Composer composer2 = (androidx.compose.runtime.Composer) a;
            ((Number) b).intValue();
            // A fixed constant is used here, 1572864 | 1 = 1572865, instead of any stored changed
            // value.
            int i = androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(1572864 | 1);
            BuilderScreens.ShareMenu(this.ownerId, global, needsInput, input, callback1, callback2, connect, composer2, i);
        } else {
            MyVibe group = (MyVibe) this.sendId;
            androidx.compose.runtime.MutableState smsState = (androidx.compose.runtime.MutableState) this.editText;
            androidx.compose.runtime.MutableState editState = (androidx.compose.runtime.MutableState) this.sendByEnter;
            androidx.compose.runtime.State phone = (androidx.compose.runtime.MutableState) this.onTyping;
            androidx.compose.runtime.MutableState sendState = (androidx.compose.runtime.MutableState) this.ownerState;
            androidx.compose.runtime.MutableState frontend = (androidx.compose.runtime.MutableState) this.editId;
            String text = (String) a;
            Boolean disabled = (Boolean) b;
            // Unboxing throws NullPointerException when b is null, before either state is written.
            disabled.booleanValue();
            // Both writes happen before updateTeam is called, and the same states are also
            // captured by the DispatchLambda below.
            smsState.setValue(Boolean.TRUE);
            editState.setValue(null);
            androidx.compose.runtime.MutableState state = TeamRepository.teams;
            String id = group.getId();
            // phone's current value is read once here and must be a String or null, or the cast
            // throws.
            String bg = (String) phone.getValue();
            DispatchLambda build = new DispatchLambda(smsState, group, sendState, frontend, editState, 3);
            // Arguments in order: owner, group id, the value read from phone, the literal true,
            // the text, the Boolean and the DispatchLambda.
            TeamRepository.INSTANCE.updateTeam(this.ownerId, id, bg, true, text, disabled, build);
        }
        return kotlin.Unit.INSTANCE;
    }
}
