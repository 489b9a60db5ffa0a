/*
 * Restart callback that recomposes PersonAvatar for the stored person at the stored size, reusing
 * the caller's changed flags.
 */
package app.invite;

import app.ui.PeopleScreens;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class FloatIntCallback implements Function2 {
    public final float size;
    public final int flags;
    public final Person owner;

    public FloatIntCallback(Person person, float f, int n) {
        this.owner = person;
        this.size = f;
        this.flags = n;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer)object;
        ((Integer)object2).intValue();
        // Bit 0 is set on the stored flags before updateChangedFlags, marking the restarted call
        // as forced; for example, flags 6 becomes 7.
        int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        PeopleScreens.PersonAvatar(this.owner, this.size, composer, n);
        return Unit.INSTANCE;
    }
}
