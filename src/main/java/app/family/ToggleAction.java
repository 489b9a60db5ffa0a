/*
 * Issues a request whose form depends on a captured enabled flag. Kind 0 sends DELETE or POST to
 * /join through a captured client. Other kinds call StoreApi.unlock with the handle of a person
 * taken from the target and the negated flag.
 */
package app.family;

import android.content.Context;

import app.studio.AuthorInfo;
import app.studio.CreatorProfile;
import app.studio.StoreApi;

public final class ToggleAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object target;
    public final boolean enabled;

    public ToggleAction(int kind, Object target, boolean enabled) {
        this.kind = kind;
        this.target = target;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        kotlin.Unit u = kotlin.Unit.INSTANCE;
        boolean enabled = this.enabled;
        Object target = this.target;
        // target's type depends on kind: 0 expects an kotlin.jvm.functions.Function3, 1 AuthorInfo, and others
        // CreatorProfile. A mismatch throws ClassCastException.
        switch (i) {
            case 0:
                kotlin.jvm.functions.Function3 tf = (kotlin.jvm.functions.Function3) target;
                String[] http = new String[1];
                // enabled true sends DELETE to /join, and false sends POST; no body is sent.
                http[0] = enabled ? "DELETE" : "POST";
                tf.invoke(http[0], "/join", null);
                return u;
            case 1:
                AuthorInfo author = (AuthorInfo) target;
                Context appContext = StoreApi.appContext;
                String handle = author.getPerson().getHandle();
                // unlock receives the negation: enabled true passes false, and enabled false
                // passes true.
                StoreApi.unlock(handle, !enabled);
                return u;
            default:
                CreatorProfile profile = (CreatorProfile) target;
                Context context = StoreApi.appContext;
                String handleP = profile.getPerson().getHandle();
                // Same call as kind 1, reached through a CreatorProfile's person instead of an
                // AuthorInfo's.
                StoreApi.unlock(handleP, !enabled);
                return u;
        }
    }
}
