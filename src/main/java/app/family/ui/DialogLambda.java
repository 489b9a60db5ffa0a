/*
 * Provides four kinds of dialog content, one per constructor. Each constructor fixes kind and
 * packs its arguments into the same seven fields; the runtime types of those fields differ by kind
 * and are recovered by casts in invoke. Kinds 0, 1 and 3 render a button. The button's click
 * action is created once, kept in the composer's remembered slot, and rebuilt only when chosen
 * inputs change. Kind 2 renders an information row for an access reference. Every branch first
 * applies the composer skip rule and returns UnitValue.INSTANCE. A kind's fields must be read only
 * by its own branch, because the casts of another kind would throw ClassCastException.
 */
package app.family.ui;

import app.invite.CallScreenContent;
import app.call.CallDialogAction;
import app.call.NearbyProvider;
import app.core.UnitValue;
import app.coroutines.CoroutineScope;
import app.functions.Lambda0;
import app.functions.Lambda2;
import app.family.LoadGoalAction;
import app.graphics.Color;
import app.lambdas.ComposableLambdas;
import app.material.ButtonComponent;
import app.runtime.Sentinels;
import app.runtime.StateCell;
import app.runtime.StateHolder;
import app.runtime.UiComposer;
import app.ui2.ColorPalette;
import app.ui.ErrandCallScreens;
import app.ui.LocalizedStrings;
import app.ui3.VibeManifest;
import app.vector.ImageVector;
import app.webview.js.WebViewSupport;

import android.content.Context;

import java.util.Iterator;
import java.util.List;

public final class DialogLambda implements Lambda2 {
    public final int kind;
    /**
     * Holds a Context for kind 0 and a string for kinds 1–3; in kind 2 the string is the provider
     * ref looked up in version.
     */
    public final Object skeleton;
    /**
     * Holds a VibeManifest for kind 0 and a StateCell for kind 1. Kinds 2 and 3 store a string,
     * which kind 2 puts in the localized subtitle and kind 3 passes to LoadGoalAction.
     */
    public final Object viewModel;
    /**
     * Holds a CoroutineScope for kinds 0–2 and the first action lambda for kind 3.
     */
    public final Object query;
    /**
     * Kind 2 reads this as a list of NearbyProvider; the other kinds pass it on to the action they
     * build.
     */
    public final StateHolder version;
    public final StateHolder shape;
    /**
     * Holds the second action lambda for kind 3 and a StateHolder that is passed on for the other
     * kinds.
     */
    public final Object code;
    /**
     * Holds a StateHolder for kind 0 and the ColorPalette for kinds 1–3.
     */
    public final Object leftKey;

