/*
 * Renders the node-binding QR code into a bitmap, or yields null on any encoding failure.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

object LogConfigUtil {
    /** A QR code of the binding URL followed by the node ID, or null when it can't be made. */
    @JvmStatic
    fun getQrCode(nodeID: String): Bitmap? {
        return try {
            // The code is drawn at 400 × 400 px, one int per pixel.
            val size = 400
            // An empty NODE_REDIRECT_URL leaves only the node ID in the code.
            val matrix = QRCodeWriter().encode(APPConfig.NODE_REDIRECT_URL + nodeID, BarcodeFormat.QR_CODE, size, size)
            // Pixels are row-major, as createBitmap expects: index it maps to x = it % 400 and y =
            // it / 400, so 401 is (1, 1).
            val pixels = IntArray(size * size) { if (matrix.get(it % size, it / size)) Color.BLACK else Color.WHITE }
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
