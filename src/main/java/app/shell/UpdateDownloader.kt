/*
 * Downloads an update APK as a Runnable and hands the outcome to the LoadingController on the UI
 * thread. Bytes stream into a per-version file while percentages go to onProgress. After the
 * download, an optional fingerprint check chooses between installDownload and rejectDownload, and
 * any thrown error ends in failDownload.
 */
package app.shell

import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import J.LoadingController
import net.mundonexo.rpg.ActividadPrincipal

/**
 * Baja el APK de la actualización en segundo plano. Si [AppVersion.fingerprint] viene informada, se exige que la
 * huella del archivo bajado coincida antes de entregarlo para instalar.
 */
internal class UpdateDownloader(
    private val host: LoadingController,
    private val update: AppVersion,
    private val onProgress: UpdateProgressCallback,
    private val onReady: UpdateProgressCallback,
) : Runnable {
    override fun run() {
        try {
            val activity = host.context as ActividadPrincipal
            // The folder is created if needed and then emptied, so only this version's APK is left
            // in it.
            val dir = File(activity.cacheDir, "actualizaciones").apply { mkdirs() }
            // Limpia descargas previas
            dir.listFiles()?.forEach { it.delete() }
            val apk = File(dir, "mundonexo-${update.versionCode}.apk")

            val connection = (URL(update.url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 60_000
            }
            val total = connection.contentLengthLong
            connection.inputStream.use { input ->
                apk.outputStream().use { output ->
                    val buffer = ByteArray(128 * 1024)
                    var downloaded = 0L
                    while (true) {
                        val n = input.read(buffer)
                        if (n <= 0) break
                        output.write(buffer, 0, n)
                        downloaded += n
                        // A percentage is posted after every read. For example, 5,000,000 of
                        // 20,000,000 bytes gives 25. It is -1 when the server sends no length.
                        val percent = if (total > 0) (downloaded * 100 / total).toInt() else -1
                        activity.runOnUiThread { onProgress(percent) }
                    }
                }
            }
            connection.disconnect()

            val expected = update.fingerprint
            // The check runs only when a fingerprint was supplied. Lowercasing under Locale.ROOT
            // keeps the comparison independent of the device language.
            if (expected != null && LoadingController.hexDigest(apk)
                != expected.lowercase(Locale.ROOT)
            ) {
                // La huella no coincide: se descarta el archivo.
                apk.delete()
                activity.runOnUiThread { host.rejectDownload(onReady) }
                return
            }

            activity.runOnUiThread { host.installDownload(apk, onReady) }
        } catch (t: Throwable) {
            // Network, file and comparison errors all land here and are reported through
            // failDownload.
            Log.w("Actualizador", "Falló la descarga de la actualización", t)
            (host.context as ActividadPrincipal).runOnUiThread { host.failDownload(onReady) }
        }
    }
}
