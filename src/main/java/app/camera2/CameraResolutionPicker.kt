/*
 * Lists the output sizes a camera offers for ImageReader and picks the largest one that fits
 * within 3840x2160, or else holds a fixed list of dialog items built by the Context-only
 * constructor. Both constructors fill the same sizes list, but chooseResolution casts every
 * element to Size, so it needs the list built by the camera constructor.
 */
package app.camera2

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.ImageReader
import android.util.Log
import android.util.Size
import app.R
import app.billing.ProductPresenter
import dialogitem.ResourceDialogItem

/**
 * Class that chooses the optimized resolution for taking a photo
 */
class CameraResolutionPicker {

    /**
     * Declared as List<*> so one field can hold either kind of list; the reader casts the
     * elements, as chooseResolution does.
     */
    @JvmField
    val sizes: List<*>

    constructor(context: Context, mCameraID: String) {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        val characteristics = cameraManager.getCameraCharacteristics(mCameraID)
        // The !! operators here and below throw if the camera reports no stream configuration map
        // or no ImageReader sizes.
        val map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        sizes = listOf(*map.getOutputSizes(ImageReader::class.java)!!)
    }

    fun chooseResolution(): Resolution {
        var maximalWidth = 0
        var maximalHeight = 0
        for (element in sizes) {
            val size = element as Size
            val w = size.width
            val h = size.height
            Log.d(TAG, "trying size: " + w + "x" + h)
            // A size replaces the current best only if it fits both limits and is at least as wide
            // and as tall as the best. For example, 4032x3024, 3840x2160, 1920x1080 yields
            // 3840x2160: the first is too wide and the last is smaller.
            if (w <= MAX_WIDTH && h <= MAX_HEIGHT && w >= maximalWidth && h >= maximalHeight) {
                maximalWidth = w
                maximalHeight = h
            }
        }
        // If no size fits, the first listed size is used even when it exceeds the limits; an empty
        // list leaves the result at 0x0.
        if (maximalWidth == 0 || maximalHeight == 0) {
            if (sizes.size > 0) {
                Log.i(TAG, "fallback to the first frame size")
                val size = sizes[0] as Size
                maximalWidth = size.width
                maximalHeight = size.height
            }
        }
        return Resolution(maximalWidth, maximalHeight)
    }

    constructor(context: Context) {
        val fullPhotoArray = arrayOf(
        R.string.photo_resolution_mode_high,
        R.string.photo_resolution_mode_full,
        R.string.photo_resolution_mode_medium,
        R.string.photo_resolution_mode_low
        )
        val fullPhotoNames = arrayOf(
        R.string.photo_resolution123_high,
        R.string.photo_resolution123_full,
        R.string.photo_resolution123_medium,
        R.string.photo_resolution123_low
        )
        val fullPhotoDrawables = arrayOf(
        app.R.drawable.home3d,
        app.R.drawable.home_modern,
        app.R.drawable.home_simple,
        app.R.drawable.home2d,
        )
        val verifiedArray = arrayOf(
        true,
        true,
        false,
        false
        )
        // Indices 0 to 2 of the parallel arrays become three ResourceDialogItem entries, and a
        // ProductPresenter ends the list.
        sizes = listOf(
        ResourceDialogItem(
            context,
            fullPhotoArray[0],
            fullPhotoNames[0],
            fullPhotoDrawables[0],
            verifiedArray[0],
        ),
        ResourceDialogItem(
            context,
            fullPhotoArray[1],
            fullPhotoNames[1],
            fullPhotoDrawables[1],
            verifiedArray[1],
        ),
        ResourceDialogItem(
            context,
            fullPhotoArray[2],
            fullPhotoNames[2],
            fullPhotoDrawables[2],
            verifiedArray[2],
        ),
        ProductPresenter(context)
        )
    }

    companion object {
        private const val TAG = "HHCameraResolution"
        private const val MAX_WIDTH = 3840
        private const val MAX_HEIGHT = 2160
    }

}
