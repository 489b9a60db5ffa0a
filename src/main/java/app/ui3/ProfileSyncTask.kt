package app.ui3

import android.content.Context
import android.content.SharedPreferences
import app.call.ActionLambda
import app.family.ui.EffortSettings
import app.home.HomePrefs
import app.onboarding.AppLanguage
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.tour.TourManager
import app.ui.DEFAULT
import E3.d_2
import it.dalnetor.app.ProfileSync
import compose.trace.b_2
import compose.trace.g_2
import one.sozv.chatkit.call.SozvTenantCallArgs
import one.sozv.chatkit.voice.SozvAgentVoiceActivity
import one.sozv.chatkit.voice.SozvAgentVoicePrewarm
import one.sozv.chatkit.voice.SozvAgentVoiceSession
import R6.c_2
import s.J_2
import Y.D0_2
import Y.Y_2
import Y.w_2
import Y.x0_2

/**
 * Kind picks the action. First and second are cast to the types that action needs.
 */
internal class ProfileSyncTask(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val accept = first as CalendarSyncer
                val pending = second as Y_2<CalendarSyncer?>
                // Pending is cleared only if it still holds this exact syncer, so a newer value
                // set meanwhile survives.
                if (pending.value == accept) pending.value = null
                return Unit
            }
            1 -> {
                val factory = first as ProgressData
                val counter = factory.counter
                val body = second as JsBridge
                // With no current text, a BridgeTask is posted to the listener instead of bumping
                // the counter.
                if (factory.currentText.value as String? == null) {
                    body.listener.post(BridgeTask(body, 2))
                } else {
                    counter.i(counter.h() + 1)
                }
                return Unit
            }
            2 -> {
                val set = first as J_2
                val buf = second as w_2
                val values = set.b
                val keys = set.a
                // With fewer than two entries in keys, maxIndex is negative and nothing is
                // visited.
                val maxIndex = keys.size - 2
                if (maxIndex >= 0) {
                    var i = 0
                    // Each metadata word covers 8 slots; a byte below 0x80 marks an occupied slot.
                    while (true) {
                        var word = keys[i]
                        // Words failing this test are passed over whole. The rest are scanned byte
                        // by byte.
                        if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                            // Count is 8 for every word before maxIndex and 7 for the word at
                            // maxIndex. At i == maxIndex, 0.inv() ushr 31 gives 1.
                            val count = 8 - ((i - maxIndex).inv() ushr 31)
                            for (bit in 0 until count) {
                                if ((word and 0xFFL) < 128L) {
                                    // Word i, byte bit maps to slot i*8+bit; for example, word 2,
                                    // byte 3 is slot 19.
                                    buf.z(values[(i shl 3) + bit])
                                }
                                word = word shr 8
                            }
                            // Only the last word is partial, so a short count ends the scan.
                            if (count != 8) return Unit
                        }
                        if (i == maxIndex) return Unit
                        i += 1
                    }
                }
                return Unit
            }
            3 -> {
                val text = first as ProfileSync.Group
                val value = second as c_2
                // Each ordinal syncs one section. An ordinal above 7 throws.
                when (text.ordinal) {
                    0 -> {
                        val publicApiKey = ProfileSync.extractNameTuple(value)
                        OnboardingStore.update(
                            ActionLambda(
                                19,
                                publicApiKey.second,
                                value,
                                publicApiKey.first
                            )
                        )

                    }


                    1 -> {
                        // An empty name is ignored, so a sync never blanks the stored name.
                        val iteratorIndex = value.s("name", "").takeIf { if(it.length > 0) true else false }
                        if (iteratorIndex != null) {
                            val publicServerEnabled = OnboardingStore.current()
                            OnboardingStore.save(publicServerEnabled.copy(name = iteratorIndex))
                        }

                    }

                    2 -> {
                        // A language not in supportedLanguages is dropped. Each key is written
                        // independently in one apply.
                        val fcmToken = value.s("lang", "").takeIf { if (it in AppLanguage.supportedLanguages) true else false }
                        val serverLocation = value.s("ui_lang", "").takeIf { if (it in AppLanguage.supportedLanguages) true else false }
                        val preferences = AppLanguage.preferences()
                        val edit: SharedPreferences.Editor = preferences.edit()
                        if (serverLocation != null) {
                            edit.putString("ui_lang", serverLocation)
                            AppLanguage.userLanguage.value = serverLocation
                        }
                        if (fcmToken != null) {
                            edit.putString("lang", fcmToken)
                            AppLanguage.storedLanguage.value = fcmToken
                        }
                        edit.apply()
                    }

                    3 -> {
                        // A missing or non-boolean flag reads as false. Done is only ever set to
                        // true here, never reset.
                        val settingsStore = try { value.b("onboarding_done") } catch (e: Exception) { false }
                        if (settingsStore) {
                            val publicServerPort = OnboardingStore.current()
                            OnboardingStore.save(publicServerPort.copy(done = true))
                        }
                    }

                    4 -> {
                        // Every key under home is optional. An absent key leaves its stored value
                        // alone.
                        val settingsStoreKey = value.p("home")
                        if (settingsStoreKey != null) {
                            HomePrefs.getPrefs().edit().run {
                                val today = HomePrefs.parseStringSet(settingsStoreKey, "today")
                                if (today != null) {
                                    HomePrefs.dismissedIds.value = today
                                    putStringSet("home-today", today)
                                }
                                val today_off = HomePrefs.parseStringSet(settingsStoreKey, "today_off")
                                if (today_off != null) {
                                    HomePrefs.pinnedIds.value = today_off
                                    putStringSet("home-today-off", today_off)
                                }
                                val size = settingsStoreKey.p("size")
                                if (size != null) {
                                    // Old size: keys are removed using the overrides read before
                                    // the new map is assigned. Sizes missing from the incoming map
                                    // are dropped.
                                    HomePrefs.getSizeOverrides().keys.forEach { remove("size:$it") }
                                    val map = LinkedHashMap<String, String>()
                                    for (name in size.keys()) {
                                        // Non-string size values are read through s with an empty
                                        // default.
                                        map[name] = size.s(name, "")
                                    }
                                    HomePrefs.sizeOverrides.value = map
                                    for ((key, value) in HomePrefs.getSizeOverrides()) {
                                        putString("size:$key", value)
                                    }
                                }
                                val defaultCell = settingsStoreKey.p("blocks")
                                if (defaultCell != null) {
                                    HomePrefs.defaultSize.value = DEFAULT.edgeSplineAlt(defaultCell)
                                    // Blocks are stored as the toString of the map, not as JSON.
                                    putString("blocks", HomePrefs.defaultSize.value.toMap().toString())
                                }
                                apply()
                            }
                            // Hidden ids go to the InstalledApps prefs in a separate edit, outside
                            // the home batch.
                            val filter_sphere_ids = HomePrefs.parseStringSet(settingsStoreKey, "hidden")
                            if (filter_sphere_ids != null) {
                                InstalledApps.hiddenIds.value = filter_sphere_ids
                                InstalledApps.getPrefs().edit().putStringSet("home-hidden", filter_sphere_ids).apply()
                            }
                        }
                    }
                    5 -> {
                        val tourPrefs = value.p("tour")
                        if (tourPrefs != null) {
                            TourManager.loadPreferences()
                            TourManager.getPreferences().edit().run {
                                // Each tour flag is written only when its key is present. A
                                // non-boolean value reads as false.
                                if (tourPrefs.has("done")) putBoolean("done", try { tourPrefs.b("done") } catch (e: Exception) { false })
                                if (tourPrefs.has("mute")) {
                                    TourManager.muted.value = try { tourPrefs.b("mute") } catch (e: Exception) { false }
                                    putBoolean("mute", TourManager.isMuted())
                                }
                                if (tourPrefs.has("tips_off")) {
                                    // Incoming tips_off is inverted into tipsEnabled, then
                                    // inverted back and stored as tips-off.
                                    val enabled = !try { tourPrefs.b("tips_off") } catch (e: Exception) { false }
                                    TourManager.tipsEnabled.value = enabled
                                    putBoolean("tips-off", !TourManager.tipsEnabled.value)
                                }
                                apply()
                            }
                            // hint_plus can only mark the hint shown, never clear it.
                            val hintPlus = try { tourPrefs.b("hint_plus") } catch (e: Exception) { false }
                            if (hintPlus) HomePrefs.markHintPlusShown()
                        }
                    }
                    6 -> {
                        val spheresPrefs = value.p("spheres")
                        if (spheresPrefs != null) {
                            // The incoming map replaces all label overrides. Entries absent from
                            // it are lost.
                            val map = LinkedHashMap<String, String>()
                            for (name in spheresPrefs.keys()) {
                                map[name] = spheresPrefs.s(name, "")
                            }
                            InstalledApps.labelOverrides.value = map
                            InstalledApps.getPrefs().edit().putString("spheres", c_2(map).toString()).apply()
                        }
                    }
                    7 -> {
                        val builderValue = value.p("builder")
                        if (builderValue != null) {
                            // Brain must be one of EFFORTS and effort must match an option key. An
                            // invalid value leaves the stored one unchanged.
                            val preferredBrain = builderValue.s("brain", "").takeIf { if(it in EffortSettings.EFFORTS) true else false }
                            if (preferredBrain != null) {
                                OnboardingData.getAppContext().getSharedPreferences("dalnetor.builder", 0).edit().putString("brain", preferredBrain).apply()
                            }
                            val preferredEffort = builderValue.s("effort", "")
                            val options = EffortSettings.getEffortOptions()
                            val preferredEffortValid = if(options.any { it.key == preferredEffort }) preferredEffort else null
                            if (preferredEffortValid != null) {
                                OnboardingData.getAppContext().getSharedPreferences("dalnetor.builder", 0).edit().putString("effort", preferredEffortValid).apply()
                            }
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            4 -> {
                val view = (first as b_2).n
                val ctx = second
                val writer = view.c
                var result: Collection<Any?> = emptyList()
                // If view.C is false or ctx is not found, the result is an empty list.
                if (view.C) {
                    // Locate the group, and the slot within it, that holds ctx.
                    val re = writer.e()
                    var pos: g_2? = null
                    try {
                        var level = 0
                        loop@
                        while (level < writer.o) {
                            if (re.l(level)) {
                                val node = re.n(level)
                                // A match is either ctx itself or an x0_2 whose a field is ctx.
                                if (node === ctx || (node as? x0_2)?.a === ctx) {
                                    pos = g_2(level, null)
                                    break@loop
                                }
                            }
                            val groups = re.b
                            val start = D0_2.c(groups, level)
                            val next = level + 1
                            // Groups use five ints each. The slot end is field 4 of the next
                            // group, or re.e for the last; level 2 reads groups[19].
                            val end = if (next < re.c) groups[next * 5 + 4] else re.e
                            for (slot in 0 until end - start) {
                                val slotValue = re.h(level, slot)
                                if (slotValue === ctx || (slotValue as? x0_2)?.a === ctx) {
                                    pos = g_2(level, slot)
                                    break@loop
                                }
                            }
                            level = next
                        }
                    } finally {
                        // re.c() runs in finally, so it is called even when the scan throws.
                        re.c()
                    }

                    if (pos != null) {
                        val objLocation = pos.a
                        val slotIndex = pos.b
                        // view.C is checked again before a second reader is opened.
                        if (view.C) {
                            val reader = writer.e()
                            try {
                                result = d_2.h(reader, objLocation, slotIndex)
                            } finally {
                                reader.c()
                            }
                        }
                        // view.G() is appended only when a position was found.
                        result = result + view.G()
                    }
                }
                return result
            }
            5 -> {
                return SozvAgentVoiceActivity.handleText(first as SozvAgentVoiceSession, second as String)
            }
            else -> {
                return SozvAgentVoicePrewarm.warmUp(first as SozvTenantCallArgs, second as Context)
            }
        }
    }
}
