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
	implements h6.a_2
{
	public final r6.v_2 scope;
	public final String title;
	public final Y.Y_2 state;
	public final Y.Y_2 busy;
	public final Y.Y_2 selected;
	public final Y.d0_2 timer;
	public final int caseIndex;

	/**
	 * The first argument becomes state, the second busy, the fifth selected.
	 */
	public CallDialogAction(final Y.Y_2 updater, final Y.Y_2 state1,
			final r6.v_2 scope, final String title, final Y.Y_2 currentMonth,
			final Y.d0_2 time, int caseIndex)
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
	public CallDialogAction(r6.v_2 scope, Y.Y_2 errandlocation, String title,
			Y.Y_2 caption, Y.d0_2 network, Y.Y_2 link)
	{
		caseIndex = 2;
		this.scope = scope;
		state = errandlocation;
		this.title = title;
		busy = caption;
		timer = network;
		selected = link;
	}

	public CallDialogAction(r6.v_2 scope2, String title2, Y.Y_2 total2,
			Y.Y_2 paying2, Y.Y_2 paymentType,
			Y.d0_2 network2, int caseIndex)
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
			T5.h_2 pair = (T5.h_2)this.state.getValue();
			if(pair != null) {
				Y.g0_2 dialogLocal = HomeScreenKt.dialogLocal;
				HomeScreenKt.authenticate(LocalizedStrings.getLocalizedString("\u0415\u0449\u0451 \u043e\u0434\u0438\u043d \u0437\u0432\u043e\u043d\u043e\u043a"), (String)pair.o, new StateUpdater(this.busy, 19), new VibeTaskLambda(scope, title, pair, selected, state, timer, busy, 1));
			}
			break;
		}
		case 1: {
			CallPlan plan = (CallPlan)this.state.getValue();
			if(plan != null) {
				Y.g0_2 dialogLocal = HomeScreenKt.dialogLocal;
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
				Y.g0_2 dialogLocal = HomeScreenKt.dialogLocal;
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
		return T5.o_2.a;
		
	}
}
