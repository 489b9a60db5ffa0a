/*
 * Four unrelated zero-argument actions share this class. Each constructor fixes kind and packs its
 * arguments into the generic Object fields, and invoke casts them back. Kind 0 trims composed text
 * and submits it through an ActionRunner2. Kind 1 either hides the keyboard and sets a flag or
 * finishes onboarding editing. Kind 2 reports a chosen value and a checkbox value to onSave. Kind
 * 3 posts a vibe to a team and returns the status string from the response; it is the only kind
 * that returns something other than Unit.
 */
package app.family2;

import app.connect.TeamRepository;
import app.family.ui.ActionRunner2;
import app.invite.DalnetorSession;
import androidx.compose.ui.platform.SoftwareKeyboardController;
import org.json.JSONObject;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SubmitVibeAction implements Function0 {
    /**
     * Holds the callback for kinds 0 and 2, the keyboard controller for kind 1 and the note String
     * for kind 3.
     */
    public final Object callbackOrNote;

    /**
     * Holds a MutableState for kinds 0 to 2 and the nullable canEdit Boolean for kind 3.
     */
    public final Object canEditOrState;

    // kind selects which of the bundled actions runs
    public final int kind;

    /**
     * Kind 0 passes this into ActionRunner2, kind 1 uses it to pick the branch, kind 2 skips
     * saving when it is true, and kind 3 sends it as with_data.
     */
    public final boolean flag;

    /**
     * Holds a String team id for kinds 0 and 3 and a MutableState for kinds 1 and 2.
     */
    public final Object teamId;

    /**
     * Holds the text state for kind 0, a MutableState for kinds 1 and 2 and the category String
     * for kind 3.
     */
    public final Object textOrCategory;

    /**
     * Holds a String vibe id for kinds 0, 2 and 3 and a MutableState for kind 1.
     */
    public final Object vibeId;

    public SubmitVibeAction(boolean flag, SoftwareKeyboardController controller, MutableState first, MutableState second, MutableState third, MutableState fourth) {
        this.kind = 1;
        this.flag = flag;
        this.callbackOrNote = controller;
        this.textOrCategory = first;
        this.canEditOrState = second;
        this.vibeId = third;
        this.teamId = fourth;
    }

    public SubmitVibeAction(boolean flag, Function2 onSave, String vibeId, MutableState first, MutableState second, MutableState third) {
        this.kind = 2;
        this.flag = flag;
        this.callbackOrNote = onSave;
        this.vibeId = vibeId;
        this.textOrCategory = first;
        this.canEditOrState = second;
        this.teamId = third;
    }

    public SubmitVibeAction(String vibeId, boolean withData, String teamId, String note, String category, Boolean canEdit) {
        this.kind = 3;
        this.vibeId = vibeId;
        this.flag = withData;
        this.teamId = teamId;
        this.callbackOrNote = note;
        this.textOrCategory = category;
        this.canEditOrState = canEdit;
    }

    public SubmitVibeAction(Function1 onSubmit, MutableState textState, String vibeId, String teamId, boolean flag, MutableState extraState) {
        this.kind = 0;
        this.callbackOrNote = onSubmit;
        this.textOrCategory = textState;
        this.vibeId = vibeId;
        this.teamId = teamId;
        this.flag = flag;
        this.canEditOrState = extraState;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        boolean flag = this.flag;
        Object canEditOrState = this.canEditOrState;
        Object textOrCategory = this.textOrCategory;
        Object callbackOrNote = this.callbackOrNote;
        Object teamId = this.teamId;
        Object vibeId = this.vibeId;
        switch (kind) {
            case 0: {
                Function1 onSubmit = (Function1) callbackOrNote;
                MutableState textState = (MutableState) textOrCategory;
                String vibe = (String) vibeId;
                String team = (String) teamId;
                MutableState extraState = (MutableState) canEditOrState;
                // The state must hold a CharSequence; whitespace-only input trims to empty and is
                // ignored.
                String text = kotlin.text.StringsKt.trim((CharSequence) textState.getValue()).toString();
                if (text.length() != 0) {
                    // The field is cleared before onSubmit runs, so the text is already gone if
                    // the callback throws.
                    textState.setValue("");
                    onSubmit.invoke(new ActionRunner2(vibe, team, text, this.flag, extraState, 2));
                }
                return unit;
            }
            case 1: {
                SoftwareKeyboardController controller = (SoftwareKeyboardController) callbackOrNote;
                MutableState first = (MutableState) textOrCategory;
                MutableState second = (MutableState) canEditOrState;
                MutableState third = (MutableState) vibeId;
                MutableState fourth = (MutableState) teamId;
                // On this path a null controller is allowed: the hide step is skipped, but the
                // first state is still set to true.
                if (flag) {
                    if (controller != null) {
                        controller.hide();
                    }
                    first.setValue(Boolean.TRUE);
                } else {
                    // The controller is passed on here without a null check.
                    OnboardingScreensKt.finishEditing(controller, second, third, fourth);
                }
                return unit;
            }
            case 2: {
                Function2 onSave = (Function2) callbackOrNote;
                String vibe = (String) vibeId;
                State first = (MutableState) textOrCategory;
                State second = (MutableState) canEditOrState;
                State third = (MutableState) teamId;
                if (!flag) {
                    // value is null only when the first state is false and no vibe id was given.
                    // For example, with first set to false and a vibe id present, the second
                    // state's value is still sent.
                    String value = !((Boolean) first.getValue()).booleanValue() && vibe == null ? null
                            : (String) second.getValue();
                    Boolean checked = (Boolean) third.getValue();
                    // A null checkbox value throws here, before onSave runs.
                    checked.booleanValue();
                    onSave.invoke(value, checked);
                }
                return unit;
            }
            default: {
                String vibe = (String) vibeId;
                String team = (String) teamId;
                String note = (String) callbackOrNote;
                String category = (String) textOrCategory;
                Boolean canEdit = (Boolean) canEditOrState;
                // org.json's put and getters declare the checked JSONException; it leaves as an unchecked one.
                try {
                JSONObject body = new JSONObject();
                // org.json's put removes the key when the value is null, so a null vibe id leaves
                // vibe_id out of the body.
                body.put("vibe_id", vibe);
                body.put("with_data", flag);
                // A blank note is left out, so the body carries no note key rather than an empty
                // one.
                if (note != null && !kotlin.text.StringsKt.isBlank(note)) {
                    body.put("note", note);
                }
                // category and can_edit are added only when they are non-null, while with_data is
                // always sent.
                if (category != null) {
                    body.put("category", category);
                }
                if (canEdit != null) {
                    body.put("can_edit", canEdit.booleanValue());
                }
                // getJSONObject and getString throw JSONException when vibe or status is missing,
                // and the catch below turns that into IllegalStateException.
                return DalnetorApi.request("POST", body, "/api/teams/" + team + "/vibes").getJSONObject("vibe").getString("status");
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
