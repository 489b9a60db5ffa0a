/*
 * Starts the app shell: onCreate points shared singletons at the application context and their
 * saved SharedPreferences, restores the session, sends the launch intent through the deep-link,
 * invite, push, call, vault and shop handlers, then mounts a Compose layer inside a FrameLayout.
 * onNewIntent sends later intents through most of the same handlers, and onResume restarts the
 * syncs and picks at most one app-update step. rootLayout, pendingContentView and the
 * setContentView override work together. A view set before the container exists is held back. Once
 * mounted, any view goes at index 0 under Compose. The order of calls in onCreate matters: context
 * fields come before loads and before connect().
 */
package it.dalnetor.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.platform.ComposeView
import com.google.firebase.messaging.FirebaseMessaging
import app.family.ui.ApiClient
import app.home.AppStateHolders
import app.invite.ActivityTracker
import app.home.AvatarStorage
import app.invite.AvatarSync
import app.invite.CallIntents
import app.invite.BrainCatalog
import app.invite.InviteHandler
import app.invite.VibeStore
import app.invite.DalnetorSession
import java.io.File
import java.lang.ref.WeakReference
import org.json.JSONObject
import app.lira.LiraCallManager
import one.messaging.chatkit.SozvHostCallStrip
import one.sozv.chatkit.call.SozvTenantCall
import one.messaging.chatkit.SozvChatKit
import app.onboarding.StepFollowupScheduler
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.home.HomePrefs
import app.home.WidgetStore
import app.ui3.InstalledApps
import app.call.AlertManager
import app.call.createErrandsChannel
import app.call.handleIntent
import app.call.setPushToken
import app.call.syncPushToken
import app.shop.ShopApi
import app.studio.DeepLinkParser
import app.studio.StoreCache
import app.ui3.FixRequestStore
import app.ui3.VibeSync
import app.ui2.AppMode
import app.update.AppUpdater
import app.update.DownloadState
import app.vault.VaultManager

/**
 * rootLayout stays null until onCreate mounts the container, and setContentView uses that null
 * state to choose between holding a view back and inserting it.
 */
class MainActivity : TauriActivity() {
    @JvmField
    var rootLayout: FrameLayout? = null

    /**
     * Holds at most one view passed to setContentView before mounting. A later call replaces it,
     * and onCreate clears it after placing it.
     */
    @JvmField
    var pendingContentView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Marks the start of creation for BootClock. The matching shell.mounted step is recorded
        // at the end of onCreate.
        BootClock.recordStep("activity.create")
        // Draw behind the system bars with the default scrims.
        enableEdgeToEdge()

        super.onCreate(savedInstanceState)

        // The flag is set here after init, so a recreated activity in the same process skips a
        // second VibeCore setup.
        if (!VibeCore.initialized) {
            // The result of mkdirs is ignored, so init gets the path whether the folder was just
            // created or already existed.
            val basePath = File(filesDir, "dalnetor").also { it.mkdirs() }.absolutePath
            VibeCore.init(basePath)
            VibeCore.initialized = true
        }
        // Texts, home settings, the saved onboarding and the vibe stores need their context before
        // anything below reads them.
        OnboardingData.init(this)
        HomePrefs.load(this)
        OnboardingStore.load()
        InstalledApps.app = applicationContext
        VibeSync.appContext = applicationContext
        StoreCache.appContext = applicationContext
        WidgetStore.app = applicationContext
        InstalledApps.reload()

        // Restore the signed-in profile, if a refresh token is stored.
        DalnetorAccount.appContext = applicationContext
        val accountPrefs = DalnetorAccount.prefs()
        val sub = accountPrefs.getString("sub", null)
        // A profile is published only when both sub and a refresh token are stored. A missing name
        // falls back to "Vibe do ID", and email may stay null.
        if (sub != null && accountPrefs.getString("refresh", null) != null) {
            val profile = DalnetorAccount.Profile(
                sub,
                accountPrefs.getString("name", null) ?: "Vibe do ID",
                accountPrefs.getString("email", null),
            )
            DalnetorAccount.profile.value = profile
        }

        // Runs once per process. When the keys are absent, busy and add default to true and
        // refused defaults to false. refreshPermissions runs only after prefs is assigned.
        if (!HostCalendar.isAppSet) {
            val app = applicationContext
            HostCalendar.app = app
            val calendarPrefs = app.getSharedPreferences("dalnetor.cal", Context.MODE_PRIVATE)
            HostCalendar.prefs = calendarPrefs
            HostCalendar.busyFlag.value = calendarPrefs.getBoolean("busy", true)
            HostCalendar.addFlag.value = calendarPrefs.getBoolean("add", true)
            HostCalendar.refusedFlag.value = calendarPrefs.getBoolean("refused", false)
            HostCalendar.refreshPermissions()
        }

        DeepLinkParser.parseDeepLink(intent?.data)

