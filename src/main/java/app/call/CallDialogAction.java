package app.call;

import app.connect.DeviceRefreshJob;
import app.connect.DeviceUpdateJob;
import app.dialog.HomeScreenKt;
import app.family.ui.StateUpdater;
import app.family.ui.VibeTaskLambda;
import app.ui.LocalizedStrings;

/**
 * caseIndex selects the action; each constructor stores its arguments into fields in a different
 * order.
 */
public final class CallDialogAction
	implements kotlin.jvm.functions.Function0
{
	public final kotlinx.coroutines.CoroutineScope scope;
	public final String title;
	public final androidx.compose.runtime.MutableState state;
	public final androidx.compose.runtime.MutableState busy;
	public final androidx.compose.runtime.MutableState selected;
	public final androidx.compose.runtime.MutableIntState timer;
	public final int caseIndex;

	/**
	 * The first argument becomes state, the second busy, the fifth selected.
	 */
	public CallDialogAction(final androidx.compose.runtime.MutableState updater, final androidx.compose.runtime.MutableState state1,
			final kotlinx.coroutines.CoroutineScope scope, final String title, final androidx.compose.runtime.MutableState currentMonth,
			final androidx.compose.runtime.MutableIntState time, int caseIndex)
	{
		this.caseIndex = caseIndex;
		state = updater;
		busy = state1;
		this.scope = scope;
		this.title = title;
		selected = currentMonth;
		timer = time;
	}

	/**
	 * Always builds case 2.
	 */
	public CallDialogAction(kotlinx.coroutines.CoroutineScope scope, androidx.compose.runtime.MutableState errandlocation, String title,
			androidx.compose.runtime.MutableState caption, androidx.compose.runtime.MutableIntState network, androidx.compose.runtime.MutableState link)
	{
		caseIndex = 2;
		this.scope = scope;
		state = errandlocation;
		this.title = title;
		busy = caption;
		timer = network;
		selected = link;
	}

	public CallDialogAction(kotlinx.coroutines.CoroutineScope scope2, String title2, androidx.compose.runtime.MutableState total2,
			androidx.compose.runtime.MutableState paying2, androidx.compose.runtime.MutableState paymentType,
			androidx.compose.runtime.MutableIntState network2, int caseIndex)
	{
		this.caseIndex = caseIndex;
		scope = scope2;
		title = title2;
		state = total2;
		busy = paying2;
		selected = paymentType;
		timer = network2;
	}

	@Override
	public final Object invoke()
	{
		switch(caseIndex) {
		case 0: {
			// Cases 0, 1 and 3 do nothing when state holds null; otherwise they cast its value to
			// a case-specific type.
			kotlin.Pair pair = (kotlin.Pair)this.state.getValue();
			if(pair != null) {
				androidx.compose.runtime.MutableState dialogLocal = HomeScreenKt.dialogLocal;
				HomeScreenKt.authenticate(LocalizedStrings.getLocalizedString("\u0415\u0449\u0451 \u043e\u0434\u0438\u043d \u0437\u0432\u043e\u043d\u043e\u043a"), (String)pair.o, new StateUpdater(this.busy, 19), new VibeTaskLambda(scope, title, pair, selected, state, timer, busy, 1));
			}
			break;
		}
		case 1: {
			CallErrand plan = (CallErrand)this.state.getValue();
			if(plan != null) {
				androidx.compose.runtime.MutableState dialogLocal = HomeScreenKt.dialogLocal;
				HomeScreenKt.authenticate(LocalizedStrings.getLocalizedString("\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u044c \u0437\u0432\u043e\u043d\u043e\u043a"), plan.title, new StateUpdater(this.busy, 20), new ActionHandler(scope, title, plan, selected, timer, busy));
			}
			break;
		}
		case 2:
			// state is set to FALSE before the cancel job is launched.
			state.setValue(Boolean.FALSE);
			r6.x_2.q(scope, null, new CancelCallAction(title, busy, timer, selected, null), 3);
			break;
		case 3: {
			Tree tree = (Tree)this.state.getValue();
			if(tree != null) {
				androidx.compose.runtime.MutableState dialogLocal = HomeScreenKt.dialogLocal;
				String displayName = tree.displayName;
				// displayName falls back to tree.name when null, and null details become "".
				String reason = LocalizedStrings.getLocalizedString("\u0417\u0430\u043a\u0430\u0437\u0430\u0442\u044c: {0}",
						displayName == null ? tree.name : displayName);
				String details = tree.details;
				HomeScreenKt.authenticate(reason, details == null ? "" : details, new StateUpdater(this.busy, 22), new VibeTaskLambda(scope, title, tree, selected, state, timer, busy, 2));
			}
			break;
		}
		case 4:
			r6.x_2.q(scope, null, new DeviceUpdateJob(state, busy, selected, timer, null, title), 3);
			break;
		// Any index other than 0 to 4 launches DeviceRefreshJob.
		default:
			r6.x_2.q(scope, null, new DeviceRefreshJob(state, busy, selected, timer, null, title), 3);
		}
		return kotlin.Unit.INSTANCE;
		
	}
}
