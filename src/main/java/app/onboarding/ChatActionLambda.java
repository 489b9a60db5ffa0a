/*
 * Bundles three click actions into one Function0, with caseIndex choosing which one runs; each
 * action works on Compose state and, in one case, the dictation controller. ChatButtonDialog
 * builds case 0 with the five-argument constructor: the controller goes in third, the text state
 * in first and the visibility state in second. The four-argument constructor always yields case 1,
 * where all three fields hold MutableState. Any other caseIndex treats third as a List and first
 * and second as Function0, and hands them to NativeDirectChatActivity. The fields are typed Object
 * so one class can carry each case's captures, and each case casts them back.
 */
package app.onboarding;

import app.ui.VibeWebSupport;
import java.util.List;
import one.messaging.chatkit.NativeDirectChatActivity;

public final class ChatActionLambda implements kotlin.jvm.functions.Function0 {

    public final Object third;

    public final int flags;

    public final Object first;

    public final Object second;

    public final int caseIndex;

    /**
     * Always selects case 1. The three states land in first, second and third in the order they
     * are given.
     */
    public ChatActionLambda(final int flags, final androidx.compose.runtime.MutableState first, final androidx.compose.runtime.MutableState second, final androidx.compose.runtime.MutableState third) {
        super();
        this.caseIndex = 1;
        this.flags = flags;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Arguments come in a different order from the fields: third comes before first and second.
     * ChatButtonDialog relies on this order to put the controller in third.
     */
    public ChatActionLambda(final int flags, final int caseIndex, final Object third, final Object first, final Object second) {
        super();
        this.caseIndex = caseIndex;
        this.third = third;
        this.flags = flags;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int i;
        Object unit;
        switch(this.caseIndex) {
            // Replaces the word at index flags with the text state's value as read at click time,
            // so the latest edit is used. It then sets the second state, the visibility state, to
            // null.
            case 0:
                {
                    unit = kotlin.Unit.INSTANCE;
                    final DictationController dictationController = (DictationController)this.third;
                    final androidx.compose.runtime.MutableState mutableState = (androidx.compose.runtime.MutableState)this.first;
                    final androidx.compose.runtime.MutableState mutableState_0 = (androidx.compose.runtime.MutableState)this.second;
                    final String str = (String)mutableState.getValue();
                    dictationController.replaceWord(this.flags, str);
                    mutableState_0.setValue((Object)null);
                    return unit;
                }
            // Stores flags as an Integer in the first state and clears the second through
            // AttachmentUiKt.setFlag. It then resets the third state to an empty string.
            case 1:
                {
                    unit = kotlin.Unit.INSTANCE;
                    i = this.flags;
                    final androidx.compose.runtime.MutableState mutableState = (androidx.compose.runtime.MutableState)this.first;
                    final androidx.compose.runtime.MutableState mutableState_0 = (androidx.compose.runtime.MutableState)this.second;
                    final androidx.compose.runtime.MutableState mutableState_1 = (androidx.compose.runtime.MutableState)this.third;
                    mutableState.setValue(i);
                    app.lira.AttachmentUiKt.setFlag(mutableState_0, false);
                    mutableState_1.setValue("");
                    return unit;
                }
        }
        // Runs for every caseIndex other than 0 and 1, and returns whatever the delegate returns
        // rather than Unit.
        i = this.flags;
        final List list = (List)this.third;
        final kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0)this.first;
        final kotlin.jvm.functions.Function0 action_0 = (kotlin.jvm.functions.Function0)this.second;
        return NativeDirectChatActivity.invokeTaskStatusDraftRowLambda(list, i, action, action_0);
    }
}