    public DialogLambda(Context context, VibeManifest vibeManifest, CoroutineScope coroutineScope, StateHolder version, StateHolder shape, StateHolder code, StateHolder leftKey) {
        this.kind = 0;
        this.skeleton = context;
        this.viewModel = vibeManifest;
        this.query = coroutineScope;
        this.version = version;
        this.shape = shape;
        this.code = code;
        this.leftKey = leftKey;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                VibeManifest vibeManifest = (VibeManifest) this.viewModel;
                UiComposer composer = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(-1269317088);
                    // Only context, manifest, scope and version act as keys, so a change in shape,
                    // code or leftKey alone keeps the earlier ActionRunner; the | operator
                    // evaluates every changed call even after one returns true.
                    boolean changed = composer.changedInstance((Context) this.skeleton) | composer.changedInstance(vibeManifest) | composer.changedInstance((CoroutineScope) this.query) | composer.changed(this.version);
                    Context context = (Context) this.skeleton;
                    CoroutineScope coroutineScope = (CoroutineScope) this.query;
                    StateHolder codeState = (StateHolder) this.code;
                    StateHolder leftKeyState = (StateHolder) this.leftKey;
                    Object remembered = composer.rememberedValue();
                    // Sentinels.empty marks a slot with nothing stored yet, so the first
                    // composition always creates the runner.
                    if (changed || remembered == Sentinels.empty) {
                        remembered = new ActionRunner(context, vibeManifest, coroutineScope, this.shape, codeState, leftKeyState, this.version);
                        composer.updateRememberedValue(remembered);
                    }
                    Lambda0 onClick = (Lambda0) remembered;
                    // end(false) closes the replace group opened above, so the button is emitted
                    // outside it.
                    composer.end(false);
                    // The button content is PromptComposables.logoutComposable.
                    ButtonComponent.button(onClick, null, false, null, null, null, PromptComposables.logoutComposable, composer, 805306368, 510);
                }
                return UnitValue.INSTANCE;
            }
            case 1: {
                String str = (String) this.skeleton;
                UiComposer composer2 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    composer2.startReplaceGroup(1734116111);
                    // Only the scope and the string act as keys; version, shape, the state cell
                    // and code are captured but never force a new CallDialogAction.
                    boolean changed = composer2.changedInstance((CoroutineScope) this.query) | composer2.changed(str);
                    CoroutineScope coroutineScope = (CoroutineScope) this.query;
                    StateCell stateCell = (StateCell) this.viewModel;
                    StateHolder codeState = (StateHolder) this.code;
                    Object remembered = composer2.rememberedValue();
                    if (changed || remembered == Sentinels.empty) {
                        remembered = new CallDialogAction(coroutineScope, this.version, str, this.shape, stateCell, codeState);
                        composer2.updateRememberedValue(remembered);
                    }
                    Lambda0 onClick = (Lambda0) remembered;
                    composer2.end(false);
                    ColorPalette colorPalette = (ColorPalette) this.leftKey;
                    ButtonComponent.button(onClick, null, false, null, null, null, ComposableLambdas.create(1735632378, new OnboardingScreens(colorPalette, 5), composer2), composer2, 805306368, 510);
                }
                return UnitValue.INSTANCE;
            }
            case 2: {
                ColorPalette colorPalette = (ColorPalette) this.leftKey;
                UiComposer composer3 = (UiComposer) obj;
                int intValue = ((Number) obj2).intValue();
                String str2 = (String) this.skeleton;
                if ((intValue & 3) != 2 || !composer3.getSkipping()) {
                    ImageVector outlinedLinkIcon = WebViewSupport.outlinedLinkIcon();
                    // Linear search for the first provider whose ref equals the stored string.
                    // obj2 is reused as the loop variable and ends as null when nothing matches.
                    Iterator it = ((List) this.version.getValue()).iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            obj2 = null;
                            break;
                        } else {
                            obj2 = it.next();
                            if (((NearbyProvider) obj2).ref.equals(str2)) {
                                break;
                            }
                        }
                    }
                    NearbyProvider nearbyProvider = (NearbyProvider) obj2;
                    // When no provider matches, the ref itself is shown as the title.
                    String str3 = nearbyProvider != null ? nearbyProvider.name : str2;
                    String localizedString = LocalizedStrings.getLocalizedString("{0} · ключ доступа к заказам, не пароль", (String) this.viewModel);
                    long j = colorPalette.ok;
                    Color color = new Color(j);
                    CoroutineScope coroutineScope = (CoroutineScope) this.query;
                    String ref = (String) this.skeleton;
                    StateHolder codeState = (StateHolder) this.code;
                    // The trailing content is a CallScreenContent of kind 2, built with the same
                    // ref, scope, shape and code.
                    ErrandCallScreens.infoRow(outlinedLinkIcon, str3, localizedString, color, null, null, ComposableLambdas.create(-411994728, new CallScreenContent(colorPalette, coroutineScope, ref, this.shape, codeState, 2), composer3), composer3, 1572864, 48);
                } else {
                    composer3.skipToGroupEnd();
                }
                return UnitValue.INSTANCE;
            }
            default: {
                String str5 = (String) this.viewModel;
                String str4 = (String) this.skeleton;
                UiComposer composer4 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer4.getSkipping()) {
                    composer4.skipToGroupEnd();
                } else {
                    composer4.startReplaceGroup(397214853);
                    // All four compared inputs act as keys, so a new LoadGoalAction is made
                    // whenever either string or either action changes.
                    boolean changed = composer4.changed(str4) | composer4.changed(str5) | composer4.changed((Lambda0) this.query) | composer4.changed((Lambda0) this.code);
                    Lambda0 firstAction = (Lambda0) this.query;
                    Lambda0 secondAction = (Lambda0) this.code;
                    Object remembered = composer4.rememberedValue();
                    if (changed || remembered == Sentinels.empty) {
                        remembered = new LoadGoalAction(str4, str5, this.version, firstAction, secondAction, this.shape);
                        composer4.updateRememberedValue(remembered);
                    }
                    Lambda0 onClick = (Lambda0) remembered;
                    composer4.end(false);
                    ColorPalette colorPalette = (ColorPalette) this.leftKey;
                    ButtonComponent.button(onClick, null, false, null, null, null, ComposableLambdas.create(1322438795, new OnboardingScreens(colorPalette, 8), composer4), composer4, 805306368, 510);
                }
                return UnitValue.INSTANCE;
            }
        }
    }

    /**
     * Builds kind 1; viewModel holds the StateCell and leftKey holds the palette.
     */
    public DialogLambda(CoroutineScope coroutineScope, String str, StateHolder version, StateHolder shape, StateCell stateCell, StateHolder code, ColorPalette colorPalette) {
        this.kind = 1;
        this.query = coroutineScope;
        this.skeleton = str;
        this.version = version;
        this.shape = shape;
        this.viewModel = stateCell;
        this.code = code;
        this.leftKey = colorPalette;
    }

    /**
     * Builds kind 2; skeleton is the provider ref and viewModel is the text for the subtitle.
     */
    public DialogLambda(String str, String str2, ColorPalette colorPalette, StateHolder version, CoroutineScope coroutineScope, StateHolder shape, StateHolder code) {
        this.kind = 2;
        this.skeleton = str;
        this.viewModel = str2;
        this.leftKey = colorPalette;
        this.version = version;
        this.query = coroutineScope;
        this.shape = shape;
        this.code = code;
    }

    /**
     * Builds kind 3; query and code hold the two actions passed to LoadGoalAction.
     */
    public DialogLambda(String str, String str2, Lambda0 firstAction, Lambda0 secondAction, StateHolder version, StateHolder shape, ColorPalette colorPalette) {
        this.kind = 3;
        this.skeleton = str;
        this.viewModel = str2;
        this.query = firstAction;
        this.code = secondAction;
        this.version = version;
        this.shape = shape;
        this.leftKey = colorPalette;
    }
}
