package app.family2;

import app.lira.AttachmentUiKt;
import app.ui.LocalizedStrings;
import app.ui3.InstalledApps;
import app.ui3.VibeManifest;
import app.ui3.VibeSync;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public final class VibeLookupAction implements Function0 {
    public final Function1 callback;

    public final MutableState errorState;

    public final MutableState inputState;

    public final int kind;

    public VibeLookupAction(Function1 callback, MutableState inputState, MutableState errorState, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.inputState = inputState;
        this.errorState = errorState;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        MutableState errorState = this.errorState;
        State inputState = this.inputState;
        Function1 callback = this.callback;
        switch (kind) {
            case 0: {
                // find the installed vibe whose id matches the selected entry
                ArrayList vibes = new ArrayList(InstalledApps.getApps());
                int size = vibes.size();
                int index = 0;
                Object found;
                String id;
                // Each round checks the bound before reading, so an empty list leaves found null
                // without comparing any id. For example, with [a, b] and b matching, a is rejected
                // and the loop exits with b.
                do {
                    if (index >= size) {
                        found = null;
                        break;
                    }
                    found = vibes.get(index);
                    index++;
                    id = ((VibeManifest) found).id;
                    int stability = VibeScreens.stability;
                } while (!id.equals(((org.json.JSONObject) inputState.getValue()).optString("vibe_id", "")));
                VibeManifest vibe = (VibeManifest) found;
                if (vibe != null) {
                    callback.invoke(vibe);
                } else {
                    // On this path callback is not called; a sync is started and the message asks
                    // the user to press again.
                    VibeSync.startSync();
                    String message = LocalizedStrings.getLocalizedString("Вайб загружается — нажмите ещё раз через секунду");
                    int stability = VibeScreens.stability;
                    errorState.setValue(message);
                }
                return unit;
            }
            default: {
                ConcurrentHashMap cache = AttachmentUiKt.imageCache;
                // In this kind the input state holds a String, not the org.json.JSONObject that kind 0 reads.
                String url = kotlin.text.StringsKt.trim((CharSequence) (String) inputState.getValue()).toString();
                if (url.length() > 0) {
                    callback.invoke(!kotlin.text.StringsKt.contains(url, "://", false) ? "https://".concat(url) : url);
                }
                // The error state is reset even when the input was blank and callback did not run.
                errorState.setValue(Boolean.FALSE);
                return unit;
            }
        }
    }
}
