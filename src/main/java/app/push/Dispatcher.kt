/*
 * Bundles many unrelated callback and adapter roles into one class. Each constructor picks a role
 * by setting kind and storing in target the object that role needs. The methods read target back
 * by casting it to that role's type. Data enters through a constructor and leaves through an
 * interface method: a service request written into a binder parcel, a FragmentManager used to show
 * a biometric prompt, or a vector of scroll requests resumed or cancelled together. Among the
 * methods, only accept and toString branch on kind. A method that casts target fails at the cast
 * when called on an instance built for another role.
 */
package app.push

import accessibility.NodeInfo
import accessibility.NodeProvider
import android.content.ClipData
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.A_2
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.U_2
import androidx.lifecycle.E_2
import androidx.lifecycle.Z_2
import animation.ArcSegment
import animation.DecaySpec
import animation.Specs
import biometric.PromptConfig
import biometric.PromptFragment
import biometric.PromptViewModel
import biometric.ShowPromptTask
import cancel.CancelListener
import checks.StateChecks
import client.BinderCallback
import client.ClientOwner
import client.ParcelUtil
import client.ServiceClient
import client.ServiceProxy
import collection.ItemVector
import common.TelemetryPayload
import coroutines.ActiveContinuation
import coroutines.Cancellable
import credentials.CredentialCallback
import credentials.CredentialResult
import emoji.EmojiGlyph
import emoji.GlyphVisitor
import errors.EngineError
import failures.CredentialFailure
import functions.ValueCallback
import gestures.FlingHandler
import gestures.FlingResult
import gestures.FlingSession
import gestures.Flings
import inject.InstanceFactory
import io.ReconnectListener
import io.SocketManager
import logging.LoggingClient
import logging.LoggingProxy
import menu.MenuCallback
import menu.MenuModel
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface
import packets.Packet
import parcel.ParcelWriter
import pipeline.Stage
import pipeline.StageInput
import pipeline.StageOwner
import provide.ValueProvider
import relay.Holder
import remote.ClientCall
import request.ServiceRequest
import scroll.ScrollRequest
import scroll.ScrollSession
import storage.EventStore
import support.CryptoWrapper
import tasks.TaskSource
import app.ui.LocalizedStrings
import transport.EngineSocket
import util.AuthCallback
import util.Authenticators
import util.CryptoObjects
import view.ContentPayload
import view.MenuItemProvider
import widget.BiometricAvailability
import widget.ToolbarCallback
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executor
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * An instance plays one role for its whole life, because kind and target are both read-only and
 * are set once in whichever constructor ran.
 */
