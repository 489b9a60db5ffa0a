/*
 * Runs a Camera2 preview into a TextureView and exposes its progress as Compose state. startCamera
 * checks permission, picks a lens by facing and a preview size near 720p, starts a HandlerThread
 * and opens the camera with SelfieCameraStateCallback, whose events arrive on that thread.
 * stopCamera unwinds this in order: queued frame checks, capture session, device, then thread.
 * Frame checks run on a single-thread executor, and the pending flag stops a new check from being
 * queued while one is marked pending.
 */
package app.onboarding

import android.content.pm.PackageManager
import androidx.compose.runtime.mutableStateOf

import android.Manifest
import android.content.Context
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.TextureView
import app.paywall.TaskRunnable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.abs

class SelfieCamera(
    val context: Context
) {
    @JvmField
    var textureView: TextureView? = null
    var cameraDevice: CameraDevice? = null
    var captureSession: CameraCaptureSession? = null
    var cameraThread: HandlerThread? = null
    var cameraHandler: Handler? = null
    @JvmField
    @Volatile var pending: Boolean = false
    var opening: Boolean = false

    @JvmField
    val state = mutableStateOf(CameraState.Starting)

    @JvmField
    val readyState = mutableStateOf(false)

    val permissionGranted = mutableStateOf(false)

    /**
     * Long side over short side, so it is at least 1 in either orientation; the start value is
     * 1280/720.
     */
    val aspectRatio = mutableStateOf(1.7777778f)

    val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager

    var useFrontCamera: Boolean = true

    var previewSize: Size = Size(1280, 720)

    @JvmField
    val mainHandler = Handler(Looper.getMainLooper())
    val executor: ExecutorService = Executors.newSingleThreadExecutor()
    /** Checks the current preview frame for a centred face, one check at a time, off the main thread. */
    @JvmField
    val stopRunnable = Runnable {
        val frame = textureView?.bitmap
        if (frame != null && !pending) {
            pending = true
            executor.execute(TaskRunnable(4, this, frame))
        }
    }

    @get:JvmName("isReady")
    val ready: Boolean
        get() = readyState.value

    val currentState: CameraState
        get() = state.value

    fun startCamera() {
        val manager = cameraManager
        // Each guard returns without touching state; a held cameraDevice blocks a second open.
        if (opening) return
        if (!permissionGranted.value) return
        if (cameraDevice != null) return

        val perm = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        // A denied result marks the state Denied before any camera lookup.
        if (perm != PackageManager.PERMISSION_GRANTED) {
            state.value = CameraState.Denied
            return
        }

        val targetFacing = if (useFrontCamera) CameraMetadata.LENS_FACING_FRONT else CameraMetadata.LENS_FACING_BACK

        // Find camera ID for facing, falling back to the first camera
        val cameraId = runCatching {
            manager.cameraIdList.firstOrNull { id ->
                val chars = manager.getCameraCharacteristics(id)
                val facing = chars.get(CameraCharacteristics.LENS_FACING)
                facing == targetFacing
            } ?: manager.cameraIdList.first()
        }.getOrNull() ?: run {
            state.value = CameraState.None
            return
        }

        // Without a view or an available surface the call just returns, leaving state as it was.
        val tv = textureView ?: return
        if (!tv.isAvailable) return

        val outputSizes = runCatching {
            manager.getCameraCharacteristics(cameraId)
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?.getOutputSizes(SurfaceTexture::class.java)
        }.getOrNull() ?: emptyArray()

        // If the camera reports no sizes, or none fit within 1920x1080, the 1280x720 fallback is
        // used unchecked.
        val sizes = outputSizes.filter { it.width <= 1920 && it.height <= 1080 }
        // Prefer the size whose pixel count is closest to 720p
        val targetPixels = 1280 * 720
        // Example: 1920x1080, 1280x720 and 960x720 are 1,152,000, 0 and 230,400 pixels away from
        // 921,600, so 1280x720 wins; on a tie the first listed size is kept.
        val selected = sizes.minByOrNull { size ->
            val pixels = size.width * size.height
            abs(pixels - targetPixels)
        } ?: Size(1280, 720)

        previewSize = selected
        aspectRatio.value = maxOf(selected.width, selected.height).toFloat() /
                minOf(selected.width, selected.height).toFloat()

        // Each start gets its own HandlerThread; openCamera delivers its callbacks on this
        // thread's Handler.
        val thread = HandlerThread("sampleapp.selfie")
        thread.start()
        cameraThread = thread
        cameraHandler = Handler(thread.looper)

        val result = runCatching {
            manager.openCamera(cameraId, SelfieCameraStateCallback(this), cameraHandler)
        }

        // If openCamera throws, the new thread is quit and both handles are cleared so a later
        // start does not find them, and state becomes None.
        result.exceptionOrNull()?.let { t ->
            Log.w("Selfie", t.toString())
            thread.quitSafely()
            cameraThread = null
            cameraHandler = null
            state.value = CameraState.None
        }
    }

    fun stopCamera() {
        // Queued frame checks are removed first; each close is wrapped in runCatching so that one
        // failure does not stop the rest of the teardown.
        mainHandler.removeCallbacks(stopRunnable)
        runCatching { captureSession?.close() }.getOrNull()
        captureSession = null
        runCatching { cameraDevice?.close() }.getOrNull()
        cameraDevice = null
        cameraThread?.quitSafely()
        cameraThread = null
        cameraHandler = null
    }
}
