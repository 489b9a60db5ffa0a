/*
 * Supplies small startup and call-control routines as lambdas keyed by caseId. Some cases build
 * initial Compose states, an OkHttp client for long-lived connections, an executor or a
 * main-thread handler. Others drive the current voice call through LiraCallManager and need an
 * open session to do anything. Several load onboarding assets (UI text, quiz bank, steps, strings,
 * voice tables) into maps. Most of these log a failure and return null or an empty result. The
 * cases keep no state of their own; all state lives in the singletons they call.
 */
package app.lira

import androidx.compose.runtime.mutableStateOf
import app.invite.CallActionTask
import common.JsonPredicate
import app.home.AppStateHolders
import app.ui2.AppMode
import app.onboarding.AppLanguage
import app.onboarding.HomeRouteTarget
import app.onboarding.LifeMapSync
import app.onboarding.OnboardingData
import app.onboarding.EntryRouteTarget
import app.onboarding.OnboardingStore
import app.onboarding.QuizBank
import app.onboarding.Sphere2
import app.onboarding.SortComparator
import app.onboarding.SpeechController
import app.onboarding.VoiceCache
import app.onboarding.readList
import app.paywall.WalletRepository
import app.shop.ShopApi
import app.ui.jsonObjectToMap
import app.ui.mapJsonArray
import app.ui.LocalizedStrings
import it.dalnetor.app.DalnetorAccount
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.Log
import okhttp3.OkHttpClient
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

