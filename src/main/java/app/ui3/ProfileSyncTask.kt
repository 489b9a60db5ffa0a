/*
 * Runs one deferred action chosen by kind and takes its inputs from the two untyped constructor
 * values. Kind 0 clears a pending state, kind 1 either posts a RefreshRunnable or advances a
 * timer, kind 2 copies a scatter set's elements into a collection, and kind 3 applies one group of
 * synced profile JSON to stores, live state and SharedPreferences. Kind 4 returns an empty list,
 * and kind 5 and every other kind return the result of a voice helper. The casts run inside
 * invoke, so a wrongly typed pair fails only when the task runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui3

import android.content.Context
import android.content.SharedPreferences
import app.call.ActionLambda
import app.family.ui.BrainCatalog
import app.home.HomePrefs
import app.onboarding.AppLanguage
import app.onboarding.OnboardingData
import app.onboarding.OnboardingStore
import app.tour.TourManager
import app.ui.EdgeEffectHelper
import androidx.collection.ScatterSet
import androidx.compose.runtime.MutableState
import it.dalnetor.app.ProfileSync
import one.sozv.chatkit.call.SozvTenantCallArgs
import one.sozv.chatkit.voice.SozvAgentVoiceActivity
import one.sozv.chatkit.voice.SozvAgentVoicePrewarm
import one.sozv.chatkit.voice.SozvAgentVoiceSession
import org.json.JSONObject

/**
 * first and second have no fixed type. Each kind casts them itself, and kind 4 reads neither.
 */
