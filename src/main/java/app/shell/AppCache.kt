package app.shell

import android.content.ContentValues
import android.content.Context
import android.util.Log
import android.webkit.WebResourceResponse
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import text.UrlPatterns

/**
 * Caché de texturas y recursos: los sirve al WebView desde el teléfono.
 *
 * Cada archivo vive con dos nombres: el bin se guarda por la huella de la URL y su metadato (ETag, peso) en SQLite.
 * Cuando el juego pide una textura, primero se revisa si ya está en el teléfono. Si sí está y no hay forma de que
 * haya cambiado, se sirve al instante y cero red. Si podría haber cambiado, se le pregunta al servidor con
 * If-None-Match: si responde 304 se sigue usando la copia local, y si responde 200 se baja la versión nueva. Si bajar
 * falla —sin datos, timeout— se cae a la copia vieja en lugar de fallar.
 *
 * Las URLs que casan con el patrón de inmutables se sirven sin preguntar nada.
 * El tamaño se mantiene bajo un cupo: lo que lleva más tiempo sin usarse sale primero cuando ya no hay espacio.
 */
internal class AppCache(context: Context) {

    /**
     * Bins are stored here as "<sha256 of url>.bin"; the metadata rows live in "texturas.db".
     */
    private val directory = File(context.filesDir, "texturas").apply { mkdirs() }
    private val database = TextureCacheHelper(context, "texturas.db", null, 1)
    @JvmField
    val locks = ConcurrentHashMap<String, Any>()

    /** URLs que ya se revalidaron en esta corrida: no se vuelven a preguntar. */
    private val revalidated = ConcurrentHashMap.newKeySet<String>()

    fun getStats(): CacheStats {
        val readable = database.readableDatabase
        val count = readable.rawQuery("SELECT COUNT(*) FROM texturas", null).use {
            if (it.moveToFirst()) it.getInt(0) else 0
        }
        return CacheStats(count, database.getTotalSize())
    }

    /**
     * Files go first, then rows, then the revalidated set, so the next request for any URL
     * downloads it again.
     */
    fun clear() {
        directory.listFiles()?.forEach { it.delete() }
        database.writableDatabase.delete("texturas", null, null)
        revalidated.clear()
    }

