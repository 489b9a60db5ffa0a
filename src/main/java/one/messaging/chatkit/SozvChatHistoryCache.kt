/*
 * Caches recent chat messages as one JSON array file per user and chat in the app cache directory.
 * Reads run on the caller's thread, while every write goes through one background thread in
 * submission order. writeHistory and storeHistory replace the file with the newest MAX entries,
 * and upsert merges one message by id into what is already on disk. Failures are only logged, so a
 * failed read looks the same as an empty cache.
 */
package one.messaging.chatkit

import android.content.Context
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.Executors
import kotlin.math.max

internal object SozvChatHistoryCache {
    const val MAX = 40

    /**
     * Because this executor has a single thread, upsert's read sees every write that was queued
     * before it.
     */
    private val io = Executors.newSingleThreadExecutor()
    private const val TAG = "SozvChatHistoryCache"
    private const val DIR = "acme-chat-history"

    // One cache file per user and chat, named by a truncated SHA-256 of both ids.
    private fun file(context: Context, userId: Long, chatId: String): File? {
        // A blank chat id has no file, so read returns null and writes do nothing.
        if (chatId.isBlank()) return null
        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest("$userId:$chatId".toByteArray(Charsets.UTF_8))
        // Keeps the first 40 of the 64 hex characters.
        val hex = digest.joinToString(separator = "") { "%02x".format(it) }.substring(0, 40)
        val root = File(context.applicationContext.cacheDir, DIR)
        return File(root, "$hex.json")
    }

    /**
     * Returns null for a blank chat id, a missing file, an empty array or unreadable JSON; the
     * early returns leave read itself because runCatching is inline.
     */
    fun read(context: Context, userId: Long, chatId: String): JSONArray? = runCatching {
        val f = file(context, userId, chatId) ?: return null
        if (!f.isFile) return null
        val arr = JSONArray(f.readText())
        if (arr.length() > 0) arr else null
    }.onFailure { Log.w(TAG, "read failed", it) }.getOrNull()

    // Keeps only the newest MAX entries.
    fun writeHistory(context: Context, userId: Long, chatId: String, messages: JSONArray) {
        // Assumes oldest-first order: with 55 messages start is 15, so indices 15 to 54 are kept.
        val start = max(0, messages.length() - MAX)
        val trimmed = JSONArray()
        for (i in start until messages.length()) {
            messages.opt(i)?.let { trimmed.put(it) }
        }
        save(context, userId, chatId, trimmed)
    }

    // Replaces the cached message with the same id, or adds it, keeping the list sorted by id.
    fun upsert(context: Context, userId: Long, chatId: String, message: JSONObject) {
        // Messages without a positive numeric id are ignored, since the merge matches on id.
        val cid = try { message.getLong("id") } catch (e: Exception) { 0L }
        if (cid <= 0) return
        val ctx = context.applicationContext
        io.execute {
            val arr = read(ctx, userId, chatId) ?: JSONArray()
            var replaced = false
            val out = mutableListOf<JSONObject>()
            for (i in 0 until arr.length()) {
                val m = arr.optJSONObject(i) ?: continue
                val mid = try { m.getLong("id") } catch (e: Exception) { 0L }
                if (mid == cid) {
                    out.add(message)
                    replaced = true
                } else out.add(m)
            }
            if (!replaced) out.add(message)
            // Entries that lack an id sort as 0, so takeLast drops them first.
            if (out.size > 1) out.sortBy { try { it.getLong("id") } catch (e: Exception) { 0L } }
            val trimmed = JSONArray()
            out.takeLast(MAX).forEach { trimmed.put(it) }
            writeNow(ctx, userId, chatId, trimmed)
        }
    }

    private fun save(context: Context, userId: Long, chatId: String, arr: JSONArray) {
        val ctx = context.applicationContext
        // Round-trips through text so the queued write uses a snapshot that later changes the
        // caller makes to arr cannot affect.
        val clone = JSONArray(arr.toString())
        io.execute { writeNow(ctx, userId, chatId, clone) }
    }

    // Writes to a temporary file first, then moves it over the cache file.
    private fun writeNow(context: Context, userId: Long, chatId: String, arr: JSONArray) {
        runCatching {
            val f = file(context, userId, chatId) ?: return
            f.parentFile?.mkdirs()
            val tmp = File(f.parentFile, f.name + ".tmp")
            tmp.writeText(arr.toString())
            // If renaming over the existing file fails, the old file is deleted and the rename is
            // tried again.
            if (!tmp.renameTo(f)) {
                f.delete()
                tmp.renameTo(f)
            }
        }.onFailure { Log.w(TAG, "write failed", it) }
    }

    /** Saves a loaded history page for [userId] and [chatId]. */
    @JvmStatic
    fun storeHistory(context: Context, userId: Long, chatId: String, messages: JSONArray) {
        writeHistory(context, userId, chatId, messages)
    }
}
