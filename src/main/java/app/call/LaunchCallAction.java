package app.call;

/**
 * Holds everything a PlanRideRequest needs; fields are stored as given and nothing is read from
 * them here.
 */
public final class LaunchCallAction
	implements kotlin.jvm.functions.Function0
{
	public final kotlinx.coroutines.CoroutineScope scope;
	public final NearbyProvider context;
	public final androidx.compose.runtime.MutableState extra;
	public final androidx.compose.runtime.MutableState name;
	public final androidx.compose.runtime.MutableState phone;
	public final androidx.compose.runtime.MutableState message;
	public final androidx.compose.runtime.MutableState result;
	public final androidx.compose.runtime.MutableState token;
	public final androidx.compose.runtime.MutableState status;
	public final androidx.compose.runtime.MutableIntState time;
	public final androidx.compose.runtime.MutableState flag;
	public final androidx.compose.runtime.MutableState note;
	public final androidx.compose.runtime.MutableState detail;
	public final kotlin.jvm.functions.Function1 callback;
	public final kotlin.jvm.functions.Function0 onDone;

	public LaunchCallAction(final kotlinx.coroutines.CoroutineScope scope, final NearbyProvider context,
			final androidx.compose.runtime.MutableState extra, final androidx.compose.runtime.MutableState name, final androidx.compose.runtime.MutableState phone,
			final androidx.compose.runtime.MutableState message, final androidx.compose.runtime.MutableState result, final androidx.compose.runtime.MutableState token,
			final androidx.compose.runtime.MutableState status, final androidx.compose.runtime.MutableIntState time,
			final androidx.compose.runtime.MutableState flag, final androidx.compose.runtime.MutableState note, final androidx.compose.runtime.MutableState detail, final kotlin.jvm.functions.Function1 callback,
			final kotlin.jvm.functions.Function0 onDone)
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
		// Each invoke builds a fresh PlanRideRequest and launches its run() in scope.
		kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (s, c) -> new PlanRideRequest(context, extra, name, phone,
				message, result, token, status, time, flag, note, detail, callback,
				onDone).run(c));
		return kotlin.Unit.INSTANCE;
	}
}
