/*
 * Click handler that starts a privacy-check job in the given coroutine scope. It picks a version
 * from the Privacy item and sets the loading state to true. It then launches a PrivacyCheckJob
 * holding the request, that version, the total, trend and loading states, and the error callback.
 * invoke does not wait for the job and returns Unit straight after launching.
 */
package app.studio;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

/**
 * Variant 0 confirms with the privacy check's version. Any other variant uses its copy's version and
 * does nothing when it is null.
 */
public final class LaunchAction implements Function0 {
    public final int variant;
    public final Function0 $errorIni;
    public final androidx.compose.runtime.MutableState $loading;
    public final androidx.compose.runtime.MutableState $total;
    public final androidx.compose.runtime.MutableState $trend;
    public final Privacy item;
    public final CoroutineScope scope;
    public final MessageRequest request;

    /**
     * The versions are read from item at each invoke, not at construction.
     */
    public LaunchAction(Privacy activityClickListener, CoroutineScope coroutineScope, androidx.compose.runtime.MutableState loading, MessageRequest messageRequest, androidx.compose.runtime.MutableState total, Function0 errorIni, androidx.compose.runtime.MutableState trend, int variant) {
        this.variant = variant;
        this.item = activityClickListener;
        this.scope = coroutineScope;
        this.$loading = loading;
        this.request = messageRequest;
        this.$total = total;
        this.$errorIni = errorIni;
        this.$trend = trend;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                Privacy activityClickListener = this.item;
                int code = activityClickListener.getVersion();
                // Loading is set before the launch, so it is already true while the job is queued
                // and running.
                this.$loading.setValue(Boolean.TRUE);
                PrivacyCheckJob listingConfirmCoroutine = new PrivacyCheckJob(this.request, code, this.$total, this.$errorIni, this.$trend, this.$loading);
                // The scope's own context is kept. The launched block ignores its scope argument
                // and passes only the continuation to run.
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> listingConfirmCoroutine.run(c));
                return Unit.INSTANCE;
            default:
                // For example, a copy version of 3 launches a job with 3, while null leaves
                // loading untouched and launches nothing.
                Number number = this.item.getCopyVersion();
                if (number != null) {
                    int intValue = number.intValue();
                    this.$loading.setValue(Boolean.TRUE);
                    PrivacyCheckJob listingConfirmCoroutine2 = new PrivacyCheckJob(this.request, intValue, this.$total, this.$errorIni, this.$trend, this.$loading);
                    kotlinx.coroutines.BuildersKt.launch(this.scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> listingConfirmCoroutine2.run(c));
                }
                return Unit.INSTANCE;
        }
    }
}
