/*
 * Runnable with two roles, selected by which constructor is used. Variant 0 resolves an invite
 * code's status and posts a variant 1 instance to the main handler. That instance then passes the
 * status string to the callback.
 */
package app.invite;

import app.ui3.ResultCallback;

public final class UrlResolver implements Runnable {

    public final int variant;

    public final ResultCallback callback;

    public final String value;

    public UrlResolver(ResultCallback resultCallback, String status) {
        this.variant = 1;
        this.callback = resultCallback;
        this.value = status;
    }

    public UrlResolver(String checkUrl, ResultCallback resultCallback) {
        this.variant = 0;
        this.value = checkUrl;
        this.callback = resultCallback;
    }

    @Override
    public final void run() {
        int variant = this.variant;
        String str = this.value;
        ResultCallback resultCallback = this.callback;
        switch (variant) {
            case 0:
                // Looks up the invite status, then hands it back on the main handler
                String strValidateCode = InviteHelper.validateCode(str);
                // When validateCode returns null, the status is the fixed string closed and
                // getInviteStatus is not called.
                String inviteStatus = strValidateCode != null ? InviteHelper.getInviteStatus(strValidateCode) : "closed";
                InviteHelper.mainHandler.post(new UrlResolver(resultCallback, inviteStatus));
                break;
            default:
                // Only the variant 1 constructor reaches this branch, so value holds the status
                // here.
                resultCallback.invoke(str);
                break;
        }
    }
}