        // The comm extras are read but their values are not used.
        intent?.getStringExtra("dalnetor_comm_token")
        intent?.getStringExtra("dalnetor_comm_api")
        DalnetorSession.app = applicationContext
        // The selfie's file and the avatar's sync: set before connect() starts the sync.
        AvatarStorage.file = File(filesDir, "avatar.jpg")
        AvatarSync.app = applicationContext
        // The builder's client (drafts, fixes, brains) keeps its device id and settings in this context.
        ApiClient.appContext = applicationContext
        // Restores the stored session token, or null when there is none, before connect() below
        // reads the session.
        DalnetorSession.accessToken.value = DalnetorSession.prefs().getString("session", null)

        // Must come after DalnetorSession.app is set above.
        BrainCatalog.appContext = DalnetorSession.app.applicationContext
        // Guards one-time setup so that a recreated activity does not register the ActivityTracker
        // lifecycle callbacks again or reinstall the call and chat hooks.
        if (!BrainCatalog.initialized) {
            BrainCatalog.initialized = true
            SozvTenantCall.install(BrainCatalog.appContext)
            SozvChatKit.delegate = app.invite.ChatActionDelegate
            SozvHostCallStrip.setEnabled(false)
            (BrainCatalog.appContext as? Application)?.registerActivityLifecycleCallbacks(ActivityTracker())
        }
        // Runs after the access token, avatar file and the contexts above are all in place.
        DalnetorSession.connect()

        // HostConfig is filled only while appContext is null. lira_voice defaults to "system" and
        // voice_live defaults to true.
        if (HostConfig.appContext == null) {
            val context: Context? = applicationContext
            HostConfig.appContext = context
            val configPrefs = context?.getSharedPreferences("dalnetor.hostconfig", Context.MODE_PRIVATE)
            if (configPrefs != null) {
                HostConfig.modeFlag.value = configPrefs.getString("lira_voice", "system") ?: "system"
                HostConfig.enabledFlag.value = configPrefs.getBoolean("voice_live", true)
            }
        }
        // Called on every create and again on every resume.
        HostConfig.pingIfDue()

        // Unlike the guarded blocks above, VibeStore's prefs and simple flag are reread on every
        // create, and simple defaults to true.
        val kitPrefs = applicationContext.getSharedPreferences("dalnetor.kit", Context.MODE_PRIVATE)
        VibeStore.prefs = kitPrefs
        VibeStore.simpleState.value = kitPrefs.getBoolean("simple", true)
        val taken = kitPrefs.getString("taken", null)
        if (taken != null) {
            // A stored taken value that is not valid JSON is dropped by runCatching, which leaves
            // takenState unchanged.
            val json = runCatching { JSONObject(taken) }.getOrNull()
            if (json != null) {
                VibeStore.takenState.value = VibeStore.parseState(json)
            }
        }

        InviteHandler.handleInviteUri(intent?.data)

