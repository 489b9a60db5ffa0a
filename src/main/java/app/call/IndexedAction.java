package app.call;

import androidx.compose.runtime.MutableIntState;

/**
 * kind has no effect: every branch calls timer.i with index.
 */
public final class IndexedAction
	implements kotlin.jvm.functions.Function0
{
	public final int index;
	public final MutableIntState timer;
	public final int kind;

	public IndexedAction(final int i, final MutableIntState updater,int kind)
	{
		this.kind = kind;
		index = i;
		timer = updater;
	}

	@Override
	public final Object invoke()
	{
		switch (kind) {
		case 0:
			timer.setIntValue(index);
			break;
		default:
			timer.setIntValue(index);
			break;
		}
		return kotlin.Unit.INSTANCE;
	}
}