open class Dispatcher :
    ContentPayload, ClientCall, Stage, CredentialCallback, GlyphVisitor, InstanceFactory, CancelListener,
    ToolbarCallback, MenuCallback, E_2, FlingHandler {

    /**
     * Role tag set by the constructors: 2 for ContentInfo, 5 for a ServiceRequest, 9 for a
     * TextView helper, 14 for the spread list, 19 for the biometric prompt and 23 for arc
     * segments. The (kind, marker) constructor stores the kind it is given and uses it to pick
     * target.
     */
    @JvmField
    val kind: Int

    /**
     * Object the active role works on. Its runtime type depends on the constructor, and nothing
     * checks it until a method casts it.
     */
    @JvmField
    val target: Any?

    constructor(kind: Int, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * The owner is not kept; only the request is stored, and accept later writes it into a binder
     * parcel.
     */
    constructor(owner: ClientOwner, request: ServiceRequest) {
        kind = 5
        target = request
    }

    /**
     * Backs addSpread; capacity only presizes the list and does not limit it.
     */
    constructor(capacity: Int) {
        kind = 14
        target = ArrayList<Any?>(capacity)
    }

    /**
     * Builds one row of ArcSegment per interval between consecutive times, so modes needs at least
     * times.size - 1 entries and points at least times.size rows. Each row of points must be at
     * least as long as the row before it, because end is indexed with start's pair offsets.
     */
    constructor(modes: IntArray, times: FloatArray, points: Array<FloatArray>) {
        kind = 23
        // With n times there are n - 1 intervals. A single time gives an empty array, and an empty
        // times array makes count -1, so arrayOfNulls throws.
        val count = times.size - 1
        val arcs = arrayOfNulls<Array<ArcSegment?>>(count)
        // toggle holds the last direction chosen by mode 1, 2 or 3, so that mode 3 flips relative
        // to it. Both start at 1.
        var toggle = 1
        var mode = 1
        for (index in 0 until count) {
            // Modes 0 to 5 become the segment mode: 0 gives 3; 1 and 2 pass through and set
            // toggle; 3 alternates; 4 and 5 pass through. Any other value keeps the previous
            // interval's mode. For example, modes [3, 3, 1, 3] give 2, 1, 1, 2.
            when (modes[index]) {
                0 -> mode = 3
                1 -> {
                    toggle = 1
                    mode = toggle
                }
                2 -> {
                    toggle = 2
                    mode = toggle
                }
                3 -> {
                    // alternates between the two arc directions
                    toggle = if (toggle != 1) 1 else 2
                    mode = toggle
                }
                4 -> mode = 4
                5 -> mode = 5
            }
            val start = points[index]
            val end = points[index + 1]
            val startTime = times[index]
            val endTime = times[index + 1]
            // There is one segment per whole coordinate pair, and an unpaired last value is not
            // used. For example, 4 values give 2 segments over pairs (0,1) and (2,3).
            val segmentCount = start.size / 2
            val segments = arrayOfNulls<ArcSegment>(segmentCount)
            for (segment in 0 until segmentCount) {
                val offset = segment * 2
                // Every segment of an interval shares its mode and time span, and pairs the x,y
                // values at offset in start with the same pair in end.
                segments[segment] = ArcSegment(
                    mode, startTime, endTime,
                    start[offset], start[offset + 1], end[offset], end[offset + 1]
                )
            }
            arcs[index] = segments
        }
        // The result is indexed first by interval, then by coordinate pair.
        target = arcs
    }

    constructor(view: TextView) {
        kind = 9
        target = TextHelper(view)
    }

    /**
     * The value of marker is never read; the extra parameter only gives this constructor a
     * different signature from (kind, target).
     */
    constructor(kind: Int, marker: Byte) {
        this.kind = kind
        target = when (kind) {
            // The third argument true makes the map access-ordered, so reading an entry moves it
            // to the end, as least-recently-used ordering needs.
            22 -> LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            // Starts with room for 16 scroll requests, which cancelAll and resumeAll later drain.
            25 -> ItemVector(arrayOfNulls<ScrollRequest>(16))
            else -> NodeProvider(this)
        }
    }

    constructor(info: ContentInfo) {
        kind = 2
        target = info
    }

    /**
     * A null executor is rejected before anything is stored. The executor and callback go into the
     * PromptViewModel obtained for the activity, while target keeps only the fragment manager that
     * authenticate reads later.
     */
    constructor(activity: FragmentActivity, executor: Executor?, callback: AuthCallback) {
        kind = 19
        if (executor == null) {
            throw IllegalArgumentException("Executor must not be null.")
        }
        val fragmentManager = activity.supportFragmentManager
        val viewModel = Z_2(activity).a(PromptViewModel::class.java) as PromptViewModel
        target = fragmentManager
        viewModel.clientExecutor = executor
        viewModel.clientCallback = callback
    }

    /**
     * getClip, getFlags, getSource and getWrapped all need the ContentInfo constructor (kind 2).
     */
    override fun getClip(): ClipData =
        (target as ContentInfo).clip

    /**
     * Kind 5 sends the stored ServiceRequest one-way with code 3 and passes a BinderCallback over
     * source so the answer can come back later. Every other kind treats target as a
     * TelemetryPayload, sends it with code 1 and completes source with null straight after the
     * send.
     */
    override fun accept(o1: Any?, o2: Any?) {
        when (kind) {
            5 -> {
                val client = o1 as ServiceClient
                val source = o2 as TaskSource
                val callback = BinderCallback(source, 2)
                val proxy = client.q() as ServiceProxy
                val request = target as ServiceRequest
                val parcel = proxy.obtainData()
                val marker = ParcelUtil.marker
                // Parcel contents are read back in the order they were written, so the callback
                // binder must stay ahead of the request.
                parcel.writeStrongBinder(callback)
                ParcelUtil.writeParcelable(parcel, request)
                proxy.transactOneway(parcel, 3)
            }
            else -> {
                val client = o1 as LoggingClient
                val source = o2 as TaskSource
                val proxy = client.q() as LoggingProxy
                val payload = target as TelemetryPayload
                val parcel = Parcel.obtain()
                // The interface token goes first so the receiving stub can check the descriptor
                // before reading the payload.
                parcel.writeInterfaceToken(proxy.descriptor)
                ParcelWriter.write(parcel, payload)
                try {
                    // FLAG_ONEWAY: no reply parcel is passed. The parcel is
                    // recycled even if transact throws.
                    proxy.remote.transact(1, parcel, null, IBinder.FLAG_ONEWAY)
                } finally {
                    parcel.recycle()
                }
                // Reached only if transact did not throw; a failure propagates and leaves source
                // uncompleted.
                source.setResult(null)
            }
        }
    }

    override fun getFlags(): Int =
        (target as ContentInfo).flags

    override fun getWrapped(): ContentInfo =
        target as ContentInfo

    override fun onItemSelected(menu: MenuModel?, item: MenuItem?): Boolean =
        false

    /**
     * Compares the span [i, i1) with the target string. On a match it keeps the low two bits of
     * state, sets bit 4 and returns false; otherwise it returns true. For example, state 9 becomes
     * (9 and 3) or 4 = 5.
     */
    override fun visit(sequence: CharSequence, i: Int, i1: Int, glyph: EmojiGlyph): Boolean {
        if (TextUtils.equals(sequence.subSequence(i, i1), target as String)) {
            glyph.state = glyph.state and 3 or 4
            return false
        }
        return true
    }

    /**
     * Resumes only while the continuation is active, so a failure arriving after cancellation is
     * dropped rather than resuming it a second time.
     */
    override fun onError(o1: Any?) {
        val e = o1 as CredentialFailure
        val cont = target as ActiveContinuation
        if (cont.isActive()) cont.resumeWith(Result.failure(e))
    }

    override fun getResult(): Any =
        this

    /**
     * Reads the Context from the provider on every call and constructs a new EventStore each time.
     */
    override fun get(): Any {
        val context = (target as ValueProvider).get() as Context
        val intValue = EventStore.SCHEMA_VERSION
        return EventStore(context, "com.google.android.datatransport.events", intValue)
    }

    override fun getSource(): Int =
        (target as ContentInfo).source

    /**
     * These node-provider hooks, together with createNodeInfo, findFocus and performAction,
     * default to doing nothing, returning null or returning false; subclasses override them.
     */
    open fun addExtraData(i: Int, info: NodeInfo?, s: String?, bundle: Bundle?) {
    }

    override fun process(input: StageInput?): Any? =
        (target as StageOwner).delegate.run(input)

    /**
     * Each menu provider's a.s() runs only when the toolbar has no presenter or its overflow is
     * not showing. The toolbar's own listener, if set, receives the change in every case.
     */
    override fun onModeChange(menu: MenuModel?) {
        val toolbar = target as Toolbar
        val presenter = toolbar.n.G
        if (presenter == null || !presenter.isOverflowShowing()) {
            @Suppress("UNCHECKED_CAST")
            for (provider in toolbar.T.menuProviders as CopyOnWriteArrayList<MenuItemProvider>) {
                (provider as A_2).a.s()
            }
        }
        val listener = toolbar.e0
        if (listener != null) {
            listener.onModeChange(menu)
        }
    }

    /**
     * Appends the elements of an array, collection, iterable or iterator to the list from the
     * capacity constructor; null is ignored. Collection is tested before Iterable so it gets a
     * single addAll. Anything else throws, including a plain value or a primitive array such as
     * IntArray, which is not an Array<*>.
     */
    fun addSpread(o1: Any?) {
        @Suppress("UNCHECKED_CAST")
        val list = target as ArrayList<Any?>
        if (o1 == null) {
            return
        }
        if (o1 is Array<*>) {
            if (o1.isNotEmpty()) {
                list.ensureCapacity(list.size + o1.size)
                list.addAll(o1)
            }
            return
        }
        if (o1 is Collection<*>) {
            list.addAll(o1)
            return
        }
        if (o1 is Iterable<*>) {
            val iterator = o1.iterator()
            while (iterator.hasNext()) {
                list.add(iterator.next())
            }
            return
        }
        // The iterator is drained, so the caller's iterator is exhausted afterwards.
        if (o1 is Iterator<*>) {
            while (o1.hasNext()) {
                list.add(o1.next())
            }
            return
        }
        throw UnsupportedOperationException("Don't know how to spread " + o1.javaClass.toString())
    }

    /**
     * The decay starts from the magnitude of f1 carrying the sign of f2. For example, f1 = -3 and
     * f2 = 5 give 3, f1 = 3 and f2 = -5 give -3, and f2 = 0 gives 0. f1 is also passed unchanged
     * as the next argument.
     */
    override fun performFling(
        scope: ScrollSession,
        f1: Float,
        f2: Float,
        callback: ValueCallback,
        continuation: FlingSession
    ): Any? {
        val floatValue = f1
        val floatValue1 = f2
        val spring = Specs.spring(0f, 28, floatValue1)
        val abs = Math.abs(floatValue)
        val result = Flings.animateDecay(
            scope, Math.signum(floatValue1) * abs, floatValue, spring, target as DecaySpec, callback, continuation
        )
        // A suspended animation hands back the COROUTINE_SUSPENDED marker as it is; only a
        // finished one is cast to FlingResult.
        if (result === COROUTINE_SUSPENDED) {
            return result
        }
        return result as FlingResult
    }

    /**
     * Needs the biometric constructor. Every early exit only logs, so the AuthCallback given at
     * construction gets no call in those cases.
     */
    open fun authenticate(d: PromptConfig, e: CryptoWrapper?) {
        val fm = target as FragmentManager?
        if (fm == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.")
            return
        }
        if (fm.M()) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().")
            return
        }
        // Reuses the fragment found under the fixed tag, so repeated calls share one
        // PromptFragment; a new one is added under that tag only when none exists.
        var fragment = fm.B("androidx.biometric.BiometricFragment") as PromptFragment?
        if (fragment == null) {
            fragment = PromptFragment()
            val transaction = androidx.fragment.app.a_2(fm)
            transaction.e(0, fragment, "androidx.biometric.BiometricFragment", 1)
            transaction.d(true)
            fm.y(true)
            fm.C()
        }
        // Without an activity, nothing is launched and the view model keeps its previous
        // promptInfo.
        val activity = fragment.g()
        if (activity == null) {
            Log.e("BiometricFragment", "Not launching prompt. Client activity was null.")
            return
        }
        fragment.viewModel.promptInfo = d
        val authenticators = Authenticators.resolve(d, e)
        // Below API 30, a default crypto object is created when Authenticators.resolve returns 15
        // and none was given. Otherwise e is stored as it is, null included.
        fragment.viewModel.cryptoObject =
            if (Build.VERSION.SDK_INT < 30 && authenticators == 15 && e == null) CryptoObjects.createDefault() else e
        fragment.viewModel.negativeButtonText =
            if (fragment.usesDeviceCredential()) fragment.l(2131820614) else null
        // Exactly one launch path runs: the credential confirmation when device credential is used
        // and canAuthenticate(255) is nonzero, otherwise a show delayed by 600 ms when
        // delayShowPrompt is set, otherwise an immediate show.
        if (fragment.usesDeviceCredential() && BiometricAvailability.from(activity).canAuthenticate(255) != 0) {
            fragment.viewModel.confirmingCredential = true
            fragment.launchConfirmCredential()
        } else if (fragment.viewModel.delayShowPrompt) {
            fragment.handler.postDelayed(ShowPromptTask(fragment), 600L)
        } else {
            fragment.showPrompt()
        }
    }

    /**
     * On error, the reconnecting flag is cleared before reconnect() runs, and reconnect_error is
     * then emitted with the error. On success, the attempt count is read before being reset, so
     * with attempts at 3, listeners receive 3 and attempts becomes 0.
     */
    open fun onReconnectResult(error: EngineError?) {
        val listener = (target as Holder).value as ReconnectListener
        if (error != null) {
            SocketManager.logger.fine("reconnect attempt error")
            val manager = listener.manager as SocketManager
            manager.reconnecting = false
            manager.reconnect()
            (listener.manager as SocketManager).emit("reconnect_error", error)
            return
        }
        SocketManager.logger.fine("reconnect success")
        val args = arrayOfNulls<Any>(1)
        val manager = listener.manager as SocketManager
        val backoff = manager.backoff
        val attempts = backoff.attempts
        manager.reconnecting = false
        backoff.attempts = 0
        args[0] = attempts
        manager.emit("reconnect", *args)
    }

    override fun onCancel() {
        (target as U_2).a()
    }

    override fun onResult(o1: Any?) {
        val result = o1 as CredentialResult
        val cont = target as ActiveContinuation
        if (cont.isActive()) cont.resumeWith(Result.success(result))
    }

    /**
     * Only an open packet seen while readyState is 1 moves it to 2 and emits open. A close packet
     * sets 3, emits close and returns false without emitting packet. Every other packet, open
     * included, is emitted as packet and returns true.
     */
    open fun onPacket(packet: Packet): Boolean {
        val socket = target as EngineSocket
        if (socket.readyState == 1 && "open" == packet.type) {
            socket.readyState = 2
            socket.opened = true
            socket.emit("open")
        }
        if ("close" == packet.type) {
            socket.readyState = 3
            socket.emit("close")
            return false
        }
        socket.emit("packet", packet)
        return true
    }

    /**
     * A null message is ignored. A non-null one is shown only while the fingerprint dialog is up,
     * but the view model's help message is cleared either way.
     */
    override fun q(o1: Any?) {
        val sequence = o1 as CharSequence?
        val fragment = target as PromptFragment
        if (sequence != null) {
            if (fragment.isFingerprintDialogShown()) {
                fragment.showHelpMessage(sequence)
            }
            fragment.viewModel.setHelpMessage(null)
        }
    }

    /**
     * Continuations are copied out first and cancelled afterwards, so a cancel that changes the
     * vector does not disturb the iteration. The vector must be empty once all are cancelled; any
     * entry left triggers StateChecks.fail.
     */
    open fun cancelAll(e: CancellationException?) {
        val vector = target as ItemVector
        val size = vector.size
        val continuations = arrayOfNulls<Cancellable>(size)
        for (index in 0 until size) {
            continuations[index] = (vector.content[index] as ScrollRequest).continuation
        }
        for (index in 0 until size) {
            continuations[index]!!.cancel(e)
        }
        if (vector.size == 0) {
            return
        }
        StateChecks.fail("uncancelled requests present")
    }

    open fun createNodeInfo(i: Int): NodeInfo? = null

    open fun findFocus(i: Int): NodeInfo? = null

    /**
     * Only kind 2 prints its ContentInfo; every other kind uses the default Object text.
     */
    override fun toString(): String = when (kind) {
        2 -> "ContentInfoCompat{${target as ContentInfo}}"
        else -> super.toString()
    }

    open fun performAction(i: Int, i1: Int, bundle: Bundle?): Boolean = false

    /**
     * Resumes each stored request with Unit in index order, then empties the vector.
     */
    open fun resumeAll() {
        val vector = target as ItemVector
        for (index in 0 until vector.size) {
            (vector.content[index] as ScrollRequest).continuation.resumeWith(Result.success(Unit))
        }
        vector.clear()
    }

    /**
     * Sets an empty origin allow-list, so no origin is listed for the requested-with header.
     */
    open fun applyOriginAllowList() {
        (target as WebSettingsBoundaryInterface).setRequestedWithHeaderOriginAllowList(emptySet<String>())
    }
}
