/*
 * Acts as one object behind many unrelated callback interfaces. Each method casts delegate to the
 * type its role needs, and onChanged also branches on kind. The constructors decide what delegate
 * starts as, so a method only works on an instance whose delegate has the matching type; any other
 * type makes the cast throw ClassCastException. The roles include forwarding WebView
 * support-library factory calls, a binder transaction, starting a barcode scan, turning HTTP
 * results into events, menu and toolbar panel callbacks, fitting an action mode bar to window
 * insets, acting on posted web messages, biometric and dialog observers, canvas transforms,
 * pointer history and a scope stack. A few methods read and write static fields on other classes,
 * such as ScannerClient.lock, ScannerClient.pending and ViewUtils.initialized, and so share that
 * state with every other caller.
 */
package compat.webkit

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.SystemClock
import android.util.Log
import android.util.Pair
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.autofill.AutofillManager
import android.view.inputmethod.InputMethodManager
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import animation.AnimationVector
import animation.Animations
import animation.FloatAnimation
import animation.FloatSpring
import api.ApiContext
import api.TaskCallbackBinder
import app.DelegateImpl
import app.ToolbarBar
import biometric.BiometricFragment
import biometric.BiometricViewModel
import biometric.DrawableAnimator
import biometric.FingerprintDialogFragment
import biometric.FragmentTask
import app.ui3.MessageListener
import callables.PeerFactory
import calls.RemoteCall
import collections.ArrayUtils
import collections.Iterables
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity
import components.ComponentContainer
import components.ComponentFactory
import components.FactoryHolder
import connection.HttpCall
import drawing.Preconditions
import emoji.Appearance
import emojistate.FixedState
import emojistate.LoadStateCallback
import executors.DefaultExecutor
import graphics.EdgeInsets
import http.Callback
import http.Response
import input.RawPointerEvent
import java.io.IOException
import java.lang.reflect.InvocationHandler
import java.net.URI
import java.util.ArrayDeque
import java.util.LinkedHashSet
import java.util.Objects
import java.util.concurrent.CountDownLatch
import json.JsonObject
import layout.PositionCalculator
import legacy.LegacyImpl
import menu.MenuBuilder
import menu.MenuCallback
import menu.PresenterCallback
import menu.SubMenuImpl
import app.ui.LocalizedStrings
import mlkit.ScannerException
import modern.ModernImpl
import moduleinstall.ModuleAvailability
import modules.ModuleInstaller
import network.RequestTask
import org.chromium.support_lib_boundary.IsomorphicObjectBoundaryInterface
import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface
import org.chromium.support_lib_boundary.ProfileStoreBoundaryInterface
import org.chromium.support_lib_boundary.StaticsBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface
import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface
import pointer.PointerChange
import pointer.PointerEvent
import pointer.PointerEventData
import pointer.PointerHistory
import reflection.BoundaryReflection
import remote.ParcelHelper
import remote.RemoteClient
import remote.RemoteServiceProxy
import request.ParcelableRequest
import result.Failure
import scanner.ScanResultLogger
import scanner.ScannerClient
import sparse.LongMap
import state.FloatStateHolder
import state.StateFactory
import store.ValueHolder
import tasks.CancellationSource
import tasks.CompleteListener
import tasks.ListenerEntry
import tasks.SuccessContinuation
import tasks.SuccessListener
import tasks.TaskCompletionSource
import tasks.TaskExecutors
import tasks.TaskHandle
import app.ui.LinkScreens
import app.ui.QuizHelpers
import units.TextUnit
import units.TextUnitType
import viewcompat.DirectoryCallback
import viewcompat.InsetsAccess
import viewcompat.InsetsBuilder
import viewcompat.InsetsBuilderApi20
import viewcompat.InsetsBuilderApi29
import viewcompat.InsetsBuilderApi30
import viewcompat.InsetsBuilderApi31
import viewcompat.InsetsBuilderApi34
import viewcompat.InsetsListener
import viewcompat.ViewCompatUtils
import viewcompat.ViewRunnable
import widget.ActionMenuPresenter
import widget.DrawContext
import widget.ViewUtils
import widget.ViewUtilsApi29

/**
 * One implementation shared by several small callbacks; [kind] selects the role and
 * [delegate] holds the object that role works on.
 */
