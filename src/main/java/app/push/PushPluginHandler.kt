/*
 * Implements several callback and factory interfaces in one class, with kind deciding behavior
 * wherever a method has more than one path. A finished registration task is turned into a token
 * string or an IOException. The component factory returns executors, transport and installation
 * objects, or a user-agent source built from every version entry. An activity result of granted
 * permissions updates stored permission states and then either reports undeclared permissions or
 * re-enters the pending plugin call. The other methods do not read kind.
 */
package app.push

import android.content.Context
import android.os.Bundle
import android.util.Log
import app.tauri.PermissionHelper
import app.tauri.plugin.Invoke
import app.tauri.plugin.PluginHandle
import app.tauri.plugin.PluginManager
import com.google.firebase.components.ComponentRegistrar
import com.google.firebase.concurrent.ExecutorsRegistrar
import com.google.firebase.datatransport.TransportRegistrar
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import common.Checks
import compat.PermissionCompat
import components.ComponentContext
import concurrent.InlineExecutor
import config.DatabaseConfig
import db.Defaults
import db.OpenHelper
import db.OpenHelperFactory
import events.MessagingEvent
import results.ActivityOutcome
import results.OutcomeCallback
import startup.StartupParams
import support.EventEncoders
import tasks.FailureListener
import tasks.TaskContinuation
import tasks.TaskFailedException
import tasks.TaskState
import transform.PayloadTransform
import useragent.UserAgentSource
import useragent.VersionEntry
import useragent.VersionRegistry
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.Method
import java.util.concurrent.CancellationException
import java.util.concurrent.ScheduledExecutorService