        val launchIntent = intent
        createErrandsChannel(applicationContext)
        // POST_NOTIFICATIONS is a runtime permission only from API 33. The request is
        // asynchronous, so onCreate carries on without waiting for the answer.
        if (Build.VERSION.SDK_INT >= 33 &&
            checkSelfPermission("android.permission.POST_NOTIFICATIONS") != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), 7301)
        }
        // runCatching catches a synchronous throw from getInstance or token, while an async
        // failure reaches the failure listener. Both only log under DalnetorPush, so startup
        // continues without a token.
        runCatching {
            FirebaseMessaging.getInstance().token
                .addOnSuccessListener { token -> setPushToken(token) }
                .addOnFailureListener { e -> Log.w("DalnetorPush", "FCM token: " + e.message) }
        }.exceptionOrNull()?.let { e ->
            Log.w("DalnetorPush", "FCM: " + e.message)
        }
        handleIntent(launchIntent)

        StepFollowupScheduler.init(this)
        // An intent with kind step_followup opens the Home screen once the scheduler has been set
        // up.
        if (intent?.getStringExtra("kind") == "step_followup") {
            AppStateHolders.setScreen(AppMode.Home)
        }

        CallIntents.handleCallIntent(this, intent)
        // LIVE_OPEN sets an existing Lira session inactive. With no current session it does
        // nothing.
        if (intent?.action == "it.dalnetor.app.LIVE_OPEN") {
            if (LiraCallManager.currentSession() != null) {
                LiraCallManager.setActive(false)
            }
        }

        // Weak references let VaultManager and ShopApi reach this activity without keeping it
        // alive after it is destroyed.
        VaultManager.activityRef = WeakReference(this)
        VaultManager.handleDismissIntent(intent)

        ShopApi.activityRef = WeakReference(this)
        ShopApi.handleIntent(intent)

        val composeView = ComposeView(this)
        composeView.setContent { mainActivityContent() }

        val container = FrameLayout(this)
        // The held-back view goes at index 0, so the Compose view added next draws above it.
        pendingContentView?.let {
            container.addView(it, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ))
        }
        container.addView(composeView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT,
        ))

        // Setting rootLayout makes later setContentView calls insert into this container. Clearing
        // pendingContentView keeps the held view from being added twice, and calling super skips
        // the override below.
        rootLayout = container
        pendingContentView = null
        super.setContentView(container)
        BootClock.recordStep("shell.mounted")
    }

    override fun onStop() {
        super.onStop()
        // Each stop hands this activity to CallIntents.releaseActivity after the platform's own
        // stop handling.
        CallIntents.releaseActivity(this)
    }

    /**
     * Sends a new intent through the onCreate handlers in the same order, but repeats no store,
     * permission or push-token setup. The vault and shop handlers keep the activity references set
     * in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        DeepLinkParser.parseDeepLink(intent.data)
        InviteHandler.handleInviteUri(intent.data)
        handleIntent(intent)
        if (intent.getStringExtra("kind") == "step_followup") {
            AppStateHolders.setScreen(AppMode.Home)
        }
        CallIntents.handleCallIntent(this, intent)
        if (intent.action == "it.dalnetor.app.LIVE_OPEN") {
            if (LiraCallManager.currentSession() != null) {
                LiraCallManager.setActive(false)
            }
        }
        VaultManager.handleDismissIntent(intent)
        ShopApi.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Each resume restarts push-token sync, alerts, the vault fetch, the vibe and avatar syncs
        // and the fix reload before the update logic.
        syncPushToken()
        AlertManager.start()
        HostConfig.pingIfDue()
        VaultManager.fetchPending(false)
        VibeSync.startSync()
        FixRequestStore.reload()
        AvatarSync.scheduleSync()

        StepFollowupScheduler.refresh(this)

        // Gives AppUpdater a context only if none is set yet.
        if (AppUpdater.context == null) {
            AppUpdater.context = applicationContext
        }

        // Exactly one branch runs. NeedPermission with installs now allowed resumes the install.
        // Installing after a permission request reopens the dialog. Any other case may start a
        // throttled check.
        if (AppUpdater.state == DownloadState.NeedPermission && AppUpdater.canInstall) {
            AppUpdater.installIfReady()
        } else if (AppUpdater.state == DownloadState.Installing && AppUpdater.permissionRequested.value) {
            AppUpdater.setShowDialog(true)
        } else {
            val context = AppUpdater.context
            if (context != null) {
                val state = AppUpdater.state
                // No check starts while a download, verification or install is under way.
                if (state != DownloadState.Downloading &&
                    state != DownloadState.Verifying &&
                    state != DownloadState.Installing) {
                    val now = System.currentTimeMillis()
                    // Throttles checks to one per 600000 ms (10 × 60 × 1000). A resume 5 minutes
                    // after the last check skips it, and one 11 minutes after may run.
                    if (now - AppUpdater.lastCheckTime >= 10 * 60 * 1000L) {
                        // Only sideloaded builds that may install packages check for updates.
                        val canCheck = try {
                            val pm = context.packageManager
                            val packageInfo = pm.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                            val requestedPermissions = packageInfo.requestedPermissions
                            // A manifest that requests no permissions gives a null array and so
                            // false.
                            val hasPermission = requestedPermissions?.contains("android.permission.REQUEST_INSTALL_PACKAGES") ?: false

                            if (hasPermission) {
                                val installer = try {
                                    // getInstallSourceInfo exists from API 30 (R). Older versions
                                    // use the deprecated getInstallerPackageName.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                        val info = pm.getInstallSourceInfo(context.packageName)
                                        info.installingPackageName
                                    } else {
                                        @Suppress("DEPRECATION")
                                        pm.getInstallerPackageName(context.packageName)
                                    }
                                } catch (e: Throwable) {
                                    null
                                }
                                // A null installer does not equal the Play Store name, so the
                                // check is allowed. Any exception in the outer try turns checking
                                // off.
                                installer != "com.android.vending"
                            } else {
                                false
                            }
                        } catch (e: Throwable) {
                            false
                        }

                        if (canCheck) {
                            // The time is stored before the background work, so a quick second
                            // resume does not queue another check.
                            AppUpdater.lastCheckTime = now
                            // The check runs on AppUpdater.executor instead of inside onResume.
                            AppUpdater.executor.execute {
                                AppUpdater.checkForUpdate(context)
                            }
                        }
                    }
                }
            }
        }
    }

    // Views set before the shell is mounted are kept and placed under the Compose layer.
    override fun setContentView(view: View?) {
        val container = rootLayout
        // A null view, or the container itself, falls through to the platform setContentView.
        if (view != null && view !== container) {
            if (container == null) {
                // Only the latest view is held, and onCreate places it once the container exists.
                pendingContentView = view
                return
            }
            // addView throws for a view that already has a parent, so a FrameLayout parent is
            // detached first. A parent of another type is not detached.
            val parentLayout = view.parent as? FrameLayout
            parentLayout?.removeView(view)
            // Index 0 keeps the view beneath the Compose layer added in onCreate.
            container.addView(view, 0, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
            ))
            return
        }
        super.setContentView(view)
    }
}
