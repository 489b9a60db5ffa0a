/*
 * Runnable that hands a notice spec and an activity to SozvNotice, calling presentSpec for kind 0
 * or reshowSpec for kind 1. Constructor argument order alone sets the kind: activity first means
 * present, spec first means reshow.
 */
package one.messaging.chatkit;

import android.app.Activity;

public final class NoticeDisplayTask implements Runnable {
    public final int kind;
    public final Activity activity;
    public final SozvNotice.Spec spec;

    public NoticeDisplayTask(Activity activity, SozvNotice.Spec spec) {
        this.kind = 0;
        this.activity = activity;
        this.spec = spec;
    }

    public NoticeDisplayTask(SozvNotice.Spec spec, Activity activity) {
        this.kind = 1;
        this.spec = spec;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.kind;
        if (i == 0) {
            SozvNotice.presentSpec(this.activity, this.spec);
        } else {
            SozvNotice.reshowSpec(this.activity, this.spec);
        }
    }
}
