/*
 * Compose content for a vibe screen that stacks an optional hint bubble, a share sheet header and
 * the share sheet itself. invoke reads the current hint option and the drag state's error, then
 * prepares three callbacks. Each callback is either reused from N() or newly built and passed to
 * j0. The sheet receives the drag state's items unless an error is set.
 */
package app.ui3;

import app.ui.FixScreensKt;
import app.onboarding.ActionTask;
import kotlin.Unit;
import U5.EmptyList;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;

public final class VibeListContent implements Function2 {
    public final float offset;
    public final Function0 onItemClick;
    public final JsBridge onSelect;
    public final float spacing;
    public final DragState state;
    public final VibeManifest vibe;
    /**
     * Source of the HintOption read on each call; when it yields null, the hint bubble is left
     * out.
     */
    public final Y.Y_2 valueHolder;

    public VibeListContent(DragState dragState, float f, float f2, VibeManifest vibeManifest, Function0 action, JsBridge jsBridge, Y.Y_2 valueHolder) {
        this.state = dragState;
        this.offset = f;
        this.spacing = f2;
        this.vibe = vibeManifest;
        this.onItemClick = action;
        this.onSelect = jsBridge;
        this.valueHolder = valueHolder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Y.q_2 composer = (Y.q_2) obj;
        int intValue = ((Number) obj2).intValue();
        Y.g0_2 mutableState2 = this.state.error;
        // Flags of 6 give 6 & 3 = 2, so drawing is skipped only when C() also returns true; any
        // other low bits, such as 5 & 3 = 1, always draw.
        if ((intValue & 3) != 2 || !composer.C()) {
            HintOption option = (HintOption) this.valueHolder.getValue();
            composer.Z(-402541489);
            // Zero is used as the bubble position in the compact state and as the last two padding
            // values of the header.
            float f = 0;
            float f2 = this.spacing;
            float f3 = this.offset;
            Y.U_2 emptyMarker = Y.l_2.a;
            VibeManifest vibeManifest = this.vibe;
            if (option != null) {
                // Non-compact bubble position is offset plus spacing, for example 12 + 8 = 20, and
                // the same sum is passed as the bubble's third argument.
                float f4 = f3 + f2;
                composer.Z(-1669477162);
                boolean zF = composer.f(this.valueHolder) | composer.h(this.vibe) | composer.f(option);
                Object objN = composer.N();
                // A new ActionTask is built when any checked key reports a change or N() returns
                // the empty marker, and it is then passed to j0; otherwise the earlier object is
                // reused.
                if (zF || objN == emptyMarker) {
                    objN = new ActionTask(this.vibe, option, this.valueHolder, 20);
                    composer.j0(objN);
                }
                Function0 action = (Function0) objN;
                composer.p(false);
                composer.Z(-1669475106);
                boolean zF2 = composer.f(this.valueHolder) | composer.f(option);
                Object objN2 = composer.N();
                if (zF2 || objN2 == emptyMarker) {
                    objN2 = new ProfileSyncTask(0, option, this.valueHolder);
                    composer.j0(objN2);
                }
                composer.p(false);
                // In the compact state the bubble gets 0 instead of offset plus spacing.
                FixScreensKt.HintBubble(option, this.state.compact ? f : f4, f3 + f2, action, (Function0) objN2, composer, 0);
            }
            composer.p(false);
            composer.Z(-402530309);
            // The header is drawn only while the error value is null; any error string hides it.
            if (((String) mutableState2.getValue()) == null) {
                ShareSheet.ShareSheetHeader(this.state, androidx.compose.foundation.layout.a_2.p(androidx.compose.foundation.layout.b_2.a.a(k0.o_2.a, k0.c_2.o), 0.0f, f3 + f2, f, f, 13), composer, 0);
            }
            composer.p(false);
            // When an error is present the sheet receives EmptyList instead of the drag state's
            // items.
            List list = ((String) mutableState2.getValue()) == null ? (List) this.state.items.getValue() : EmptyList.INSTANCE;
            composer.Z(-402513654);
            boolean zF3 = composer.f(this.state) | composer.h(this.onSelect);
            JsBridge jsBridge = this.onSelect;
            Object objN3 = composer.N();
            if (zF3 || objN3 == emptyMarker) {
                // This ProfileSyncTask is built with 1 and the drag state, unlike the bubble's
                // callback above, which uses 0 and the hint option.
                objN3 = new ProfileSyncTask(1, this.state, jsBridge);
                composer.j0(objN3);
            }
            composer.p(false);
            DragState dragState = this.state;
            int iH = dragState.selectedIndex.h();
            composer.Z(-402509894);
            boolean zH = composer.h(this.onSelect);
            Object objN4 = composer.N();
            if (zH || objN4 == emptyMarker) {
                // The selection callback wraps onSelect with the argument 2 and is rebuilt only
                // when h(onSelect) reports a change or the slot holds the empty marker.
                objN4 = new BridgePostCallback(this.onSelect, 2);
                composer.j0(objN4);
            }
            composer.p(false);
            ShareSheet.showShareSheet(vibeManifest, this.spacing, this.onItemClick, list, (Function0) objN3, iH, (Function1) objN4, composer, 48, 0);
        } else {
            composer.T();
        }
        return Unit.INSTANCE;
    }
}
