package app.call;

/**
 * kind has no effect: every branch calls timer.i with index.
 */
public final class IndexedAction
	implements h6.a_2
{
	public final int index;
	public final Y.d0_2 timer;
	public final int kind;

	public IndexedAction(final int i, final Y.d0_2 updater,int kind)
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
			timer.i(index);
			break;
		default:
			timer.i(index);
			break;
		}
		return T5.o_2.a;
	}
}
