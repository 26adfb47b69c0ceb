/*
 * Resolves paths under the files dir and content URIs for sharing them; init stores the
 * Application as a fallback context.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * App folders under the files dir, handed out to other apps through the FileProvider
 * "<packageName>.fileprovider".
 */
object FileUtil {
    private var app: Application? = null

    @JvmStatic
    fun init(app: Application) {
        this.app = app
    }

    /** The path of a sub-folder of the files dir; callers create it when they need it. */
    @JvmStatic
    fun getDirPath(ctx: Context?, sub: String): String {
        // Context precedence is ctx, then the stored Application, then AppContextHolder; for
        // example (null, "jarvis_log") gives <filesDir>/jarvis_log.
        val base = (ctx ?: app ?: AppContextHolder.getContext()).filesDir
        return File(base, sub).absolutePath
    }

    @JvmStatic
    fun getUriForFile(file: File, ctx: Context): Uri {
        // The authority must match a provider declared in the manifest, and the file must lie
        // under that provider's configured paths, or FileProvider throws IllegalArgumentException.
        return FileProvider.getUriForFile(ctx, ctx.packageName + ".fileprovider", file)
    }
}