class PushPluginHandler(@JvmField val kind: Int) :
    RegistrarProcessor, InstanceCreator, FailureListener, TaskContinuation, PayloadTransform, OpenHelperFactory,
    OutcomeCallback {

    /**
     * params is not read; this constructor always yields kind 23.
     */
    constructor(params: StartupParams) : this(23)

    override fun createHelper(config: DatabaseConfig): OpenHelper =
        OpenHelper(config, Defaults.CALLBACK)

    override fun apply(o: Any?): Any {
        val event = o as MessagingEvent
        val encoder = EventEncoders.ENCODER
        // A fresh stream per call means each event gets its own byte array.
        val stream = ByteArrayOutputStream()
        try {
            encoder.encode(event, stream)
        } catch (e: IOException) {
        }
        return stream.toByteArray()
    }

    override fun process(registrar: ComponentRegistrar): List<*> =
        registrar.components

    @Throws(IOException::class)
    override fun then(task: TaskState): Any? {
        val code: Int
        when (kind) {
            20 -> code = 403
            21 -> code = -1
            else -> {
                val result = synchronized(task.lock) {
                    Checks.checkState("Task is not yet complete", task.complete)
                    if (task.canceled) {
                        throw CancellationException("Task is already canceled.")
                    }
                    if (IOException::class.java.isInstance(task.exception)) {
                        throw IOException::class.java.cast(task.exception)
                    }
                    val failure = task.exception
                    if (failure != null) {
                        throw TaskFailedException(failure)
                    }
                    task.result
                }
                // registration_id wins, then unregistered. With neither, an RST error becomes
                // INSTANCE_ID_RESET, any other error text becomes the message (error X throws
                // IOException("X")), and no error at all logs the bundle and gives
                // SERVICE_NOT_AVAILABLE, as a null bundle does.
                val bundle = result as Bundle?
                if (bundle == null) {
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
                var string = bundle.getString("registration_id")
                if (string == null) {
                    string = bundle.getString("unregistered")
                    if (string == null) {
                        val error = bundle.getString("error")
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: " + bundle, Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                return string
            }
        }
        return code
    }

    /**
     * Kinds 3, 4 and 5 return the scheduled executors held by ExecutorsRegistrar, 6 an inline
     * executor, 8, 9 and 10 transport objects and 13 the installations object. Any other kind
     * builds a UserAgentSource from every VersionEntry the container holds.
     */
    override fun create(container: ComponentContext): Any? {
        when (kind) {
            3 -> return ExecutorsRegistrar.a.get() as ScheduledExecutorService
            4 -> return ExecutorsRegistrar.c.get() as ScheduledExecutorService
            5 -> return ExecutorsRegistrar.b.get() as ScheduledExecutorService
            6 -> {
                val executors = ExecutorsRegistrar.a
                return InlineExecutor.INSTANCE
            }
            8 -> return TransportRegistrar.c(container)
            9 -> return TransportRegistrar.b(container)
            10 -> return TransportRegistrar.a(container)
            13 -> return FirebaseInstallationsRegistrar.a(container)
            else -> {
                val versions = container.getAll(QualifiedType.of(VersionEntry::class.java))
                // The instance is checked once without the lock and again inside it, so racing
                // callers store only one registry.
                var registry = VersionRegistry.instance
                if (registry == null) {
                    synchronized(VersionRegistry::class.java) {
                        registry = VersionRegistry.instance
                        if (registry == null) {
                            registry = VersionRegistry(0)
                            VersionRegistry.instance = registry
                        }
                    }
                }
                return UserAgentSource(versions, registry)
            }
        }
    }

    override fun onActivityResult(o: Any?) {
        when (kind) {
            28 -> {
                val outcome = o as ActivityOutcome
                val manager = PluginManager.a
                return
            }
            else -> {
                // The result maps permission names to granted flags. Nothing happens unless
                // PluginManager.e is non-null.
                @Suppress("UNCHECKED_CAST")
                val map = o as Map<String, Boolean>
                val pending = PluginManager.e
                if (pending != null) {
                    val handle = pending.handle as PluginHandle
                    val invoke = pending.invoke as Invoke
                    val manager = handle.a
                    val activity = PluginManager.c!!
                    val prefs = activity.getSharedPreferences("PluginPermStates", Context.MODE_PRIVATE)
                    // A grant removes any stored entry for that permission. A denial stores
                    // prompt-with-rationale when the rationale should be shown, otherwise denied.
                    for ((key, granted) in map.entries) {
                        if (granted) {
                            if (prefs.getString(key, null) != null) {
                                val editor = prefs.edit()
                                editor.remove(key)
                                editor.apply()
                            }
                            continue
                        }
                        val editor = prefs.edit()
                        if (PermissionCompat.shouldShowRationale(activity, key)) {
                            editor.putString(key, "prompt-with-rationale")
                        } else {
                            editor.putString(key, "denied")
                        }
                        editor.apply()
                    }
                    // At the first result key missing from the declared list, the message lists
                    // every requested permission absent from that list, or all of them when the
                    // list is null or empty. It is passed to invoke.b, and checkPermissions is
                    // skipped.
                    var permissions = map.keys.toTypedArray()
                    for (permission in permissions) {
                        val declared = PermissionHelper.a(activity)
                        if (declared != null && declared.isNotEmpty()) {
                            if (ArrayList(listOf(*declared)).contains(permission)) {
                                continue
                            }
                        }
                        val builder = StringBuilder("Missing the following permissions in AndroidManifest.xml:\n")
                        val manifest = PermissionHelper.a(activity)
                        if (manifest != null && manifest.isNotEmpty()) {
                            val missing = ArrayList<String>()
                            val manifestList = ArrayList(listOf(*manifest))
                            for (requested in permissions) {
                                if (!manifestList.contains(requested)) {
                                    missing.add(requested)
                                }
                            }
                            permissions = missing.toTypedArray()
                        }
                        for (index in 0 until permissions.size) {
                            // trimIndent drops the blank first and last lines and the common
                            // indent, so each permission adds its name and one newline; P becomes
                            // "P\n".
                            builder.append(("\n                " + permissions[index] + "\n\n                ").trimIndent())
                        }
                        invoke.b(builder.toString())
                        return
                    }
                    // Reached only when every key is declared. checkPermissions is looked up in
                    // handle.d and invoked reflectively on handle.b with the pending invoke; if it
                    // is absent, nothing is called.
                    val method = handle.d["checkPermissions"] as Method?
                    if (method != null) {
                        method.isAccessible = true
                        method.invoke(handle.b, invoke)
                    }
                }
            }
        }
    }

    /**
     * Only logs the failure message; the exception is neither rethrown nor retried.
     */
    override fun onFailure(e: Exception) {
        Log.w("NimbusPush", "FCM token: " + e.message)
    }
}
