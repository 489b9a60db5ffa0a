/*
 * A function object whose kind picks which BuilderViewModel update runs on the single argument,
 * which is cast to the type that kind expects. Kinds 5, 6 and 7 load a Draft into the view model
 * and may post a delayed StateRefreshRunnable(owner, 1), guarded by owner.pending2 so at most one
 * is queued. Kind 0 starts work on the executor.
 */
package app.family.ui

import app.home.AccountRequest

class ViewModelCallback(
    val owner: BuilderViewModel,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                owner.executor.execute(StateRefreshRunnable(owner, 0))
                BuilderSession.active = true
                // Kind 0 is the only branch whose result is not Unit.
                return DisposeAction(0, owner)
            }

            1 -> {
                val it = arg as String
                owner.level.value = it
                return Unit
            }

            2 -> {
                val nxt = arg as String
                owner.setPrompt(nxt)
                return Unit
            }

            // Behaves the same as kind 2.
            3 -> {
                val nxt = arg as String
                owner.setPrompt(nxt)
                return Unit
            }

            4 -> {
                val v = arg as AccountRequest
                owner.shareStyle.value = v
                // The new style is stored before saveSharing runs.
                owner.saveSharing()
                return Unit
            }

            5 -> {
                val project = arg as Draft
                owner.project.value = project
                // Loading a draft resets both overrides and selects version 1.
                owner.levelOverride.value = null
                owner.sizeOverride.value = null
                owner.selectedVersion.value = 1
                // The loading flag keeps at most one delayed StateRefreshRunnable(owner, 1) pending,
                // posted 2000 ms later.
                if (!owner.pending2) {
                    owner.pending2 = true
                    owner.mainHandler.postDelayed(StateRefreshRunnable(owner, 1), 2000L)
                }
                return Unit
            }

            6 -> {
                val req = arg as Draft
                owner.setBusy(false)
                owner.project.value = req
                owner.steps.value = emptyList<Mark>()
                val latest = req.versions.lastOrNull()
                // Selects the number of the last version, e.g. versions 1..3 give 3. With no
                // versions, the current selection stays.
                owner.selectedVersion.value = latest?.number ?: owner.selectedVersion.value
                // Same single-pending guard as kind 5.
                if (!owner.pending2) {
                    owner.pending2 = true
                    owner.mainHandler.postDelayed(StateRefreshRunnable(owner, 1), 2000L)
                }
                return Unit
            }

            7 -> {
                val req = arg as Draft
                val vers = req.versions
                owner.lastId = null
                // Read before project is replaced, so the old draft's id can be compared.
                val previous = owner.currentProject()
                // Switching to another draft drops the per-draft overrides
                if (previous?.id != req.id) {
                    owner.levelOverride.value = null
                    owner.sizeOverride.value = null
                }
                owner.project.value = req
                owner.setPrompt(req.prompt)
                var generating = vers.lastOrNull()
                // If the last version is generating, it stays selected. Otherwise the list is
                // scanned backward for the newest ready version, falling back to the last one.
                // Example: versions 1 (ready) and 2 (not ready or generating) select 1. No
                // versions selects 1.
                if (generating == null || !generating.isGenerating()) {
                    val iterator = vers.listIterator(vers.size)
                    var found: DraftVersion? = null
                    while (iterator.hasPrevious()) {
                        val it = iterator.previous()
                        if (it.isReady()) {
                            found = it
                            break
                        }
                    }
                    generating = found ?: generating
                }
                owner.selectedVersion.value = generating?.number ?: 1
                owner.draft.value = req.builtVersion
                if (vers.isNotEmpty()) {
                    // If any version is generating, the branch returns early, so applyManifest
                    // runs only when none is.
                    for (entry in vers) {
                        if (entry.isGenerating()) {
                            // A refresh is already queued, so this returns without posting another
                            // or applying the manifest.
                            if (owner.pending2) return Unit
                            owner.pending2 = true
                            owner.mainHandler.postDelayed(StateRefreshRunnable(owner, 1), 2000L)
                            return Unit
                        }
                    }
                }
                owner.applyManifest()
                return Unit
            }

            else -> {
                // Any kind other than 0–7 treats the argument as a version number.
                val version = arg as Int
                val draft = owner.currentProject()
                if (draft != null) {
                    val versions = draft.versions
                    if (versions.isNotEmpty()) {
                        for (entry in versions) {
                            // Selection and step clearing happen only if the current draft has a
                            // version with this number. Otherwise nothing changes.
                            if (entry.number == version) {
                                owner.selectedVersion.value = version
                                owner.steps.value = emptyList<Mark>()
                                break
                            }
                        }
                    }
                }
                return Unit
            }
        }
    }
}