    fun getResponse(url: String, path: String): WebResourceResponse? {
        // The key is the 64-char lowercase hex SHA-256 of the full URL, so the same URL always
        // maps to the same bin.
        val key = MessageDigest.getInstance("SHA-256")
            .digest(url.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
        val bin = File(directory, "$key.bin")
        val previous = database.readableDatabase
            .query("texturas", null, "clave = ?", arrayOf(key), null, null, null)
            .use { cursor ->
                if (cursor.moveToFirst()) {
                    CacheEntry(
                        key,
                        cursor.getString(cursor.getColumnIndexOrThrow("url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("tipo")),
                        cursor.getString(cursor.getColumnIndexOrThrow("etag")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("tamano")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("inmutable")) == 1,
                    )
                } else {
                    null
                }
            }

        // A row is trusted only if its bin exists and has exactly the stored size. A missing or
        // resized file falls through to a fresh download.
        if (previous != null && bin.isFile && bin.length() == previous.size) {
            // The stored flag was judged on the filename when the file was saved. Here the current
            // path is tested as well.
            val stillFresh = previous.immutable || patterns.IMMUTABLE.matcher(path).find()

            // Si no es inmutable, se le pregunta al servidor por lo que haya guardado antes. Si no contesta bien, se vuelve
            // a una copia vieja en vez de caerse.
            if (stillFresh || url in revalidated) {
                database.markUsed(key)
                return cachedResponse(previous, bin)
            }

            val connection = openConnection(url)
            // With no stored ETag the request carries no condition, so the server will normally
            // answer 200 with the full body.
            previous.etag?.let { connection.setRequestProperty("If-None-Match", it) }
            try {
                return when (val code = connection.responseCode) {
                    HttpURLConnection.HTTP_NOT_MODIFIED -> {
                        // After a 304 the URL is skipped for the rest of this run.
                        revalidated.add(url)
                        database.markUsed(key)
                        cachedResponse(previous, bin)
                    }
                    HttpURLConnection.HTTP_OK -> {
                        // A null from downloadAndStore (too big, incomplete, rename failed) serves
                        // the previous copy. The URL is marked revalidated only when the new copy
                        // was stored.
                        downloadAndStore(connection, url, key, bin)?.also { revalidated.add(url) }
                            ?: cachedResponse(previous, bin)
                    }
                    else -> {
                        Log.w("CacheTexturas", "Revalidando $url llegó $code; sirvo la copia guardada")
                        cachedResponse(previous, bin)
                    }
                }
            } catch (failure: Throwable) {
                // Sin conexión (o timeout) al revalidar: el caché sirve lo que tenga.
                Log.i("CacheTexturas", "Sin conexión al revalidar; sirvo la copia guardada")
                return cachedResponse(previous, bin)
            } finally {
                connection.disconnect()
            }
        }

        // El archivo ya no existe: se quita la entrada de la base.
        if (previous != null && !bin.isFile) {
            // When the bin exists but has the wrong size, the row is kept here and later
            // overwritten by replace() on a successful download.
            database.writableDatabase.delete("texturas", "clave = ?", arrayOf(key))
        }

        val connection = openConnection(url)
        return try {
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                Log.w("CacheTexturas", "Descargando $url llegó ${connection.responseCode}")
                return null
            }
            downloadAndStore(connection, url, key, bin)
        } catch (failure: Throwable) {
            Log.w("CacheTexturas", "No se pudo descargar $url", failure)
            null
        } finally {
            connection.disconnect()
        }
    }

    /**
     * Baja la respuesta a un archivo temporal, la guarda con sus metadatos y la sirve al WebView. Devuelve null si
     * pasa del tamaño máximo, llega incompleta o no se puede mover a su lugar.
     */
    private fun downloadAndStore(
        connection: HttpURLConnection,
        url: String,
        key: String,
        bin: File,
    ): WebResourceResponse? {
        // Parameters are dropped, e.g. "image/png; charset=x" becomes "image/png".
        var mimeType = (connection.contentType ?: "application/octet-stream").substringBefore(';').trim()
        // This is -1 when no length was sent, so the check only rejects sizes the server declared.
        val declaredSize = connection.contentLengthLong

        if (declaredSize > MAX_TEXTURE_BYTES) {
            Log.w("CacheTexturas", "$url pesa demasiado para guardarlo ($declaredSize bytes)")
            return null
        }

        // Se baja a un archivo temporal propio de esta descarga y solo se entrega al WebView cuando ya está completo.
        val temp = File.createTempFile(key, ".parcial", directory)
        var written = 0L
        try {
            connection.inputStream.use { input ->
                temp.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    while (true) {
                        val read = input.read(buffer)
                        if (read <= 0) break
                        output.write(buffer, 0, read)
                        written += read
                        // The check runs after writing, so the temp file can exceed the limit by
                        // up to one 64 KiB buffer before it is dropped.
                        if (written > MAX_TEXTURE_BYTES) {
                            temp.delete()
                            Log.w("CacheTexturas", "$url se pasó del tamaño máximo mientras bajaba")
                            return null
                        }
                    }
                }
            }
        } catch (failure: Throwable) {
            temp.delete()
            // Rethrown so the caller's catch decides between the old copy and null.
            throw failure
        }
        // This only applies when a positive length was declared. A length of -1 or 0 accepts
        // whatever arrived.
        if (declaredSize in 1..Long.MAX_VALUE && written != declaredSize) {
            temp.delete()
            Log.w("CacheTexturas", "$url llegó incompleto ($written de $declaredSize)")
            return null
        }
        bin.delete()
        if (!temp.renameTo(bin)) {
            temp.delete()
            return null
        }

        val filename = url.substringAfterLast('/')
        val etag = connection.getHeaderField("ETag")
        // Only the last URL segment is tested, so query text after it takes part in the match.
        val immutableByUrl = patterns.IMMUTABLE.matcher(filename).find()
        val entry = CacheEntry(key, url, mimeType, etag, written, immutableByUrl)

        val now = System.currentTimeMillis()
        val writable = database.writableDatabase
        val values = ContentValues().apply {
            put("clave", key)
            put("url", url)
            put("tipo", mimeType)
            put("etag", etag)
            put("tamano", written)
            put("inmutable", if (immutableByUrl) 1 else 0)
            put("guardadoEn", now)
            put("usadoEn", now)
        }
        // replace() overwrites any earlier row with the same clave.
        writable.replace("texturas", null, values)

        // Si se pasó del cupo, se borra lo que lleva más tiempo sin usarse hasta quedar en el 80 %.
        var total = database.getTotalSize()
        if (total > MAX_CACHE_BYTES) {
            // 256 MiB × 0.8 = 214,748,364 bytes. Trimming goes below the cap so it does not run on
            // every store.
            val target = (MAX_CACHE_BYTES * 0.8).toLong()
            val keys = database.readableDatabase
                .rawQuery("SELECT clave FROM texturas ORDER BY usadoEn ASC", null)
                .use { cursor ->
                    buildList<String> {
                        while (cursor.moveToNext()) add(cursor.getString(0))
                    }
                }
            for (oldKey in keys) {
                if (total <= target) break
                val old = File(directory, "$oldKey.bin")
                // Actual file length is subtracted, so a missing file counts 0 but its row is
                // still removed.
                total -= old.length()
                old.delete()
                database.writableDatabase.delete("texturas", "clave = ?", arrayOf(oldKey))
            }
            Log.i("CacheTexturas", "Caché recortada a ${total / 1024} KB")
        }
        return cachedResponse(entry, bin)
    }

    private fun cachedResponse(entry: CacheEntry, bin: File): WebResourceResponse {
        val headers = mapOf(
            "Cache-Control" to "public, max-age=31536000, immutable",
            "X-Content-Type-Options" to "nosniff",
            "X-MundoNexo-Origen" to "cache-local",
        )
        // Status is always 200 with no encoding, whether served after a 304, a download or no
        // network at all.
        return WebResourceResponse(entry.type, null, 200, "OK", headers, bin.inputStream())
    }

    private companion object {
        /**
         * 32 MiB = 33,554,432 bytes.
         */
        const val MAX_TEXTURE_BYTES = 32L * 1024 * 1024
        const val MAX_CACHE_BYTES = 256L * 1024 * 1024

        val patterns = UrlPatterns()

        fun openConnection(url: String): HttpURLConnection {
            return (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 30_000
                // HttpURLConnection does not follow redirects that change protocol, e.g. http to
                // https.
                instanceFollowRedirects = true
                setRequestProperty("Accept", "*/*")
            }
        }
    }
}
