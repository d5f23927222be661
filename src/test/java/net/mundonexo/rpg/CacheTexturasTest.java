/*
 * Drives the activity's WebViewClient directly to test the phone-side cache of game assets. Setup
 * starts the server process and the activity, and fetch feeds a GET through shouldInterceptRequest
 * and decodes the body. Server content is rewritten between fetches with ServidorPrueba.asset, so
 * each test can tell which copy was served. Stored files are read back from files/texturas and
 * their metadata from texturas.db.
 */
package net.mundonexo.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CacheTexturasTest extends PruebaActividad {

    static final String ASSETS = "https://juego.servidor.example/api/assets/";

    ActividadPrincipal activity;
    WebView webView;
    WebViewClient client;

    @Before
    public void startActivityAndServer() throws IOException {
        ServidorPrueba.start();
        activity = startActivity();
        webView = (WebView) activity.binding.webView;
        client = shadowOf(webView).getWebViewClient();
    }

    String fetch(String url) throws IOException {
        WebResourceResponse response = client.shouldInterceptRequest(webView, request("GET", url));
        // A null response means the client left the request to the WebView itself, so null is
        // returned instead of a body.
        return response == null ? null : new String(response.getData().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void aFetchedAssetIsStoredWithItsRowAndServed() throws IOException {
        ServidorPrueba.asset("guardado.png", "pixeles");
        assertEquals("pixeles", fetch(ASSETS + "guardado.png"));

        File[] stored = new File(activity.getFilesDir(), "texturas").listFiles();
        assertEquals(1, stored.length);
        assertEquals("pixeles", new String(java.nio.file.Files.readAllBytes(stored[0].toPath()), StandardCharsets.UTF_8));
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("texturas.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT url, tipo, tamano FROM texturas", null)) {
            assertTrue(row.moveToFirst());
            assertEquals(ASSETS + "guardado.png", row.getString(0));
            assertEquals("image/png", row.getString(1));
            // 7 is the UTF-8 byte length of pixeles, one byte for each ASCII letter.
            assertEquals(7, row.getLong(2));
        }
    }

    @Test
    public void aStoredAssetIsRevalidatedOnceThenServedFromThePhone() throws IOException {
        ServidorPrueba.asset("revalida.png", "uno");
        fetch(ASSETS + "revalida.png");
        // This second request is the one that revalidates with the server. With the content
        // unchanged, it is answered from the stored copy and marked by this header.
        WebResourceResponse response = client.shouldInterceptRequest(webView, request("GET", ASSETS + "revalida.png"));
        assertEquals("cache-local", response.getResponseHeaders().get("X-MundoNexo-Origen"));
        ServidorPrueba.asset("revalida.png", "dos");
        // A third request is not checked against the server again, so the new content on the
        // server is not seen.
        assertEquals("uno", fetch(ASSETS + "revalida.png"));
    }

    @Test
    public void aChangedAssetReplacesTheStoredCopyButAnImmutableNameIsNeverAsked() throws IOException {
        ServidorPrueba.asset("cambia.png", "viejo");
        ServidorPrueba.asset("mapa.3f9a2c1b.png", "fijo");
        fetch(ASSETS + "cambia.png");
        fetch(ASSETS + "mapa.3f9a2c1b.png");
        ServidorPrueba.asset("cambia.png", "nuevo");
        ServidorPrueba.asset("mapa.3f9a2c1b.png", "otro");

        // The ordinary name is revalidated on its second request and gets the new content. The
        // name this test treats as immutable is served from storage without asking the server.
        assertEquals("nuevo", fetch(ASSETS + "cambia.png"));
        assertEquals("fijo", fetch(ASSETS + "mapa.3f9a2c1b.png"));
    }

    @Test
    public void twoRequestsAtOnceForOneUnstoredAssetLeaveOneWholeCopy() throws Exception {
        // 8 << 20 gives 8,388,608 ASCII characters, so the stored file must hold that many bytes.
        String content = "x".repeat(8 << 20);
        ServidorPrueba.asset("grande.png", content);
        ExecutorService threads = Executors.newFixedThreadPool(2);
        for (int i = 0; i < 2; i++) {
            // Both tasks call getResponse directly, bypassing the WebViewClient, for the same URL
            // that has not been stored yet.
            threads.submit(() -> activity.appCache.getResponse(ASSETS + "grande.png", "grande.png"));
        }
        threads.shutdown();
        // shutdown lets the two submitted tasks finish, and awaitTermination then blocks for up to
        // one minute for them.
        threads.awaitTermination(1, TimeUnit.MINUTES);

        // Either request may come back empty; what is checked is what stays stored.
        File[] stored = new File(activity.getFilesDir(), "texturas").listFiles();
        assertEquals(1, stored.length);
        assertEquals(content, Files.readString(stored[0].toPath()));
    }

    @Test
    public void withTheServerDownTheStoredCopyIsServedAndAnUnstoredAssetIsNull() throws Exception {
        ServidorPrueba.asset("caido.png", "guardado");
        fetch(ASSETS + "caido.png");
        ServidorPrueba.stop();
        try {
            assertEquals("guardado", fetch(ASSETS + "caido.png"));
            assertNull(fetch(ASSETS + "nunca.png"));
        } finally {
            // Restarting in finally leaves the server process running after this test, whatever
            // the assertions did.
            ServidorPrueba.start();
        }
    }

    @Test
    public void requestsOutsideTheGameAssetsAreLeftToTheWebView() {
        // Each of the four requests differs from a game asset GET in one way: method POST, plain
        // http, another host, or a path outside /api/assets/.
        for (String[] other : new String[][]{{"POST", ASSETS + "a.png"}, {"GET", "http://juego.servidor.example/api/assets/a.png"},
                {"GET", "https://otro.example/api/assets/a.png"}, {"GET", "https://juego.servidor.example/index.html"}}) {
            assertNull(client.shouldInterceptRequest(webView, request(other[0], other[1])));
        }
        // None of them may have stored anything in the cache.
        assertEquals(0, activity.appCache.getStats().fileCount);
    }
}
