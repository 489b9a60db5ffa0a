package app.call;

/**
 * Holds everything a PlanRideRequest needs; fields are stored as given and nothing is read from
 * them here.
 */
public final class LaunchCallAction
	implements h6.a_2
{
	public final r6.v_2 scope;
	public final NearbyProvider context;
	public final Y.Y_2 extra;
	public final Y.Y_2 name;
	public final Y.Y_2 phone;
	public final Y.Y_2 message;
	public final Y.Y_2 result;
	public final Y.Y_2 token;
	public final Y.Y_2 status;
	public final Y.d0_2 time;
	public final Y.Y_2 flag;
	public final Y.Y_2 note;
	public final Y.Y_2 detail;
	public final h6.c_2 callback;
	public final h6.a_2 onDone;

	public LaunchCallAction(final r6.v_2 scope, final NearbyProvider context,
			final Y.Y_2 extra, final Y.Y_2 name, final Y.Y_2 phone,
			final Y.Y_2 message, final Y.Y_2 result, final Y.Y_2 token,
			final Y.Y_2 status, final Y.d0_2 time,
			final Y.Y_2 flag, final Y.Y_2 note, final Y.Y_2 detail, final h6.c_2 callback,
			final h6.a_2 onDone)
	{
		this.scope = scope;
		this.context = context;
		this.extra = extra;
		this.name = name;
		this.phone = phone;
		this.message = message;
		this.result = result;
		this.token = token;
		this.status = status;
		this.time = time;
		this.flag = flag;
		this.note = note;
		this.detail = detail;
		this.callback = callback;
		this.onDone = onDone;
	}

	@Override
	public final Object invoke()
	{
		// Each invoke builds a fresh PlanRideRequest, passing null after onDone, and hands it to
		// r6.x_2.q with scope.
		r6.x_2.q(scope, null,new PlanRideRequest(context, extra, name, phone,
				message, result, token, status, time, flag, note, detail, callback,
				onDone, null), 3);
		return T5.o_2.a;
	}
}
