/*
 * Composable content lambdas keyed by a string and tied to one MutableState. Variant 0 looks up
 * tip text for the key in the JSON from TourManager and shows it in a tip bubble; any other
 * variant draws an icon button tagged from the key. Both build their Function0 once through
 * remember, so it stays bound to the state seen on first composition.
 */
package app.tour;

import app.connect.ResetTipsAction;

import app.ui.LocalizedStrings;

import app.ui.TourScreens;

import app.ui3.MenuLambdas;



import androidx.compose.runtime.MutableState;

public final class TourTipsLambda implements kotlin.jvm.functions.Function2 {
    public final int variant;
    public final String key;
    public final MutableState state;

    public TourTipsLambda(String str, MutableState mutableState, int i) {
        this.variant = i;
        this.key = str;
        this.state = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        androidx.compose.runtime.Composer composer = (androidx.compose.runtime.Composer) obj;
        int intValue = ((Number) obj2).intValue();
        switch (this.variant) {
            case 0:
                // Both branches skip only when the low two change bits are 2 and the composer
                // permits skipping.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The lazily loaded JSON may be null; the checks below fall back to the empty
                    // tip at each missing level.
                    org.json.JSONObject value = (org.json.JSONObject) TourManager.INSTANCE.getLinesLazy().getValue();
                    // Tip text for this key, empty when tips are not loaded
                    String tip = "";
                    if (value != null) {
                        org.json.JSONObject tips = value.optJSONObject("tips");
                        if (tips != null) {
                            // optString returns the "" fallback when the key is absent, so text is
                            // never null here; with tips {"vault":"Open"}, key "vault" yields
                            // "Open" and key "home" yields "".
                            String text = tips.optString(this.key, "");
                            if (text != null) {
                                tip = text;
                            }
                        }
                    }
                    String localizedString = LocalizedStrings.getLocalizedString(tip);
                    composer.startReplaceGroup(1244994604);
                    Object remembered = composer.rememberedValue();
                    if (remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered = new ResetTipsAction(this.state, 18);
                        composer.updateRememberedValue(remembered);
                    }
                    kotlin.jvm.functions.Function0 onDismiss = (kotlin.jvm.functions.Function0) remembered;
                    composer.endReplaceGroup();
                    TourScreens.showTipBubble(localizedString, onDismiss, composer, 48);
                }
                return kotlin.Unit.INSTANCE;
            default:
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    composer.startReplaceGroup(675062553);
                    Object remembered2 = composer.rememberedValue();
                    if (remembered2 == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                        remembered2 = new ResetTipsAction(this.state, 7);
                        composer.updateRememberedValue(remembered2);
                    }
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) remembered2;
                    composer.endReplaceGroup();
                    // The test tag is the key with "-mic" appended, so key "vault" gives
                    // "vault-mic"; the icon comes from MenuLambdas.blockLambda.
                    androidx.compose.material3.IconButtonKt.IconButton(onClick, androidx.compose.ui.platform.TestTagKt.testTag(androidx.compose.ui.Modifier.Companion, this.key.concat("-mic")), false, null, null, (kotlin.jvm.functions.Function2) MenuLambdas.blockLambda, composer, 196614, 28);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
