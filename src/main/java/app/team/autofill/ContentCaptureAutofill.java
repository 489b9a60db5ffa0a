/*
 * Derives an autofill id for a virtual child of a view from a content capture session, available
 * only on API 29 and above.
 */
package app.team.autofill;

import android.os.Build;
import android.view.View;
import android.view.autofill.AutofillId;
import android.view.contentcapture.ContentCaptureSession;

public final class ContentCaptureAutofill {
    public final Object session;
    public final View view;

    public ContentCaptureAutofill(ContentCaptureSession session, View view) {
        this.session = session;
        this.view = view;
    }

    public final AutofillId toAutofillId(long childId) {
        if (Build.VERSION.SDK_INT >= 29) {
            // The session is kept as Object and cast back here. The new id pairs the view's own
            // autofill id with childId.
            return ((ContentCaptureSession) this.session).newAutofillId(this.view.getAutofillId(), childId);
        }
        // Below API 29 there is no id, so callers must handle null.
        return null;
    }
}
