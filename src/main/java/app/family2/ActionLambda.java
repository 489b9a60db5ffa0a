/*
 * Wraps three different composable calls as one Function2 taking a Composer and an Integer change
 * mask. Each constructor sets kind and packs its arguments into the shared Object fields, and
 * invoke casts them back to the types that kind's call needs. Kind 0 calls
 * ProposalScreens.showDialog, kind 1 calls ChatComposables.ChatScreen, and kind 2 calls
 * AppComponents.EmptyState. The casts only succeed when the fields were filled by the matching
 * constructor.
 */
package app.family2;

import app.ui.ChatComposables;
import app.ui2.AppComponents;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class ActionLambda implements Function2 {
    /**
     * Holds a Function0 for kinds 0 and 1 and the subtitle String for kind 2.
     */
    public final Object action;

    /**
     * Holds the Function1 callback for kind 1 and the title String for kinds 0 and 2.
     */
    public final Object callback;

    /**
     * Holds a Function0 in kind 1, the FamilyMember in kind 0 and the ImageVector icon in kind 2.
     */
    public final Object onDone;

    /**
     * Holds a Function0 for kinds 0 and 1 and the Modifier for kind 2.
     */
    public final Object onSuccess;

    // kind selects which of the bundled composable calls runs
    public final int kind;

    /**
     * Kind 0 passes this through as a plain argument, while kinds 1 and 2 treat it as the mask
     * that gets bit 0 set.
     */
    public final int number;

    /**
     * Kind 0 treats this as the mask to update, while kinds 1 and 2 pass it unchanged as the last
     * int argument.
     */
    public final int flags;

    public final boolean flag;

    /**
     * The arguments are stored so that invoke's kind 1 branch hands them to ChatScreen in the same
     * order the constructor received them.
     */
    public ActionLambda(Function0 action, Function1 callback, Function0 onSuccess, boolean flag, Function0 onDone, int number, int flags) {
        this.kind = 1;
        this.action = action;
        this.callback = callback;
        this.onSuccess = onSuccess;
        this.flag = flag;
        this.onDone = onDone;
        this.number = number;
        this.flags = flags;
    }

    /**
     * Kind 0 keeps the title and the FamilyMember in the Object fields callback and onDone.
     */
    public ActionLambda(String title, boolean flag, FamilyMember member, int number, Function0 action, Function0 onSuccess, int flags) {
        this.kind = 0;
        this.callback = title;
        this.flag = flag;
        this.onDone = member;
        this.number = number;
        this.action = action;
        this.onSuccess = onSuccess;
        this.flags = flags;
    }

    /**
     * Kind 2 is the only value that reaches the default branch of invoke, so these fields must
     * hold an ImageVector, two Strings and a Modifier.
     */
    public ActionLambda(ImageVector icon, String title, String subtitle, boolean flag, Modifier modifier, int number, int flags) {
        this.kind = 2;
        this.onDone = icon;
        this.callback = title;
        this.action = subtitle;
        this.flag = flag;
        this.onSuccess = modifier;
        this.number = number;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                String title = (String) this.callback;
                FamilyMember member = (FamilyMember) this.onDone;
                Function0 first = (Function0) this.action;
                Function0 second = (Function0) this.onSuccess;
                Composer composerArg = (Composer) composer;
                ((Integer) changed).intValue();
                // For example, flags 6 becomes 7 before androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags. number is passed as a plain
                // argument.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ProposalScreens.INSTANCE.showDialog(title, this.flag, member, this.number, first, second, composerArg, updatedFlags);
                break;
            }
            case 1: {
                Function0 first = (Function0) this.action;
                Function1 onChange = (Function1) this.callback;
                Function0 second = (Function0) this.onSuccess;
                Function0 third = (Function0) this.onDone;
                Composer composerArg = (Composer) composer;
                ((Integer) changed).intValue();
                // For example, number 4 becomes 5 before the update. Here number and flags swap
                // roles compared with kind 0.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.number | 1);
                ChatComposables.ChatScreen(first, onChange, second, this.flag, third, composerArg, updatedFlags, this.flags);
                break;
            }
            // Only the kind 2 constructor leads here, so any other kind would fail on these casts.
            default: {
                ImageVector icon = (ImageVector) this.onDone;
                String title = (String) this.callback;
                String subtitle = (String) this.action;
                Modifier modifier = (Modifier) this.onSuccess;
                Composer composerArg = (Composer) composer;
                ((Integer) changed).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.number | 1);
                AppComponents.EmptyState(icon, title, subtitle, modifier, composerArg, updatedFlags, this.flags);
                break;
            }
        }

        return Unit.INSTANCE;
    }
}
