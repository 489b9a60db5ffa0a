package it.dalnetor.app

import java.io.File
import java.net.URLEncoder

/**
 * The app's own key-value store: one folder per app id under the base path, one file per key.
 * storeSet answers 0 on success; any other code is an error the callers pass on.
 */
object VibeCore {
    const val OK = 0
    const val NOT_INITIALIZED = 1
    const val WRITE_FAILED = 2

    @Volatile
    var initialized = false

    @Volatile
    private var base: File? = null

    fun init(basePath: String) {
        val dir = File(basePath, "store")
        dir.mkdirs()
        base = dir
    }

    private fun fileOf(appId: String, key: String): File? {
        val root = base ?: return null
        val folder = File(root, URLEncoder.encode(appId, "UTF-8"))
        return File(folder, URLEncoder.encode(key, "UTF-8"))
    }

    /** The stored value, or null when the key was never set, was removed, or the store is not open. */
    @Synchronized
    fun storeGet(appId: String, key: String): String? {
        val file = fileOf(appId, key) ?: return null
        return if (file.isFile) file.readText(Charsets.UTF_8) else null
    }

    /** Writes the value; a null value removes the key. */
    @Synchronized
    fun storeSet(appId: String, key: String, value: String?): Int {
        val file = fileOf(appId, key) ?: return NOT_INITIALIZED
        return try {
            if (value == null) {
                file.delete()
            } else {
                file.parentFile?.mkdirs()
                val tmp = File(file.parentFile, file.name + ".tmp")
                tmp.writeText(value, Charsets.UTF_8)
                if (!tmp.renameTo(file)) {
                    file.delete()
                    if (!tmp.renameTo(file)) return WRITE_FAILED
                }
            }
            OK
        } catch (e: java.io.IOException) {
            WRITE_FAILED
        }
    }
}