class CompatDelegate(
        @JvmField val kind: Int,
        @JvmField var delegate: Any?
) : WebMessageListenerBoundaryInterface, RemoteCall, ComponentFactory, SuccessListener, Observer<Any?>,
        SuccessContinuation, InsetsListener, MenuCallback, PresenterCallback, CompleteListener, Callback,
        ProviderFactory, Animations {

    /**
     * With a null delegate, any method that casts delegate to a non-null type throws, while
     * hideSoftInput and showSoftInput treat null as nothing to do.
     */
    constructor(kind: Int, count: Boolean) : this(kind, null as Any?)

    /**
     * Fixes kind at 4 and keeps the request as delegate, which accept later writes into the
     * transaction parcel.
     */
    constructor(api: ApiContext, isWearableApp: ParcelableRequest) : this(4, null as Any?) {
        delegate = isWearableApp
    }

    /**
     * Picks the starting container by kind: 2 gets a linked set, 8 a deque with initial capacity
     * 16, and 11 an implementation chosen by SDK level. Any other kind gets an empty LongMap,
     * which is the pointer history that produce expects.
     */
    constructor(kind: Int) : this(kind, null as Any?) {
        when (kind) {
            2 -> delegate = LinkedHashSet<Any?>()
            // This deque is the scope stack read by currentScope and checkComplete.
            8 -> delegate = ArrayDeque<Any?>(16)
            // ModernImpl is used on API 28 and later and LegacyImpl below that, both built with
            // the same argument 5.
            11 -> delegate = if (Build.VERSION.SDK_INT >= 28) ModernImpl(5) else LegacyImpl(5)
            else -> delegate = LongMap(null)
        }
    }

    /**
     * Builds one FloatSpring per component of style, each with the same width and max but its own
     * component value, and get(index) hands them out. For a style of size 3 the array holds three
     * springs at indexes 0 to 2, and kind is fixed at 27.
     */
    constructor(width: Float, max: Float, style: AnimationVector) : this(27, null as Any?) {
        val count = style.size()
        val springs = arrayOfNulls<FloatSpring>(count)
        for (index in 0 until count) {
            springs[index] = FloatSpring(width, max, style.get(index))
        }
        delegate = springs
    }

    /**
     * Counts the latch held as delegate down by one, so a thread waiting on it can go on once the
     * latch reaches zero. The finished task itself is not read.
     */
    override fun onComplete(task: TaskCompletionSource) {
        (delegate as CountDownLatch).countDown()
    }

    /**
     * Sends one synchronous binder transaction with code 1 to the service from client.q(). The
     * parcel holds the interface token, a callback binder built around the task handle, the int 1
     * and then the request's fields. readException rethrows any exception the remote side wrote
     * into the reply.
     */
    override fun accept(client: Any?, completion: Any?) {
        val gmsClient: com.google.android.gms.common.internal.a_2 = client as RemoteClient
        val taskHandle = completion as TaskHandle
        // Wraps the handle in a binder object, which goes into the parcel so the remote side has
        // something to answer through.
        val callback = TaskCallbackBinder(taskHandle)
        val service = gmsClient.q() as RemoteServiceProxy
        val request = delegate as ParcelableRequest
        val data = Parcel.obtain()
        // The token has to come first, because the receiving side checks it against its descriptor
        // before it reads anything else.
        data.writeInterfaceToken(service.descriptor)
        val marker = ParcelHelper.initMarker
        data.writeStrongBinder(callback)
        // The 1 marks the parcelable argument as present before its fields, which is the usual
        // layout for a non-null parcelable.
        data.writeInt(1)
        request.writeToParcel(data, 0)
        val reply = Parcel.obtain()
        try {
            service.remote.transact(1, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }

    /**
     * Ignores result and marks the task inside the held handle as completed. delegate must be a
     * ValueHolder whose value is a TaskHandle.
     */
    override fun onSuccess(result: Any?) {
        ((delegate as ValueHolder).value as TaskHandle).task.setCompleted()
    }

    /**
     * Closing a submenu first closes its whole menu tree from the root with false. After that the
     * presenter's callback, if it has one, gets the original menu and flag.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is SubMenuImpl) {
            menu.parentMenu.rootMenu().close(false)
        }
        (delegate as ActionMenuPresenter).callback?.onCloseMenu(menu, allMenusAreClosing)
    }

    /**
     * Gets a provider from the wrapped factory and passes it through castToSuppLibClass to receive
     * it as the typed boundary interface. getProfileStore, getStatics and
     * getWebkitToCompatConverter use the same pattern.
     */
    override fun createWebView(webView: WebView?): WebViewProviderBoundaryInterface {
        return BoundaryReflection.castToSuppLibClass(WebViewProviderBoundaryInterface::class.java,
                (delegate as WebViewProviderFactoryBoundaryInterface).createWebView(webView)) as WebViewProviderBoundaryInterface
    }

    /**
     * Always returns false, so the selection is left unhandled here.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem?): Boolean {
        return false
    }

    /**
     * Runs as a continuation once module availability is known. If the module is available and
     * some activity in that package resolves the scan action, it closes any earlier pending scan,
     * stores a new handle and cancellation pair, launches the scanning activity and returns the
     * new task with a logger attached. Otherwise it requests the module download the first time
     * only, logs the event and returns a task already failed with code 200.
     */
    override fun then(doc: Any?): TaskCompletionSource {
        val client = delegate as ScannerClient
        val hasGmsCore: Boolean
        if ((doc as ModuleAvailability).available) {
            val packageManager = client.context.applicationContext.packageManager
            // Resolving the intent checks whether an installed activity in that package handles
            // the scan action. A null result means the scanner UI cannot be launched, so the
            // download path is taken.
            hasGmsCore = Intent().setPackage("com.google.android.gms")
                    .setAction("com.google.android.gms.mlkit.ACTION_SCAN_BARCODE").resolveActivity(packageManager) != null
        } else {
            hasGmsCore = false
        }
        val q: TaskCompletionSource
        // The shared lock keeps reading, replacing and launching the pending scan together.
        // Without it, two concurrent calls could both find an empty slot and each start a scan.
        synchronized(ScannerClient.lock) {
            val startMs = SystemClock.elapsedRealtime()
            val startWallMs = System.currentTimeMillis()
            if (hasGmsCore) {
                val pending = ScannerClient.pending
                // A scan that is still open is finished before a new one starts.
                val previous = pending.getAndSet(null) as Pair<*, *>?
                if (previous != null) {
                    ((previous.second as CancellationSource).token.delegate as TaskCompletionSource).trySetResult(null)
                }
                // A fresh source and handle pair takes the slot, and a later call finds it there
                // and finishes its token's task with a null result.
                val cancellation = CancellationSource()
                val handle = TaskHandle(cancellation.token)
                pending.set(Pair(handle, cancellation))
                val intent = Intent(client.context, GmsBarcodeScanningDelegateActivity::class.java)
                // Only the configured formats are passed on, and manual input and auto zoom are
                // turned off.
                intent.putExtra("extra_supported_formats", client.options.formats)
                intent.putExtra("extra_allow_manual_input", false)
                intent.putExtra("extra_enable_auto_zoom", false)
                // NEW_TASK is required because client.context may be a non-Activity context, and
                // starting an activity from one needs this flag.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                client.context.startActivity(intent)
                val scanTask = handle.task
                val logger = ScanResultLogger(client, startMs, startWallMs)
                val executor = TaskExecutors.mainThread
                val entry = ListenerEntry(executor, logger)
                // The logger is queued to run on the main thread. flushIfComplete is called right
                // after the add, which covers a task that may already have a result.
                scanTask.listenerQueue.add(entry)
                scanTask.flushIfComplete()
                return scanTask
            }
            // ScannerClient.moduleRequested makes sure the download is requested only once. Later
            // calls while the module is missing only log and return the failed task.
            if (!ScannerClient.moduleRequested) {
                ModuleInstaller.requestDownload(client.context)
                ScannerClient.moduleRequested = true
            }
            client.logEvent(startMs, 200, startWallMs)
            q = QuizHelpers.failedTask(ScannerException("Waiting for the Barcode UI module to be downloaded.", 200))
        }
        return q
    }

    /**
     * Stores the response on the request task and emits responseHeaders first. For a 2xx code it
     * then emits data with the body text and success, or error if reading the body throws
     * IOException. Any other code emits error with an IOException whose message is the code, so
     * 404 gives the message "404".
     */
    override fun onResponse(call: HttpCall?, response: Response) {
        val code = response.code
        val request = delegate as RequestTask
        request.response = response
        request.emit("responseHeaders", response.headers.asMap())
        // This is a half-open range, so 200 through 299 succeed while 300 and above land in the
        // error branch.
        val isSuccess = 200 <= code && code < 300
        try {
            if (isSuccess) {
                val body = request.response.body
                try {
                    request.emit("data", body.readString())
                    request.emit("success")
                } catch (e: IOException) {
                    request.emit("error", e)
                }
            } else {
                request.emit("error", IOException(code.toString()))
            }
        } finally {
            // The response is closed on every path, including when emit throws, so the body is
            // never left open.
            response.close()
        }
    }

    /**
     * Opening the presenter's own menu is refused with false. Otherwise the menu must be a
     * SubMenuImpl with an item, or checkNotNull throws IllegalStateException. The result comes
     * from the presenter's callback and is false when there is no callback.
     */
    override fun onOpenSubMenu(subMenu: MenuBuilder): Boolean {
        val presenter = delegate as ActionMenuPresenter
        if (subMenu === presenter.menu) return false
        checkNotNull((subMenu as SubMenuImpl).item)
        return presenter.callback?.onOpenSubMenu(subMenu) ?: false
    }

    /**
     * Returns the spring that the kind 27 constructor built for that component. An index outside 0
     * until the style's size throws ArrayIndexOutOfBoundsException.
     */
    override fun get(index: Int): FloatAnimation? {
        return (delegate as Array<FloatSpring?>)[index]
    }

    override fun getProfileStore(): ProfileStoreBoundaryInterface {
        return BoundaryReflection.castToSuppLibClass(ProfileStoreBoundaryInterface::class.java,
                (delegate as WebViewProviderFactoryBoundaryInterface).profileStore) as ProfileStoreBoundaryInterface
    }

    override fun getStatics(): StaticsBoundaryInterface {
        return BoundaryReflection.castToSuppLibClass(StaticsBoundaryInterface::class.java,
                (delegate as WebViewProviderFactoryBoundaryInterface).statics) as StaticsBoundaryInterface
    }

    /**
     * Fixed list of the two features this factory advertises, separate from the WebView's own list
     * that getWebViewFeatures returns.
     */
    override fun getSupportedFeatures(): Array<String> {
        return arrayOf(
            "WEB_MESSAGE_LISTENER",
            "WEB_MESSAGE_ARRAY_BUFFER"
        )
    }

    override fun getWebkitToCompatConverter(): WebkitToCompatConverterBoundaryInterface {
        return BoundaryReflection.castToSuppLibClass(WebkitToCompatConverterBoundaryInterface::class.java,
                (delegate as WebViewProviderFactoryBoundaryInterface).webkitToCompatConverter) as WebkitToCompatConverterBoundaryInterface
    }

    /**
     * Returns the wrapped factory's supported features, not the fixed list above.
     */
    override fun getWebViewFeatures(): Array<String> {
        return (delegate as WebViewProviderFactoryBoundaryInterface).supportedFeatures
    }

    /**
     * A failed call produces a single error event carrying the exception. Unlike onResponse, this
     * path emits no headers and stores no response.
     */
    override fun onFailure(call: HttpCall?, e: IOException) {
        (delegate as RequestTask).emit("error", e)
    }

    /**
     * Builds the component with the held factory and passes the container through to it.
     */
    override fun create(container: ComponentContainer): Any? {
        return (delegate as FactoryHolder).factory.build(container)
    }

    /**
     * If the toolbar's overflow menu is showing, panel 108 is reported closed. Otherwise panel 108
     * is reported opened, but only when the window callback agrees to prepare panel 0 for this
     * menu.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val actionBar = delegate as ToolbarBar
        val callback = actionBar.windowCallback
        if (actionBar.decorToolbar.toolbar.isOverflowMenuShowing()) {
            callback.onPanelClosed(108, menu)
        } else if (callback.onPreparePanel(0, null, menu)) {
            callback.onMenuOpened(108, menu)
        }
    }

    /**
     * Writes straight into the Parcel held as delegate. writeTextUnit goes through this method and
     * writeFloat.
     */
    fun writeByte(p1: Byte) {
        (delegate as Parcel).writeByte(p1)
    }

    /**
     * Fits the action mode bar below the system bars and keeps a status guard view as tall as the
     * bar's top margin. It then passes on insets whose top is 0 when a guard exists and overlay
     * action mode is off. When the bar is shown, its margins come from running the insets through
     * computeFitSystemWindows on the sub decor. When the bar is hidden, a nonzero top margin is
     * reset to 0. Layout params are written back only when a margin really changed.
     */
    override fun onApplyWindowInsets(v: View, original: DirectoryCallback): DirectoryCallback {
        var insets = original
        val originalTop = original.insetTop()
        val parent = delegate as DelegateImpl
        val context = parent.context
        var newInsetTop = original.insetTop()
        val statusGuardShown: Boolean

        // Only margin layout params can take the computed margins. Without them the guard stays
        // hidden and the top inset is left unchanged.
        val actionModeView = parent.actionModeView
        if (actionModeView != null && actionModeView.layoutParams is ViewGroup.MarginLayoutParams) {
            val params = parent.actionModeView.layoutParams as ViewGroup.MarginLayoutParams
            val shown = parent.actionModeView.isShown
            val consumed: Boolean
            if (shown) {
                // The two rects are created on first use and kept on parent, so later calls reuse
                // them.
                if (parent.tempRect1 == null) {
                    parent.tempRect1 = Rect()
                    parent.tempRect2 = Rect()
                }
                val localRect1 = parent.tempRect1
                val localRect2 = parent.tempRect2
                // localRect1 is used for both input and output. It starts as the incoming insets
                // and is read back below as the new top, left and right margins.
                localRect1.set(original.insetLeft(), original.insetTop(), original.insetRight(), original.insetBottom())
                val decorView = parent.subDecor

                if (Build.VERSION.SDK_INT >= 29) {
                    val initialized = ViewUtils.initialized
                    ViewUtilsApi29.computeFitSystemWindows(decorView, localRect1, localRect2)
                } else {
                    // Below API 29 the method is found by reflection, once per process.
                    // initialized is set before the lookup, so a failed lookup is not tried again.
                    if (!ViewUtils.initialized) {
                        ViewUtils.initialized = true
                        try {
                            val paramTypes = arrayOf<Class<*>>(Rect::class.java, Rect::class.java)
                            val found = View::class.java.getDeclaredMethod("computeFitSystemWindows", *paramTypes)
                            ViewUtils.computeFitSystemWindowsMethod = found
                            // setAccessible is needed so that a method that is not public can
                            // still be invoked.
                            if (!found.isAccessible) {
                                ViewUtils.computeFitSystemWindowsMethod.isAccessible = true
                            }
                        } catch (e: NoSuchMethodException) {
                            Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.")
                        }
                    }
                    val mh = ViewUtils.computeFitSystemWindowsMethod
                    // If the lookup or the call failed, localRect1 still holds the raw insets, so
                    // the margins below equal the incoming insets.
                    if (mh != null) {
                        try {
                            mh.invoke(decorView, localRect1, localRect2)
                        } catch (e: Exception) {
                            Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", e)
                        }
                    }
                }

                val newTop = localRect1.top
                val newLeft = localRect1.left
                val newRight = localRect1.right

                val subDecor = parent.subDecor
                val viewProperties = ViewCompatUtils.viewProperties
                // The guard's side margins come from the sub decor's root insets and fall back to
                // 0 when none are available.
                val newInsets = InsetsAccess.getRootWindowInsets(subDecor)
                val insetLeft = newInsets?.insetLeft() ?: 0
                val insetRight = newInsets?.insetRight() ?: 0

                val marginsChanged: Boolean
                // Margins are compared before they are written, so marginsChanged is true only
                // when a value differs. For example, a new top of 63 against a stored 63, with
                // equal sides, leaves it false.
                if (params.topMargin == newTop && params.leftMargin == newLeft && params.rightMargin == newRight) {
                    marginsChanged = false
                } else {
                    params.topMargin = newTop
                    params.leftMargin = newLeft
                    params.rightMargin = newRight
                    marginsChanged = true
                }

                // The guard is created once, the first time a positive top is seen. It starts
                // gone, is as tall as the top margin, uses the side insets as margins and is added
                // to the sub decor.
                if (newTop > 0 && parent.statusGuard == null) {
                    val guard = View(context)
                    parent.statusGuard = guard
                    guard.visibility = View.GONE
                    val lp = FrameLayout.LayoutParams(-1, params.topMargin, 51)
                    lp.leftMargin = insetLeft
                    lp.rightMargin = insetRight
                    parent.subDecor.addView(parent.statusGuard, -1, lp)
                } else {
                    // An existing guard gets new layout params only when its height or a side
                    // margin differs from the current values.
                    val guard = parent.statusGuard
                    if (guard != null) {
                        val curParams = guard.layoutParams as ViewGroup.MarginLayoutParams
                        val height = curParams.height
                        val topMargin = params.topMargin
                        if (height != topMargin || curParams.leftMargin != insetLeft || curParams.rightMargin != insetRight) {
                            curParams.height = topMargin
                            curParams.leftMargin = insetLeft
                            curParams.rightMargin = insetRight
                            parent.statusGuard.layoutParams = curParams
                        }
                    }
                }

                val guard = parent.statusGuard
                val hasStatusGuard = guard != null
                // The background is picked while the guard is not yet visible. One of two colors
                // is chosen by whether the window's system UI visibility asks for a light status
                // bar.
                if (guard != null && guard.visibility != View.VISIBLE) {
                    val statusGuard = parent.statusGuard
                    statusGuard.setBackgroundColor(
                        if ((statusGuard.windowSystemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0)
                            context.getColor(2131099654)
                        else context.getColor(2131099653)
                    )
                }

                // Without overlay mode the status guard takes up the top inset.
                if (!parent.overlayActionMode && hasStatusGuard) {
                    newInsetTop = 0
                }
                // Whether a guard exists decides its visibility below. consumed only records
                // whether the bar's params must be written back.
                statusGuardShown = hasStatusGuard
                consumed = marginsChanged
            } else if (params.topMargin != 0) {
                params.topMargin = 0
                statusGuardShown = false
                consumed = true
            } else {
                statusGuardShown = false
                consumed = false
            }
            if (consumed) {
                parent.actionModeView.layoutParams = params
            }
        } else {
            statusGuardShown = false
        }

        // Visibility is applied after every branch, so the guard is gone whenever the bar is
        // hidden or lacks margin params.
        val statusGuard = parent.statusGuard
        if (statusGuard != null) {
            statusGuard.visibility = if (statusGuardShown) View.VISIBLE else View.GONE
        }

        // New insets are built only when the top changed. For example, an original top of 63
        // zeroed to 0 gives insets with top 0 while left, right and bottom keep their values.
        if (originalTop != newInsetTop) {
            val left = original.insetLeft()
            val right = original.insetRight()
            val bottom = original.insetBottom()
            // The builder class is chosen by SDK band: below 29, 29, 30, 31 to 33, and 34 and up,
            // and each one starts from original.
            val g: InsetsBuilder = if (Build.VERSION.SDK_INT < 34) {
                if (Build.VERSION.SDK_INT < 31) {
                    if (Build.VERSION.SDK_INT < 30) {
                        if (Build.VERSION.SDK_INT < 29) {
                            InsetsBuilderApi20(original)
                        } else {
                            InsetsBuilderApi29(original)
                        }
                    } else {
                        InsetsBuilderApi30(original)
                    }
                } else {
                    InsetsBuilderApi31(original)
                }
            } else {
                InsetsBuilderApi34(original)
            }
            g.setSystemWindowInsets(
                EdgeInsets.of(
                    left,
                    newInsetTop,
                    right,
                    bottom
                )
            )
            insets = g.build()
        }
        return ViewCompatUtils.onApplyWindowInsets(v, insets)
    }

    fun writeFloat(p1: Float) {
        (delegate as Parcel).writeFloat(p1)
    }

    /** Writes the unit type as a byte (0, 1 or 2) and, when the type is set, the value. */
    fun writeTextUnit(p1: Long) {
        // rawType takes the type from the packed value. A type equal to 0L gives code 0,
        // 4294967296L (1 shl 32) gives 1, 8589934592L (2 shl 32) gives 2, and any other type also
        // falls back to 0.
        val size = TextUnit.rawType(p1)
        val typeCode = if (TextUnitType.sameType(size, 0L)) 0 else if (TextUnitType.sameType(size, 4294967296L)) 1 else if (TextUnitType.sameType(size, 8589934592L)) 2 else 0
        writeByte(typeCode.toByte())
        val size2 = TextUnit.rawType(p1)
        // The float is written only when the type is not 0, so a reader must read the byte first
        // to know whether four more bytes follow.
        if (!TextUnitType.sameType(size2, 0L)) {
            writeFloat(TextUnit.value(p1))
        }
    }

    /**
     * Turns a message posted by a page into an action. Only a trusted origin on the app's own host
     * whose text parses as JSON is acted on. Field m chooses the action: open loads own-host links
     * in this WebView and hands other http or https links to openExternal. share sends own-host
     * links through shareUrl, and otherwise shares the text plus any https link through a chooser.
     * An unknown payload type, another m value or a url that cannot be resolved leads to no
     * action.
     */
    override fun onPostMessage(
        webview: WebView,
        message: InvocationHandler,
        sourceUri: Uri?,
        isOriginTrusted: Boolean,
        replyProxy: InvocationHandler?
    ) {
        val wmbi = BoundaryReflection.castToSuppLibClass(WebMessageBoundaryInterface::class.java, message) as WebMessageBoundaryInterface

        val ports = wmbi.getPorts()
        // Each port is wrapped in a ValueHolder of kind 22 that holds the port's boundary
        // interface.
        val portsDeque = arrayOfNulls<ValueHolder>(ports.size)
        for (i in ports.indices) {
            val piPort = ValueHolder(22)
            piPort.value = BoundaryReflection.castToSuppLibClass(WebMessagePortBoundaryInterface::class.java, ports[i]) as WebMessagePortBoundaryInterface
            portsDeque[i] = piPort
        }

        var optValue: WebMessageData? = null

        // When the WebView supports array-buffer messages, the payload is typed. Type 0 is read as
        // a string, and type 1 gives a message of type 1 with no text. Any other type leaves
        // optValue null and ends handling. Older WebViews give the data only as a string.
        if (FeatureFlags.webMessageArrayBuffer.isSupportedByWebView()) {
            val mpbi = BoundaryReflection.castToSuppLibClass(WebMessagePayloadBoundaryInterface::class.java, wmbi.getMessagePayload()) as WebMessagePayloadBoundaryInterface
            when (mpbi.getType()) {
                0 -> optValue = WebMessageData(mpbi.getAsString())
                1 -> {
                    val arrayBuffer = mpbi.getAsArrayBuffer()
                    val b = WebMessageData()
                    Objects.requireNonNull(arrayBuffer)
                    b.text = null
                    b.type = 1
                    optValue = b
                }
            }
        } else {
            optValue = WebMessageData(wmbi.getData())
        }

        if (optValue == null) {
            return
        }

        val iobi: IsomorphicObjectBoundaryInterface = BoundaryReflection.castToSuppLibClass(JsReplyProxyBoundaryInterface::class.java, replyProxy) as JsReplyProxyBoundaryInterface
        val replyPeer = iobi.getOrCreatePeer(PeerFactory(2, iobi)) as ReplyProxy

        val listener = delegate as MessageListener
        val assetDomain = listener.domain as String
        val context = listener.context as Context
        val cookieManager = listener.cookieManager as CookieManager

        // Only messages from the app's own host are acted on.
        if (isOriginTrusted) {
            if (LinkScreens.isOwnHost(sourceUri!!, assetDomain)) {
                var parsed: Any
                try {
                    val data = optValue.data()
                    val str = data ?: ""
                    parsed = JsonObject(str)
                } catch (e: Throwable) {
                    parsed = Result.failure<Unit>(e)
                }
                val json = (if (parsed is Failure) null else parsed) as JsonObject?
                if (json != null) {
                    val rawUrl = json.optString("url", "")!!
                    var urlStr: String? = rawUrl
                    // A blank or missing url field counts as having no URL.
                    if (rawUrl.isNullOrBlank()) {
                        urlStr = null
                    }

                    var targetUrl: Uri?
                    if (urlStr != null) {
                        var resolved: Any
                        try {
                            val curr = webview.getUrl()
                            val base = if (curr != null) curr else "https://${assetDomain}/"
                            resolved = Uri.parse(URI(base).resolve(urlStr).toString())
                        } catch (e: Throwable) {
                            resolved = Result.failure<Unit>(e)
                        }
                        targetUrl = (if (resolved is Failure) null else resolved) as Uri?
                    } else {
                        targetUrl = null
                    }

                    val type = json.optString("m", "")
                    // Only a resolved URL is opened. A missing or unresolvable url makes open do
                    // nothing.
                    if (type == "open") {
                        if (targetUrl != null) {
                            if (LinkScreens.isOwnHost(targetUrl, assetDomain)) {
                                webview.loadUrl(targetUrl.toString())
                            } else if ("https" == targetUrl.getScheme() || "http" == targetUrl.getScheme()) {
                                LinkScreens.openExternal(context, targetUrl)
                            }
                        }
                    } else if (type == "share") {
                        // A link on the app's own host is shared through shareUrl with the page's
                        // cookies and user agent. Any other case falls back to sharing plain text.
                        if (targetUrl != null && LinkScreens.isOwnHost(targetUrl, assetDomain)) {
                            val shareUrl = targetUrl.toString()
                            LinkScreens.shareUrl(context, cookieManager, shareUrl, webview.settings.userAgentString, null, null)
                        } else {
                            val rawText = json.optString("text", "")
                            var txt: String? = rawText
                            if (rawText.isNullOrBlank()) txt = null

                            // Only https links are added to the shared text.
                            val shareLink: String?
                            if (targetUrl != null) {
                                if ("https" != targetUrl.getScheme()) {
                                    targetUrl = null
                                }
                                if (targetUrl != null) {
                                    shareLink = targetUrl.toString()
                                } else {
                                    shareLink = null
                                }
                            } else {
                                shareLink = null
                            }

                            val combined = Iterables.joinToString(ArrayUtils.listOfNotNull(arrayOf(txt, shareLink)), "\n", null, null, null, 62)
                            if (!combined.isNullOrBlank()) {
                                try {
                                    // Only the first 4000 characters are shared. A Throwable from
                                    // building or starting the chooser is caught here and goes no
                                    // further.
                                    val share = Intent("android.intent.action.SEND").setType("text/plain").putExtra("android.intent.extra.TEXT", combined.take(4000))
                                    context.startActivity(Intent.createChooser(share, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                                } catch (e: Throwable) {
                                    Result.failure<Unit>(e)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns a fixed true state when the emoji appearance already reports load state 1. Otherwise
     * it returns a mutable state that starts false and registers a callback with that state and
     * this object.
     */
    fun fontLoadState(): FloatStateHolder {
        val emoji = Appearance.get()
        if (emoji.loadState() == 1) {
            return FixedState(true)
        }
        val state = StateFactory.mutableStateOf(false)
        emoji.registerInitCallback(LoadStateCallback(state, this))
        return state
    }

    /**
     * Reads delegate once into a local and branches on kind: 22 handles a biometric failure, 12
     * handles a dialog fragment's view, and any other kind updates the fingerprint dialog.
     */
    override fun onChanged(value: Any?) {
        val delegate = this.delegate
        when (this.kind) {
            // When the value is true, the fingerprint dialog's error text is updated if that
            // dialog is in use, and the client is told on its executor if it is awaiting a result.
            // The pending flag is then set back to false, so the same failure is not handled
            // twice. A false value does nothing.
            22 -> {
                val pending = value as Boolean
                val parentFragment = delegate as BiometricFragment
                if (pending) {
                    if (parentFragment.isUsingFingerprintDialog()) {
                        parentFragment.updateFingerprintErrorText(parentFragment.getString(2131820635))
                    }
                    val viewModel = parentFragment.viewModel
                    if (!viewModel.awaitingResult) {
                        Log.w("BiometricFragment", "Failure not sent to client. Client is not awaiting a result.")
                    } else {
                        // When no client executor is set, a DefaultExecutor(3) runs the failure
                        // task.
                        val executor = viewModel.clientExecutor
                        (executor ?: DefaultExecutor(3)).execute(FragmentTask(parentFragment, 0))
                    }
                    val model = parentFragment.viewModel
                    // The live data is created on first use before being reset.
                    if (model.authenticationFailurePending == null) {
                        model.authenticationFailurePending = MutableLiveData()
                    }
                    BiometricViewModel.updateValue(model.authenticationFailurePending, false)
                }
            }
            // Once the lifecycle owner is non-null and the fragment shows a dialog, the fragment's
            // view becomes the dialog's content. A view that already has a parent throws, because
            // it cannot belong to both the container and the dialog.
            12 -> {
                val lifecycleOwner = value as LifecycleOwner?
                val parent = delegate as DialogFragment
                if (lifecycleOwner != null && parent.mShowsDialog) {
                    val view = parent.requireView()
                    if (view.parent != null) {
                        throw IllegalStateException("DialogFragment can not be attached to a container view")
                    }
                    if (parent.mDialog != null) {
                        if (FragmentManager.isLoggingEnabled(3)) Log.d("FragmentManager", "DialogFragment $this setting the content view on ${parent.mDialog}")
                        parent.mDialog.setContentView(view)
                    }
                }
            }
            else -> {
                // Treats value as the new dialog state. The pending reset is removed first and
                // posted again 2000 ms later, so only the latest change schedules a reset.
                val state = value as Int
                val parent = delegate as FingerprintDialogFragment
                val handler = parent.handler
                val resetRunnable = parent.resetDialogRunnable
                handler.removeCallbacks(resetRunnable)
                if (parent.fingerprintIcon != null) {
                    val previousState = parent.viewModel.fingerprintDialogPreviousState
                    val context = parent.context
                    var drawable: Drawable? = null
                    if (context == null) {
                        Log.w("FingerprintFragment", "Unable to get asset. Context is null.")
                    } else {
                        // The first icon is used for the state changes 0 to 1, 2 to 1 and 1 to 3,
                        // and the second icon for 1 to 2. Any other pair loads nothing, which
                        // leaves both the icon and the stored previous state unchanged.
                        var iconRes = 2131230875
                        if (previousState != 0 || state != 1) {
                            if (previousState == 1 && state == 2) {
                                iconRes = 2131230874
                                drawable = context.getDrawable(iconRes)
                            } else if (previousState == 2 && state == 1 || previousState == 1 && state == 3) {
                                drawable = context.getDrawable(iconRes)
                            }
                        } else {
                            drawable = context.getDrawable(iconRes)
                        }
                    }
                    if (drawable != null) {
                        parent.fingerprintIcon.setImageDrawable(drawable)
                        // Only the changes from 1 to 2 and from 2 to 1 start the drawable's
                        // animation.
                        if ((previousState != 0 || state != 1) && (previousState == 1 && state == 2 || previousState == 2 && state == 1)) {
                            DrawableAnimator.start(drawable)
                        }
                        // previousState moves forward only when a drawable was set, so the next
                        // call compares against the icon that was last shown.
                        parent.viewModel.fingerprintDialogPreviousState = state
                    }
                }
                val helpView = parent.helpMessageView
                if (helpView != null) {
                    // State 2 shows the help text in the error color, and every other state uses
                    // the normal color.
                    helpView.setTextColor(if (state == 2) parent.errorTextColor else parent.normalTextColor)
                }
                handler.postDelayed(resetRunnable, 2000L)
            }
        }
    }

    /**
     * Hides the keyboard for the window that holds the view. A null delegate does nothing.
     */
    fun hideSoftInput() {
        val h = delegate as View?
        if (h != null) {
            (h.getContext().getSystemService("input_method") as InputMethodManager)
                .hideSoftInputFromWindow(h.getWindowToken(), 0)
        }
    }

    /**
     * Shrinks the draw size and moves the canvas origin by shift and padding. The size is two
     * floats packed into a Long, width in the high 32 bits and height in the low 32. For a 100 by
     * 50 size with shift 10, top 5, padding 2 and bottom 3, the new size is 85 by 45 and the
     * canvas moves by 10 and 2.
     */
    fun inset(shift: Float, padding: Float, top: Float, bottom: Float) {
        val drawContext = delegate as DrawContext
        val matrix = drawContext.canvas()
        val newWidth = bitsToFloat(drawContext.size() ushr 32) - (top + shift)
        val newHeight = bitsToFloat(drawContext.size()) - (bottom + padding)
        // Masking the low half stops the sign extension of the height's bits from overwriting the
        // width half.
        val newPacked = floatToRawIntBits(newWidth).toLong() shl 32 or (floatToRawIntBits(newHeight).toLong() and 0xFFFFFFFFL)

        // A negative side or NaN fails this check and throws before the size changes, because NaN
        // compared with >= is false.
        if (!(bitsToFloat(newPacked ushr 32) >= 0f && bitsToFloat(newPacked) >= 0f)) {
            Preconditions.throwIllegalArgumentException("Width and height must be greater than or equal to zero")
        }

        drawContext.setSize(newPacked)
        matrix.translate(shift, padding)
    }

    /**
     * The visibility call is made only on API 27 and later.
     */
    fun notifyVisibilityChanged(v: View, childId: Int, visibility: Boolean) {
        if (Build.VERSION.SDK_INT >= 27) {
            (delegate as AutofillManager).notifyViewVisibilityChanged(v, childId, visibility)
        }
    }

    /**
     * Turns raw pointers into changes that also carry each pointer's previous uptime, position and
     * down state. History is kept in the LongMap delegate by pointer id. A pointer seen for the
     * first time uses its current values with previous down false. A known pointer uses the stored
     * values, with the stored screen position converted to local. Afterwards the entry is replaced
     * while the pointer is down and removed when it is up, so the map holds only pointers that are
     * pressed.
     */
    fun produce(event: RawPointerEvent, positionCalculator: PositionCalculator): PointerEvent {
        val layoutDirection = delegate as LongMap
        val helpers = event.pointers as List<PointerEventData>
        val result = LongMap(helpers.size)
        for (helper in helpers) {
            val newItem: PointerChange
            val originalId = helper.id
            val originalHash = layoutDirection.get(originalId) as PointerHistory?

            val testTag: Long
            val lastBaseline: Long
            val height: Boolean

            if (originalHash == null) {
                testTag = helper.uptime
                lastBaseline = helper.position
                height = false
            } else {
                testTag = originalHash.uptime
                height = originalHash.down
                // The previous position is stored in screen coordinates and turned into local ones
                // only here, so it uses the layout that is current for this event.
                lastBaseline = positionCalculator.screenToLocal(originalHash.positionOnScreen)
            }

            newItem = PointerChange(
                originalId,
                helper.uptime,
                helper.position,
                helper.down,
                helper.pressure,
                testTag,
                lastBaseline,
                height,
                helper.type,
                helper.historical,
                helper.scrollDelta,
                helper.originalEventPosition
            )
            result.put(newItem, originalId)

            val y = helper.down
            if (y) {
                layoutDirection.put(PointerHistory(helper.uptime, helper.positionOnScreen, y), originalId)
            } else {
                layoutDirection.remove(originalId)
            }
        }
        return PointerEvent(result, event)
    }

    /**
     * rotation packs a pivot, x in the high 32 bits and y in the low 32. Translating to the pivot,
     * rotating and translating back rotates about that pivot instead of the canvas origin.
     */
    fun rotate(value: Float, rotation: Long) {
        val drawContext = delegate as DrawContext
        val matrix = drawContext.canvas()
        matrix.translate(bitsToFloat(rotation ushr 32), bitsToFloat(rotation))
        matrix.rotate(value)
        matrix.translate(-bitsToFloat(rotation ushr 32), -bitsToFloat(rotation))
    }

    /**
     * Uses the same pivot packing and translate order as rotate, so the scale is about the pivot
     * instead of the origin.
     */
    fun scale(width: Float, height: Float, rotation: Long) {
        val drawContext = delegate as DrawContext
        val matrix = drawContext.canvas()
        matrix.translate(bitsToFloat(rotation ushr 32), bitsToFloat(rotation))
        matrix.scale(width, height)
        matrix.translate(-bitsToFloat(rotation ushr 32), -bitsToFloat(rotation))
    }

    /**
     * Chooses a target: the view itself if it is a text editor or in edit mode, else whatever has
     * focus in its window, else the content root. Work is posted only if that target has window
     * focus, and a null delegate does nothing.
     */
    fun showSoftInput() {
        val view = delegate as View?
        if (view != null) {
            var target: View?
            if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
                target = view.getRootView().findFocus()
            } else {
                view.requestFocus()
                target = view
            }
            if (target == null) {
                target = view.getRootView().findViewById<View>(android.R.id.content)
            }
            if (target != null && target.hasWindowFocus()) {
                // The request is posted to the target's message queue and does not run at once.
                target.post(ViewRunnable(target, 0))
            }
        }
    }

    /**
     * Moves only the canvas origin. Unlike inset, it leaves the stored size unchanged.
     */
    fun translate(width: Float, height: Float) {
        delegate.let { (it as DrawContext).canvas().translate(width, height) }
    }

    /**
     * Passes only when the scope stack is empty. Otherwise it throws IOException with the stack
     * depth and the scope at the head.
     */
    @Throws(IOException::class)
    fun checkComplete() {
        if (!(delegate as ArrayDeque<*>).isEmpty()) {
            throw IOException(
                "data item not completed, stackSize: ${(delegate as ArrayDeque<*>).size} scope: ${currentScope()}"
            )
        }
    }

    @Throws(IOException::class)
    fun checkScope(scope: Long) {
        val current = currentScope()
        if (current != scope) {
            if (current != -1L && current != -2L) {
                return
            }
            throw IOException("expected non-string scope or scope $scope but found $current")
        }
    }

    /**
     * Returns the head of the scope stack, or 0 when the stack is empty. The head must be a Long,
     * or the cast throws.
     */
    fun currentScope(): Long {
        val deque = delegate as ArrayDeque<*>
        if (deque.isEmpty()) {
            return 0L
        }
        return deque.peek() as Long
    }

    /**
     * Keeps only the low 32 bits, so callers shift right by 32 first to read the float in the high
     * half.
     */
    private fun bitsToFloat(value: Long): Float {
        return Float.fromBits(value.toInt())
    }

    /**
     * Raw bits keep any NaN payload as it is, so bitsToFloat turns it back into the same float.
     */
    private fun floatToRawIntBits(value: Float): Int {
        return value.toRawBits()
    }

}
