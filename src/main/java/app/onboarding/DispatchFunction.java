/*
 * Acts as one shared two-argument Kotlin function whose behaviour is fixed by selector: invoke
 * switches on it and either renders one composable, runs a call that is not UI, returns one of its
 * arguments, or rebuilds a map of saved states. Selectors 0 to 22 and 26 treat p1 as a Composer,
 * pass 1 through RecomposeScopeImplKt.updateChangedFlags, ignore p2 and return Unit. Any selector
 * outside 0–28 falls to a CoroutineContext lookup. Arguments are cast without checks, so each
 * caller must pass the types its selector expects, or invoke throws ClassCastException.
 */
package app.onboarding;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.ui.StepScreenKt;
import app.ui.StepComposables;
import app.ui.ShopScreens;
import app.ui.UiComponents;
import app.ui.ShareScreen;
import app.ui.StoreScreens;
import app.ui.TourScreens;
import app.ui.FixScreensKt;
import app.ui2.AppComponents;
import app.ui4.ComposeUtils;
import app.vault.VaultScreensKt;
import app.shop.ShopScreenKt;

import app.tauri.plugin.PluginManager;

import it.dalnetor.app.ProfileSyncKt;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import one.sozv.chatkit.voice.SozvAgentVoicePrewarm;

/** Lambda a due argomenti condivise: {@code selector} sceglie quale eseguire. */
public final class DispatchFunction implements Function2 {
    /**
     * Set once per instance, and it alone decides which branch invoke takes.
     */
    public final int selector;

    public DispatchFunction(int selector) {
        this.selector = selector;
    }

    /**
     * The first int is dropped, so an instance built this way behaves exactly like one built with
     * the single-argument constructor and the same selector.
     */
    public DispatchFunction(int ignored, int selector) {
        this.selector = selector;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        switch (selector) {
            case 27:
                // Unboxes p1, so a null p1 throws NullPointerException; whatever postMainDelayed
                // returns is passed back unchanged.
                return SozvAgentVoicePrewarm.postMainDelayed(((Long) p1).longValue(), (Runnable) p2);
            case 26:
                // Unlike the other composable cases, profileSync takes the Composer first and the
                // flags second.
                ProfileSyncKt.profileSync((Composer) p1, RecomposeScopeImplKt.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 25:
                // Returns p2 as it is and ignores p1.
                return p2;
            case 24: {
                // Salva lo stato di ogni registro: le voci vuote vengono rimosse.
                h0.d_2 holder = (h0.d_2) p2;
                // The map is changed in place and then returned, so entries from earlier calls
                // stay unless this pass removes or replaces them.
                Map savedStates = holder.n;
                s.I_2 registries = holder.o;
                Object[] keys = registries.b;
                Object[] values = registries.c;
                long[] metadata = registries.a;
                // The loop visits groups 0 to lastGroup only, so the final long of metadata is
                // never read; with a length of 3, groups 0 and 1 are scanned and metadata[2] is
                // not.
                int lastGroup = metadata.length - 2;
                // Arrays of length 0 or 1 make lastGroup negative, and no group is scanned.
                if (lastGroup >= 0) {
                    int group = 0;
                    while (true) {
                        long slots = metadata[group];
                        // Per byte, the mask keeps the high bit only when that byte's high bit is
                        // set and its lowest bit is clear; the whole group is skipped when all
                        // eight bytes pass this test.
                        if ((~slots << 7 & slots & 0x8080808080808080L) != -9187201950435737472L) {
                            // Gives 8 for every group before the last and 7 for the last: with
                            // group 1 and lastGroup 1, ~0 is -1, -1 >>> 31 is 1, and 8 - 1 is 7.
                            int slotCount = 8 - (~(group - lastGroup) >>> 31);
                            for (int slot = 0; slot < slotCount; slot++) {
                                // Only the lowest byte is tested; a value under 128 (high bit
                                // clear) counts as a filled slot and is read, while any other
                                // value is passed over.
                                if ((0xffL & slots) < 128L) {
                                    // Eight slots per group, so group 1, slot 3 gives index 11;
                                    // keys and values are read at the same index.
                                    int index = (group << 3) + slot;
                                    Object key = keys[index];
                                    Map saved = ((h0.f_2) values[index]).b();
                                    // An empty map removes any earlier entry for the key, so no
                                    // stale state is returned for it.
                                    if (saved.isEmpty()) {
                                        savedStates.remove(key);
                                    } else {
                                        savedStates.put(key, saved);
                                    }
                                }
                                // Moves the next slot's byte into the lowest position for the next
                                // test.
                                slots >>= 8;
                            }
                            // Only the last group scans fewer than 8 slots, so this ends the loop
                            // after it.
                            if (slotCount != 8) {
                                break;
                            }
                        }
                        // Also ends the loop when the last group was skipped by the mask test and
                        // this break was never reached.
                        if (group == lastGroup) {
                            break;
                        }
                        group++;
                    }
                }
                // Callers get null rather than an empty map.
                return savedStates.isEmpty() ? null : savedStates;
            }
            case 23:
                PluginManager.a((Long) p1, (String) p2);
                return Unit.INSTANCE;
            case 22:
                FixScreensKt.FixesFooter(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 21:
                FixScreensKt.Overlay(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 20:
                VaultScreensKt.RequestScreen(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 19:
                VaultScreensKt.AccessList(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            // Selectors 16, 17 and 18 all make the same call.
            case 18:
                app.update.UpdateDialog.Content(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 17:
                app.update.UpdateDialog.Content(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 16:
                app.update.UpdateDialog.Content(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 15:
                AppComponents.AppRoot(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            // Selectors 11 and 14 both make the same call.
            case 14:
                TourScreens.showTourOverlay(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 13:
                TourScreens.showTipsHint(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 12:
                TourScreens.showVoiceToggle(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 11:
                TourScreens.showTourOverlay(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 10:
                StoreScreens.topSpacer(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 9:
                ShareScreen.showShareSheet(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 8:
                UiComponents.offlineMessage(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 7:
                UiComponents.skeletonLoader(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 6:
                ShopScreens.StoreProfileScreen(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 5:
                ShopScreens.ProfileScreen(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 4:
                ShopScreenKt.problemMessage(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 3:
                ShopScreenKt.shopContent(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 2:
                StepComposables.showReminderSetting(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 1:
                app.onboarding.OnboardingScreensKt.languageMenu(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            case 28:
                // The cast only checks that p1 is a Boolean or null, and returns it unchanged.
                return (Boolean) p1;
            case 0:
                StepScreenKt.ContourFamily(RecomposeScopeImplKt.updateChangedFlags(1), (Composer) p1);
                return Unit.INSTANCE;
            default:
                // Used for every selector not listed above, including negative ones; p1 must be a
                // CoroutineContext and p2 a key for it.
                return ((kotlin.coroutines.CoroutineContext) p1).get((kotlin.coroutines.CoroutineContext.Key) p2);
        }
    }
}
