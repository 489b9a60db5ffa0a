/*
 * Restart callback shared by many composables: four untyped slots plus flags hold one call's
 * arguments, and kind picks which composable invoke re-runs and how the slots are cast back. The
 * slot names carry no meaning, and each branch reads the slots in its own order. A constructor and
 * the branch for its kind must therefore agree on where each value goes. Most branches merge bit 0
 * into flags before updateChangedFlags, while ConfirmDialog and MapEntryRow receive flags as a
 * separate argument.
 */
package app.invite;

import app.collections.MapHelpers;
import app.family2.FamilyPeople;
import app.home.AccountRequest;
import app.home.CardCallbacks;
import app.onboarding.Contour;
import app.onboarding.EvaluationCallback;
import app.onboarding.OnbMapState;
import app.ui.ErrandCallScreens;
import app.ui.FamilyDialogsKt;
import app.ui.FamilyScreens2;
import app.ui.FixScreensKt;
import app.ui.HomeScreenKt2;
import app.ui.PeopleScreens;
import app.ui.StudyScreens;
import app.ui3.FixMark;
import app.ui3.VibeManifest;
import kotlin.Pair;
import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class MultiSwitchCallback implements Function2 {
    /**
     * Kinds 0 to 7 each have a branch; any other value falls to the MapEntryRow default.
     */
    public final int kind;
    public final int flags;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object first;

    /**
     * General constructor: n2 is the kind and n the flags. The objects go to first, third, second
     * and fourth in that order, so the third argument lands in second.
     */
    public MultiSwitchCallback(Object object, Object object2, Object object3, Object object4, int n, int n2) {
        this.kind = n2;
        this.first = object;
        this.third = object2;
        this.second = object3;
        this.fourth = object4;
        this.flags = n;
    }

    /**
     * Fixes kind 7. For example, (m, f, a, c, 4) stores m in first, f in third, a in fourth and c
     * in second, and invoke later calls FixMarkSection(m, f, a, c) with updateChangedFlags(5).
     */
    public MultiSwitchCallback(VibeManifest vibeManifest, FixMark fixMark, Function0 action, Function1 callback, int n) {
        this.kind = 7;
        this.first = vibeManifest;
        this.third = fixMark;
        this.fourth = action;
        this.second = callback;
        this.flags = n;
    }

    /**
     * Fixes kind 1 and, unlike the other constructors, puts its second argument (the ImageVector)
     * in second and the later String in third.
     */
    public MultiSwitchCallback(String string, ImageVector imageVector, String string2, Function0 action, int n) {
        this.kind = 1;
        this.first = string;
        this.second = imageVector;
        this.third = string2;
        this.fourth = action;
        this.flags = n;
    }

    /**
     * kind is the last int and flags the middle one. The Function lands in second.
     */
    public MultiSwitchCallback(String string, String string2, Function0 action, Function payload2, int n, int n2, int n3) {
        // The first int, n, is not stored.
        this.kind = n3;
        this.first = string;
        this.third = string2;
        this.fourth = action;
        this.second = payload2;
        this.flags = n2;
    }

    @Override
    public final Object invoke(Object object, Object object2) {
        switch (this.kind) {
            default: {
                // Default branch: it takes the composer without reading the Int argument, passes
                // updateChangedFlags(385) as the changed mask and flags as its own parameter, and
                // feeds fourth, second, first and third in that order.
                MapHelpers.MapEntryRow(RecomposeScopeImplKt.updateChangedFlags(385), this.flags, (Composer)object, (Function0)this.fourth, (Function1)this.second, (String)this.first, (String)this.third);
                break;
            }
            case 7: {
                VibeManifest vibeManifest = (VibeManifest) this.first;
                FixMark fixMark = (FixMark) this.third;
                Function0 action = (Function0) this.fourth;
                Function1 callback = (Function1)this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                FixScreensKt.FixMarkSection(vibeManifest, fixMark, action, callback, composer, n);
                break;
            }
            case 6: {
                OnbMapState onbMapState = (OnbMapState) this.first;
                Integer n = (Integer) this.third;
                Integer n2 = (Integer) this.second;
                Pair pair2 = (Pair) this.fourth;
                Composer composer = (Composer)object;
                ((Integer)object2).getClass();
                // In kinds 0, 5 and 6 the changed mask is computed inline; the result matches the
                // other branches, with flags and bit 0 set.
                StudyScreens.StudyMapView(onbMapState, n, n2, pair2, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            }
            case 5: {
                VibeManifest vibeManifest = (VibeManifest) this.first;
                AccountRequest accountRequest = (AccountRequest) this.third;
                EvaluationCallback evaluationCallback = (EvaluationCallback) this.second;
                Contour contour = (Contour) this.fourth;
                Composer composer = (Composer)object;
                ((Integer)object2).getClass();
                HomeScreenKt2.VibeAccountSection(vibeManifest, accountRequest, evaluationCallback, contour, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
            }
            case 4: {
                VibeManifest vibeManifest = (VibeManifest) this.first;
                CardCallbacks cardCallbacks = (CardCallbacks) this.third;
                Modifier modifier = (Modifier) this.second;
                ComposableLambda composableLambda = (ComposableLambda) this.fourth;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                HomeScreenKt2.VibeCardSection(vibeManifest, cardCallbacks, modifier, composableLambda, composer, n);
                break;
            }
            case 3: {
                String string = (String) this.first;
                FamilyPeople familyPeople = (FamilyPeople) this.third;
                Function0 action = (Function0) this.fourth;
                Function1 callback = (Function1)this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Slot order and call order differ here: second (the Function1) goes before fourth
                // (the Function0).
                FamilyDialogsKt.FamilyPeopleDialog(string, familyPeople, callback, action, composer, n);
                break;
            }
            case 2: {
                String string = (String) this.first;
                String string2 = (String) this.third;
                Function0 action = (Function0) this.fourth;
                Function0 action2 = (Function0) this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).getClass();
                // ConfirmDialog gets a fixed mask of updateChangedFlags(1) and the raw flags as
                // its last argument, rather than flags merged with bit 0.
                int n = RecomposeScopeImplKt.updateChangedFlags(1);
                FamilyScreens2.ConfirmDialog(string, string2, action, action2, composer, n, this.flags);
                break;
            }
            case 1: {
                String string = (String) this.first;
                ImageVector imageVector = (ImageVector) this.second;
                String string2 = (String) this.third;
                Function0 action = (Function0) this.fourth;
                Composer composer = (Composer)object;
                ((Integer)object2).intValue();
                int n = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                // Reached through the kind-1 constructor, so second holds the ImageVector and
                // third the second String.
                ErrandCallScreens.ErrandCallOption(string, imageVector, string2, action, composer, n);
                break;
            }
            case 0: {
                String string = (String) this.first;
                String string2 = (String) this.third;
                Function0 action = (Function0) this.fourth;
                String string3 = (String) this.second;
                Composer composer = (Composer)object;
                ((Integer)object2).getClass();
                // The Strings from first and third come before second, which in this kind holds a
                // third String rather than a function.
                PeopleScreens.PersonDetails(string, string2, string3, action, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
            }
        }
        return Unit.INSTANCE;
    }
}
