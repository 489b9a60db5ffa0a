package app.family.ui

import app.home.AccountRequest

/**
 * One callback type serves several events, chosen by kind; each branch casts arg to its own type
 * and throws ClassCastException on a mismatch.
 */
class ViewModelCallback(
    val owner: ChatViewModel,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                owner.executor.execute(RetryRunnable(owner, 0))
                ChatScreenStatus.ready = true
                return DisposeAction(0, owner)
            }

            1 -> {
                val it = arg as String
                owner.levelValue.value = it
                return Unit
            }

            2 -> {
                val nxt = arg as String
                owner.pickPrompt(nxt)
                return Unit
            }

            3 -> {
                val nxt = arg as String
                owner.pickPrompt(nxt)
                return Unit
            }

            4 -> {
                val v = arg as AccountRequest
                owner.shareRequirements = v
                owner.applyShare()
                return Unit
            }

            5 -> {
                val project = arg as Draft
                owner.projectValue.value = project
                owner.levelOverride.value = null
                owner.sizeOverride.value = null
                owner.selectedVersion = 1
                // The loading flag keeps at most one delayed RetryRunnable(owner, 1) pending,
                // posted 2000 ms later.
                if (!owner.loading) {
                    owner.loading = true
                    owner.mainHandler.postDelayed(RetryRunnable(owner, 1), 2000L)
                }
                return Unit
            }

            6 -> {
                val req = arg as Draft
                owner.chatBusy = false
                owner.projectValue.value = req
                owner.chatSteps.value = emptyList<ChatThinkingStep>()
                val latest = req.connections.lastOrNull()
                // A draft with no versions keeps the current selection.
                owner.selectedVersion = latest?.number ?: owner.selectedVersion
                if (!owner.loading) {
                    owner.loading = true
                    owner.mainHandler.postDelayed(RetryRunnable(owner, 1), 2000L)
                }
                return Unit
            }

            7 -> {
                val req = arg as Draft
                val vers = req.connections
                owner.lastLoadedId = null
                val previous = owner.project
                // Switching to another draft drops the per-draft overrides
                if (previous?.id != req.id) {
                    owner.levelOverride.value = null
                    owner.sizeOverride.value = null
                }
                owner.projectValue.value = req
                owner.pickPrompt(req.prompt)
                // Prefer the last version if it is still generating, otherwise the newest ready
                // one, then the last one, and 1 when the list is empty.
                var generating = vers.lastOrNull()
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
                owner.selectedVersion = generating?.number ?: 1
                owner.draft.value = req.version
                if (vers.isNotEmpty()) {
                    for (entry in vers) {
                        if (entry.isGenerating()) {
                            // Only the first generating version matters; if a poll is already
                            // pending, none is added and refreshChat is skipped.
                            if (owner.loading) return Unit
                            owner.loading = true
                            owner.mainHandler.postDelayed(RetryRunnable(owner, 1), 2000L)
                            return Unit
                        }
                    }
                }
                // The chat is refreshed only when no version is generating.
                owner.refreshChat()
                return Unit
            }

            else -> {
                // A version number absent from the current draft's connections is ignored.
                val version = arg as Int
                val draft = owner.project
                if (draft != null) {
                    val versions = draft.connections
                    if (versions.isNotEmpty()) {
                        for (entry in versions) {
                            if (entry.number == version) {
                                owner.versionValue.value = version
                                owner.chatSteps.value = emptyList<ChatThinkingStep>()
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
