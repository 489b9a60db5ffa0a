/*
 * A zero-argument action that hands a VibeManifest, or a value derived from it, to a one-argument
 * callback; classId picks what is passed. Ids 0, 1, 4 and the default pass the manifest itself. Id
 * 2 turns it into a KitPick, and id 3 calls VibeStore.verifyInstalledVibes instead when the
 * manifest is null. Id 5 passes a localized prompt that contains the manifest name.
 */
package app.family.ui;

import app.invite.KitPick;
import app.invite.VibeStore;
import app.ui.LocalizedStrings;
import app.ui3.VibeManifest;

public final class UnitInvokeLambda implements kotlin.jvm.functions.Function0 {
    public final int classId;
    public final VibeManifest manifest;
    public final kotlin.jvm.functions.Function1 callback;

    /**
     * Fixes classId 3, the only branch that checks manifest for null.
     */
    public UnitInvokeLambda(VibeManifest manifest, kotlin.jvm.functions.Function1 callback) {
        this.classId = 3;
        this.manifest = manifest;
        this.callback = callback;
    }

    public UnitInvokeLambda(kotlin.jvm.functions.Function1 callback, VibeManifest manifest, int classId) {
        this.classId = classId;
        this.callback = callback;
        this.manifest = manifest;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        VibeManifest manifest = this.manifest;
        kotlin.jvm.functions.Function1 callback = this.callback;
        switch (this.classId) {
            case 0:
                callback.invoke(manifest);
                break;
            case 1:
                callback.invoke(manifest);
                break;
            case 2:
                String icon = manifest.getIcon();
                // The prefix check is case-sensitive: an icon of glyph:star gives kit star, while
                // Glyph:star or star gives app.
                String kit = kotlin.text.StringsKt.startsWith(icon, "glyph:", false) ? kotlin.text.StringsKt.removePrefix(icon, (CharSequence) "glyph:") : "app";
                String id = manifest.id;
                String name = manifest.getName();
                String tag = manifest.getDescription();
                // A null description becomes an empty string, and the literal mine fills the
                // second KitPick argument.
                callback.invoke(new KitPick(id, "mine", name, kit, manifest.getSphere(), tag == null ? "" : tag));
                break;
            case 3:
                if (manifest != null) {
                    callback.invoke(manifest);
                } else {
                    androidx.compose.runtime.MutableState mutableState2 = VibeStore.listState;
                    VibeStore.verifyInstalledVibes();
                }
                break;
            case 4:
                callback.invoke(manifest);
                break;
            case 5:
                // Here the callback receives a String rather than the manifest, so it must accept
                // one.
                callback.invoke(LocalizedStrings.getLocalizedString("Переделать «{0}» под себя: ", manifest.getName()));
                break;
            default:
                callback.invoke(manifest);
                break;
        }
        return unit;
    }
}
