/*
 * Tests the page-facing side of ActividadPrincipal: the NativeBridge exposed to JavaScript as
 * MundoNexo, the wait for the first frame, end-of-load handling, window insets, link routing and
 * renderer crashes. Setup starts the server process and the activity. It then takes the
 * WebViewClient and the bridge from the WebView shadow, so each test calls them as the WebView or
 * the page would.
 */
package net.mundonexo.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.shell.NativeBridge;
import app.shell.PendingCheck;

@RunWith(RobolectricTestRunner.class)
public class PaginaTest extends PruebaActividad {

    ActividadPrincipal activity;
    WebView webView;
    WebViewClient client;
    NativeBridge bridge;

    @Before
    public void startActivityAndServer() throws Exception {
        ServidorPrueba.start();
        activity = startActivity();
        webView = (WebView) activity.binding.webView;
        client = shadowOf(webView).getWebViewClient();
        bridge = (NativeBridge) shadowOf(webView).getJavascriptInterface("MundoNexo");
    }

    @Test
    public void theBridgeAnswersThePage() throws Exception {
        assertTrue(bridge.esAplicacion());
        assertEquals("1.0.1", bridge.version());
        ServidorPrueba.asset("puente.png", "12345");
        client.shouldInterceptRequest(webView, request("GET", CacheTexturasTest.ASSETS + "puente.png"));
        // After the five-byte asset 12345 is cached, ficheros is 1 and bytes is 5. tope does not
        // change when the cache is emptied.
        assertEquals("{\"ficheros\":1,\"bytes\":5,\"tope\":268435456}", bridge.estadoCache());

        bridge.vaciarCache();
        assertEquals("{\"ficheros\":0,\"bytes\":0,\"tope\":268435456}", bridge.estadoCache());
        assertEquals(0, new File(activity.getFilesDir(), "texturas").listFiles().length);

        bridge.avisarListo();
        assertTrue(activity.pageReady);
    }

    @Test
    public void vibrationIsKeptWithin10And500Ms() {
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        // 5 is raised to the 10 ms floor, and 2000 is cut to the 500 ms ceiling.
        bridge.vibrar(5);
        assertEquals(10, shadowOf(vibrator).getMilliseconds());
        bridge.vibrar(2000);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void theFirstFrameWaitsUntilThePageIsReady() {
        View content = activity.findViewById(android.R.id.content);
        // dispatchOnPreDraw returns true when a pre-draw listener cancels the draw. So before
        // avisarListo the first frame is held back, and afterwards it goes through.
        assertTrue("draw cancelled", content.getViewTreeObserver().dispatchOnPreDraw());
        bridge.avisarListo();
        assertFalse(content.getViewTreeObserver().dispatchOnPreDraw());
    }

    @Test
    public void theWaitAlsoEndsOfflineOrAtTheDeadline() {
        long later = System.currentTimeMillis() + 60_000;
        // PendingCheck waits only while its deadline lies ahead and the activity is not offline. A
        // deadline a minute ahead waits, one a millisecond past does not, and offline ends the
        // wait even with time left.
        assertTrue(new PendingCheck(activity, later).isWaiting());
        assertFalse(new PendingCheck(activity, System.currentTimeMillis() - 1).isWaiting());
        activity.offline = true;
        assertFalse(new PendingCheck(activity, later).isWaiting());
    }

    @Test
    public void aFinishedPageHidesTheOverlayAndGetsTheInsets() {
        activity.offline = true;
        ((View) activity.binding.footerLayout).setVisibility(View.VISIBLE);
        // A finished load of GAME_URL clears offline, marks the page ready and hides the overlay.
        // It also passes the safe-area values to the page as CSS variables.
        client.onPageFinished(webView, ActividadPrincipal.GAME_URL);
        assertFalse(activity.offline);
        assertTrue(activity.pageReady);
        assertEquals(View.GONE, ((View) activity.binding.footerLayout).getVisibility());
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("--safe-left"));
    }

    @Test
    public void eachSideTakesTheLargerInsetAndTheInsetsGoOn() {
        WindowInsets insets = new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.displayCutout(), Insets.of(0, 30, 12, 0))
                .setInsets(WindowInsets.Type.mandatorySystemGestures(), Insets.of(88, 10, 0, 40)).build();
        // Each side takes the larger of the cutout and gesture insets: left max(0, 88) = 88, top
        // max(30, 10) = 30, right max(12, 0) = 12 and bottom max(0, 40) = 40. Left reaches the
        // page as '88.0px'.
        WindowInsets passedOn = ((View) activity.binding.rootFrame).dispatchApplyWindowInsets(insets);
        assertEquals("[88, 30, 12, 40]", java.util.Arrays.toString(activity.safeAreaInsets));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("'--safe-left','88.0px'"));
        // The insets come back unchanged, so the views below the root still receive them.
        assertEquals(insets, passedOn);
    }

    @Test
    public void gameLinksStayOtherLinksOpenOutsideUnlessNoAppTakesThem() {
        assertFalse(client.shouldOverrideUrlLoading(webView, request("GET", "https://juego.servidor.example/tienda")));
        // A link to another host is opened with an ACTION_VIEW Intent and kept out of the WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, request("GET", "https://foro.example/")));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://foro.example/"), opened.getData());

        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities(true) no app resolves the Intent, so the WebView is left to load
        // the link itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, request("GET", "https://foro.example/")));
    }

    @Test
    public void aCrashedRendererIsDroppedAndTheActivityRecreated() {
        client.onRenderProcessGone(webView, new RenderProcessGoneDetail() {
            public boolean didCrash() { return true; }
            public int rendererPriorityAtExit() { return 0; }
        });
        // The crashed WebView is detached and destroyed at once. The activity's destruction is
        // seen only after the main looper runs the posted work.
        assertNull(webView.getParent());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isDestroyed());
    }
}
