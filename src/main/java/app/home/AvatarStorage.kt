package app.home

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import app.invite.AvatarSync
import java.io.File

object AvatarStorage {
	/**
	 * This must be assigned before saveAvatar; deleteAvatar checks it itself.
	 */
	lateinit var file: File
	val avatarState = mutableStateOf<Bitmap?>(null)

	/** The avatar file once [file] is set, else null. */
	fun currentFile(): File? = if (::file.isInitialized) file else null

	fun saveAvatar(bytes: ByteArray) {
		// Bytes that don't decode to a bitmap are dropped before anything is written.
		val bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return
		// Write to a temporary file first, then move it into place
		val temp = File(file.parentFile, "avatar.jpg.tmp")
		temp.writeBytes(bytes)
		temp.renameTo(file)
		// State changes go through the main looper, so either method may be called from any
		// thread.
		Handler(Looper.getMainLooper()).post { avatarState.value = bmp }
	}

	/**
	 * Deletes the local avatar file and clears the cached state.
	 * If [queueUpload] is true, queues a deletion for the next sync.
	 */
	fun deleteAvatar(queueUpload: Boolean) {
		if (::file.isInitialized) {
			file.delete()
			Handler(Looper.getMainLooper()).post { avatarState.value = null }
			if (queueUpload && AvatarSync.appContext != null) {
				AvatarSync.getPreferences().edit().putString("pending", "delete").apply()
				AvatarSync.scheduleSync()
			}
		}
	}
}