// Each caseId either runs one action or builds one value; plain actions return Unit.
class OnboardingLoader(val caseId: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (caseId) {
            0 -> { LiraManager.loading.value = false }
            1 -> { return mutableStateOf("+995") }
            2 -> { return mutableStateOf("") }
            3 -> { return mutableStateOf(false) }
            4 -> { AppStateHolders.setPageState(HomeRouteTarget) }
            5 -> { AppStateHolders.setPageState(EntryRouteTarget(null)) }
            6 -> {
                val unit = TimeUnit.SECONDS
                val builder = OkHttpClient.Builder()
                builder.connectTimeout(10L, unit)
                // A read timeout of 0 disables it, so an idle streaming connection is not cut. The
                // 20-second ping keeps the connection alive and detects a dead peer instead.
                builder.readTimeout(0L, unit)
                builder.pingInterval(20L, unit)
                return builder.build()
            }
            // Cases 7 and 10 only mark an existing session active; without a session they do
            // nothing.
            7 -> { if (LiraCallManager.currentSession() != null) { LiraCallManager.setActive(true) } }
            // Order matters here. flushPending sends pending text while the session is still open,
            // endSession closes it, and stop clears sessionState and the foreground service. Case
            // 14 repeats this sequence.
            8 -> { val session = LiraCallManager.currentSession(); if (session != null) { LiraCallManager.flushPending(); session.endSession(); LiraCallManager.stop() } }
            // Switches to the Lira screen and raises callingState, but only while a session
            // exists.
            9 -> { val session = LiraCallManager.currentSession(); if (session != null) { LiraCallManager.setActive(true); AppStateHolders.setScreen(AppMode.Lira); LiraCallManager.callingState.value = true } }
            10 -> { if (LiraCallManager.currentSession() != null) { LiraCallManager.setActive(true) } }
            11 -> { LiraManager.hidden.value = false }
            12 -> {
                val session = LiraCallManager.currentSession(); if (session != null) {
                    // Flip the ready flag and notify the listener.
                    val ready = !session.isReady
                    if (session.isReady != ready) {
                        session.readyState.value = ready
                        val callback = session.audioConfig; if (callback != null) callback.invoke(ready)
                    }
                }
            }
            // Clears only the active flag; the session itself stays open.
            13 -> { LiraCallManager.setActive(false) }
            14 -> { val session = LiraCallManager.currentSession(); if (session != null) { LiraCallManager.flushPending(); session.endSession(); LiraCallManager.stop() } }
            15 -> { }
            16 -> { WalletRepository.refreshWallet() }
            // copy keeps every other onboarding field and resets only customName before saving.
            17 -> { val state = OnboardingStore.current(); OnboardingStore.save(state.copy(customName = null)) }
            18 -> {
                // files stays empty if listing throws or returns null, so the result is then an
                // empty map.
                var files: List<String> = emptyList()
                val result = java.util.HashMap<String, Map<String, String>>()
                try {
                    val names = OnboardingData.appContext.assets.list("onboarding/ui"); if (names != null) { files = names.sorted() }
                } catch (e: Exception) {}
                for (file in files) {
                    if (file.endsWith(".json")) {
                        try {
                            // A missing asset skips only this file. Parse errors are caught per
                            // file and logged, so one bad file does not stop the rest.
                            val text = OnboardingData.readAsset("ui/$file") ?: continue
                            val root = JSONObject(text)
                            val sections = root.keys()
                            while (sections.hasNext()) {
                                val section = sections.next()
                                val entries = root.optJSONObject(section) ?: continue
                                val values = LinkedHashMap<String, String>()
                                val keys = entries.keys().asSequence().iterator()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    // optString turns a number or boolean value into its text
                                    // form. Sections that are not objects were already skipped
                                    // above.
                                    values[key] = entries.optString(key, "")
                                }
                                // A section seen again in a later file (files run in sorted order)
                                // is replaced whole, not merged. For example, section home in
                                // a.json and b.json ends up with only b.json's keys.
                                result[section] = values
                            }
                        } catch (e: Exception) { Log.w("i18n", "не читается $file: $e") }
                    }
                }
                return result
            }
            19 -> {
                // Returns the language of the first system locale the app supports, checked in the
                // user's preference order. For example, locales fr, de, en with de and en
                // supported gives de. If none is supported, the result is en.
                val locales = Resources.getSystem().configuration.locales
                val languages = ArrayList<String>(locales.size())
                for (i in 0 until locales.size()) {
                    languages.add(locales.get(i).language)
                }
                val language = languages.firstOrNull { it in AppLanguage.supportedLanguages }
                return language ?: "en"
            }
            20 -> {
                // Starts at most one background map load: only once the store is loaded, no map is
                // saved and no sync is running. syncRunning is set before the thread starts, so a
                // repeat call meanwhile does nothing. The thread is a daemon, so it does not keep
                // the process alive.
                if (OnboardingStore.loaded && OnboardingStore.current().map == null && !LifeMapSync.syncRunning) {
                    LifeMapSync.syncRunning = true
                    val profile = DalnetorAccount.getProfile()
                    val thread = Thread { LifeMapSync.load() }
                    thread.isDaemon = true
                    thread.start()
                }
            }
            21 -> { val state = OnboardingStore.current(); OnboardingStore.save(state.copy(character = "custom")) }
            22 -> {
                try {
                    val text = OnboardingData.readAsset("bank.json"); if (text != null) {
                        val root = JSONObject(text)
                        // If any required key is missing (spheres, questions, overall,
                        // understanding.ids or crisis), a JSONException is thrown, logged below,
                        // and the case returns null. A missing file also returns null.
                        val spheres = mapJsonArray(root.getJSONArray("spheres"), CaseFunction(18)).sortedWith(SortComparator(4))
                        val questions = mapJsonArray(root.getJSONArray("questions")) { OnboardingData.parseNode(it as JSONObject) }
                        val overall = OnboardingData.parseNode(root.getJSONObject("overall"))
                        val ids = root.getJSONObject("understanding").getJSONArray("ids")
                        val understanding = ArrayList<String>(ids.length())
                        for (i in 0 until ids.length()) {
                            understanding.add(ids.getString(i))
                        }
                        // Both maps come from the same crisis object: one keeps each entry's title
                        // field, the other its body field.
                        val crisisTitles = jsonObjectToMap(root.getJSONObject("crisis"), "title")
                        val crisisBodies = jsonObjectToMap(root.getJSONObject("crisis"), "body")
                        return QuizBank(spheres as List<Sphere2>, questions, overall, understanding, crisisTitles, crisisBodies)
                    }
                } catch (e: Exception) { Log.e("Onboarding", "bank.json", e) }
                return null
            }
            23 -> {
                return try {
                    // A missing steps.json is read as an empty object, so the steps array is
                    // simply absent instead of throwing. A parse error returns an empty list.
                    val text = OnboardingData.readAsset("steps.json") ?: "{}"
                    val root = JSONObject(text)
                    mapJsonArray(root.optJSONArray("steps"), CaseFunction(19))
                } catch (e: Exception) {
                    Log.e("Onboarding", "steps.json", e)
                    emptyList<Any?>()
                }
            }
            24 -> {
                // Unlike cases 22, 23 and 25, a parse error here is not caught and reaches the
                // caller. A missing file yields an empty map.
                val text = OnboardingData.readAsset("strings.json") ?: "{}"
                val root = JSONObject(text)
                val keys = root.keys().asSequence().filter(JsonPredicate(root, 3))
                val result = LinkedHashMap<String, Map<String, String>>()
                for (key in keys) { result[key] = jsonObjectToMap(root, key) }
                return result
            }
            25 -> {
                return runCatching {
                    // runCatching is inline, so this return null exits invoke itself. A missing
                    // voice.json therefore gives null without a log line, while a malformed one is
                    // logged by onFailure and also gives null.
                    val text = OnboardingData.readAsset("voice.json") ?: return null
                    val root = JSONObject(text)
                    // The scale, negation and spheres objects are all required; a missing one
                    // throws and the whole case returns null.
                    val scale = root.getJSONObject("scale")
                    val negation = root.getJSONObject("negation")
                    val spheres = root.getJSONObject("spheres")
                    val scaleMap = LinkedHashMap<String, List<Pair<String, Double>>>()
                    for (key in scale.keys().asSequence()) {
                        val items = scale.getJSONArray(key)
                        val entries = ArrayList<Pair<String, Double>>(items.length())
                        for (i in 0 until items.length()) {
                            val item = items.getJSONObject(i)
                            // Each scale entry needs a string s and a number w. For example,
                            // {"s":"often","w":0.5} becomes the pair ("often", 0.5).
                            entries.add(Pair(item.getString("s"), item.getDouble("w")))
                        }
                        scaleMap[key] = entries
                    }
                    val negationMap = LinkedHashMap<String, List<String>>()
                    for (key in negation.keys().asSequence()) {
                        negationMap[key] = readList(negation, key) as List<String>
                    }
                    val sphereMap = LinkedHashMap<String, Map<String, List<String>>>()
                    for (key in spheres.keys().asSequence()) {
                        val sphere = spheres.getJSONObject(key)
                        val sphereEntries = LinkedHashMap<String, List<String>>()
                        for (entryKey in sphere.keys().asSequence()) {
                            sphereEntries[entryKey] = readList(sphere, entryKey) as List<String>
                        }
                        sphereMap[key] = sphereEntries
                    }
                    VoiceCache(scaleMap, negationMap, sphereMap)
                }.onFailure { Log.e("Onboarding", "voice.json", it) }.getOrNull()
            }
            26 -> {
                // Each call creates a new single-thread executor, and shutting it down is up to
                // the caller.
                return Executors.newSingleThreadExecutor()
            }
            27 -> { return Handler(Looper.getMainLooper()) }
            28 -> { SpeechController.stopListening() }
            else -> { val message = LocalizedStrings.getLocalizedString("Войдите через Vibe do ID — закупка привязана к вам")
                ShopApi.selectedStore.value = message }
        }; return Unit
    }
}
