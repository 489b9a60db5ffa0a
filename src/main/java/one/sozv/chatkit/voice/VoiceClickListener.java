/*
 * Adapts four SozvAgentVoiceActivity click helpers to View.OnClickListener. Each click passes the
 * stored Kotlin function and the clicked view to the helper chosen by kind.
 */
package one.sozv.chatkit.voice;

import android.view.View;

// Routes a view click to the activity handler selected by kind.
public final class VoiceClickListener implements View.OnClickListener {
    public final int kind;
    public final kotlin.jvm.functions.Function0 callback;

    public VoiceClickListener(int kind, kotlin.jvm.functions.Function0 callback) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                SozvAgentVoiceActivity.onChipClicked(this.callback, view);
                return;
            case 1:
                SozvAgentVoiceActivity.runIconClick(this.callback, view);
                return;
            case 2:
                SozvAgentVoiceActivity.onPillClick(this.callback, view);
                return;
            // Any kind outside 0 to 2 uses the square button handler.
            default:
                SozvAgentVoiceActivity.onSquareButtonClick(this.callback, view);
                return;
        }
    }
}