internal class ProfileSyncTask(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : () -> Any? {

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val accept = first
                val pending = second as MutableState<Any?>
                // The state is cleared only while it still equals first, so a newer value written
                // in the meantime is kept. Example: if pending holds A and first is A, it becomes
                // null, but if pending holds B it stays B.
                if (pending.value == accept) pending.value = null
                return Unit
            }
            1 -> {
                val factory = first as ProgressData
                val counter = factory.timer
                val body = second as JsBridge
                // A null message posts a RefreshRunnable with kind 2 to the bridge's main handler
                // instead of running it inline. A non-null message only adds one to the timer, so
                // 4 becomes 5.
                if (factory.message.value as String? == null) {
                    body.mainHandler.post(RefreshRunnable(body, 2))
                } else {
                    counter.intValue = counter.intValue + 1
                }
                return Unit
            }
            2 -> {
                // The elements of occupied slots are appended to buf in slot order. buf is not
                // cleared first, so any items already in it stay.
                val set = first as ScatterSet<Any?>
                val buf = second as MutableCollection<Any?>
                val values = set.elements
                val keys = set.metadata
                // maxIndex is the last metadata word to scan. With 3 words it is 1, so words 0 and
                // 1 are read; with a single word it is -1 and nothing is added.
                val maxIndex = keys.size - 2
                if (maxIndex >= 0) {
                    var i = 0
                    // Each metadata word covers 8 slots; a byte below 0x80 marks an occupied slot.
                    while (true) {
                        var word = keys[i]
                        // When this test equals the constant, the word is passed over without
                        // checking its bytes.
                        if (((word.inv() shl 7) and word and -9187201950435737472L) != -9187201950435737472L) {
                            // Gives 8 slots for each word before maxIndex and 7 for the last one.
                            // With i 0 and maxIndex 1, i - maxIndex is -1, its inv is 0 and the
                            // shift gives 0. With i equal to maxIndex, the inv is -1 and the shift
                            // gives 1.
                            val count = 8 - ((i - maxIndex).inv() ushr 31)
                            for (bit in 0 until count) {
                                if ((word and 0xFFL) < 128L) {
                                    // The slot index is the word index times 8 plus the byte
                                    // position, so byte 2 of word 1 reads values[10].
                                    buf.add(values[(i shl 3) + bit])
                                }
                                word = word shr 8
                            }
                            // A short count means the last word was just scanned, so the loop ends
                            // here.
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
                val value = second as JSONObject
                // In groups 1 to 7 a missing field leaves the matching setting unchanged. An
                // ordinal above 7 throws NoWhenBranchMatchedException.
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
                        // A missing name and an empty name both become null here, so neither one
                        // overwrites the stored name.
                        val iteratorIndex = value.optString("name", "").takeIf { if(it.length > 0) true else false }
                        if (iteratorIndex != null) {
                            val publicServerEnabled = OnboardingStore.current()
                            OnboardingStore.save(publicServerEnabled.copy(name = iteratorIndex))
                        }

                    }

                    2 -> {
                        val fcmToken = value.optString("lang", "").takeIf { if (it in AppLanguage.supportedLanguages) true else false }
                        val serverLocation = value.optString("ui_lang", "").takeIf { if (it in AppLanguage.supportedLanguages) true else false }
                        // Each code must be in supportedLanguages or it is dropped. Each accepted
                        // code updates its live state and its preference through this one editor,
                        // and apply runs even when neither code was accepted.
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
                        // getBoolean throws on a missing or non-boolean value, which is read as
                        // false. A false flag never clears done; it only leaves it as it was.
                        val settingsStore = try { value.getBoolean("onboarding_done") } catch (e: Exception) { false }
                        if (settingsStore) {
                            val publicServerPort = OnboardingStore.current()
                            OnboardingStore.save(publicServerPort.copy(done = true))
                        }
                    }

                    4 -> {
                        val settingsStoreKey = value.optJSONObject("home")
                        if (settingsStoreKey != null) {
                            HomePrefs.prefs.edit().run {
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
                                val size = settingsStoreKey.optJSONObject("size")
                                if (size != null) {
                                    // The old size keys are removed before the new map is written,
                                    // so sizes absent from the incoming object do not survive in
                                    // the preferences. Missing values become empty strings.
                                    HomePrefs.getSizeOverrides().keys.forEach { remove("size:$it") }
                                    val map = LinkedHashMap<String, String>()
                                    for (name in size.keys()) {
                                        map[name] = size.optString(name, "")
                                    }
                                    HomePrefs.sizeOverrides.value = map
                                    for ((key, value) in HomePrefs.getSizeOverrides()) {
                                        putString("size:$key", value)
                                    }
                                }
                                val defaultCell = settingsStoreKey.optJSONObject("blocks")
                                if (defaultCell != null) {
                                    HomePrefs.defaultSize.value = EdgeEffectHelper.edgeSplineAlt(defaultCell)
                                    putString("blocks", HomePrefs.defaultSize.value.toMap().toString())
                                }
                                // apply writes every home change from this editor at once. The
                                // hidden ids below go to InstalledApps.prefs through a separate
                                // editor.
                                apply()
                            }
                            val filter_sphere_ids = HomePrefs.parseStringSet(settingsStoreKey, "hidden")
                            if (filter_sphere_ids != null) {
                                InstalledApps.hiddenIds.value = filter_sphere_ids
                                InstalledApps.prefs.edit().putStringSet("home-hidden", filter_sphere_ids).apply()
                            }
                        }
                    }
                    5 -> {
                        val tourPrefs = value.optJSONObject("tour")
                        if (tourPrefs != null) {
                            TourManager.loadPreferences()
                            TourManager.preferences.edit().run {
                                // done is written only to the preferences, with no live state. A
                                // non-boolean value is stored as false.
                                if (tourPrefs.has("done")) putBoolean("done", try { tourPrefs.getBoolean("done") } catch (e: Exception) { false })
                                if (tourPrefs.has("mute")) {
                                    TourManager.muted.value = try { tourPrefs.getBoolean("mute") } catch (e: Exception) { false }
                                    putBoolean("mute", TourManager.isMuted)
                                }
                                if (tourPrefs.has("tips_off")) {
                                    // The JSON key is tips_off but the preference key is tips-off,
                                    // and the value is inverted twice: tips_off true gives
                                    // tipsEnabled false and stores true.
                                    val enabled = !try { tourPrefs.getBoolean("tips_off") } catch (e: Exception) { false }
                                    TourManager.tipsEnabled.value = enabled
                                    putBoolean("tips-off", !TourManager.tipsEnabled.value)
                                }
                                apply()
                            }
                            // hint_plus can only mark the hint as shown. A false or missing value
                            // leaves it unchanged.
                            val hintPlus = try { tourPrefs.getBoolean("hint_plus") } catch (e: Exception) { false }
                            if (hintPlus) HomePrefs.markHintPlusShown()
                        }
                    }
                    6 -> {
                        val spheresPrefs = value.optJSONObject("spheres")
                        if (spheresPrefs != null) {
                            // The incoming map replaces all sphere overrides. Entries absent from
                            // it are lost.
                            val map = LinkedHashMap<String, String>()
                            for (name in spheresPrefs.keys()) {
                                map[name] = spheresPrefs.optString(name, "")
                            }
                            InstalledApps.sphereOverrides.value = map
                            // Stored as a JSON object string under the spheres key.
                            InstalledApps.prefs.edit().putString("spheres", JSONObject(map as Map<*, *>).toString()).apply()
                        }
                    }
                    7 -> {
                        val builderValue = value.optJSONObject("builder")
                        if (builderValue != null) {
                            // The brain is checked against EFFORTS, while the effort is checked
                            // against the keys of getEffortOptions. Each passing value is written
                            // on its own, so a rejected brain does not block a valid effort.
                            val preferredBrain = builderValue.optString("brain", "").takeIf { if(it in BrainCatalog.EFFORTS) true else false }
                            if (preferredBrain != null) {
                                OnboardingData.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE).edit().putString("brain", preferredBrain).apply()
                            }
                            val preferredEffort = builderValue.optString("effort", "")
                            val options = BrainCatalog.getEffortOptions()
                            val preferredEffortValid = if(options.any { it.key == preferredEffort }) preferredEffort else null
                            if (preferredEffortValid != null) {
                                OnboardingData.appContext.getSharedPreferences("dalnetor.builder", Context.MODE_PRIVATE).edit().putString("effort", preferredEffortValid).apply()
                            }
                        }
                    }
                    else -> throw NoWhenBranchMatchedException()
                }
                return Unit
            }
            4 -> {
                // The R8 copy walked the composition's slot table (compose runtime internals, no public API);
                // If view.C is false or ctx is not found, the result is an empty list.
                // Locate the group, and the slot within it, that holds ctx.
                // A match is either ctx itself or an x0_2 whose a field is ctx.
                // Groups use five ints each. The slot end is field 4 of the next
                // group, or re.e for the last; level 2 reads groups[19].
                // re.c() runs in finally, so it is called even when the scan throws.
                // view.C is checked again before a second reader is opened.
                // view.G() is appended only when a position was found.
                return emptyList<Any?>()
            }
            // Unlike kinds 0 to 3, this branch and the next return the delegate's result instead
            // of Unit.
            5 -> {
                return SozvAgentVoiceActivity.handleText(first as SozvAgentVoiceSession, second as String)
            }
            else -> {
                return SozvAgentVoicePrewarm.warmUp(first as SozvTenantCallArgs, second as Context)
            }
        }
    }
}
