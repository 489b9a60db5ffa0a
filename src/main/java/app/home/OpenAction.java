/*
 * Handles a tap on a search query string. Depending on kind, it either hands host, next and url to
 * SearchComponents.trackSearchClick, or performs the steps inline and stores the trimmed url as
 * the title in AppStateHolders.
 */
package app.home;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import app.onboarding.SpeechController;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Java class OpenAction implements Function0<Unit>
public final class OpenAction implements Function0 {

    public final int kind;

    /**
     * The raw text. Kinds 1 and 3 trim it before storing it, while kinds 0, 2 and the default pass
     * it on untrimmed.
     */
    public final String url;

    /**
     * May be null; the inline branches check for null before hiding the keyboard.
     */
    public final SoftwareKeyboardController host;

    public final Function0 next;

    public OpenAction(String url, SoftwareKeyboardController host, Function0 next, int kind) {
        this.kind = kind;
        this.url = url;
        this.host = host;
        this.next = next;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        // Kinds 0, 2 and the default only submit the query. Kinds 1 and 3 stop listening, call a
        // on host when it is present, run next, and then set the title from url, trimmed.
        switch (this.kind) {
            case 0:
                // host is passed on as is, possibly null, together with next and the untrimmed
                // url.
                SearchComponents.trackSearchClick(this.host, this.next, this.url);
                return unit;
            case 1: {
                SpeechController.resetListening();
                if (this.host != null) {
                    ((SoftwareKeyboardController) this.host).hide();
                }
                // next runs before the title is set, so the title is still unchanged while next
                // runs.
                this.next.invoke();
                MutableState requestState = AppStateHolders.requestState;
                // Trimming strips leading and trailing whitespace, so "  tea shop " is stored as
                // "tea shop".
                AppStateHolders.setTitle(kotlin.text.StringsKt.trim((CharSequence) this.url).toString());
                return unit;
            }
            case 2:
                SearchComponents.trackSearchClick(this.host, this.next, this.url);
                return unit;
            case 3: {
                SpeechController.resetListening();
                if (this.host != null) {
                    ((SoftwareKeyboardController) this.host).hide();
                }
                this.next.invoke();
                MutableState requestState = AppStateHolders.requestState;
                AppStateHolders.setTitle(kotlin.text.StringsKt.trim((CharSequence) this.url).toString());
                return unit;
            }
            default:
                SearchComponents.trackSearchClick(this.host, this.next, this.url);
                return unit;
        }
    }
}
