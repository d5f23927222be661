/*
 * Tests back handling, the exit and about dialogs, the offline overlay and the page's file picker
 * on ActividadPrincipal. back hands the activity's JavaScript query a scripted page answer, and
 * click presses a dialog button. Network callbacks are fired by hand, and file picks go through
 * onShowFileChooser and receiveResult. Results are read from the latest AlertDialog, from the
 * WebView shadow's counters, and from answers, which collects what the page's callback receives.
 */
package net.mundonexo.rpg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavegacionTest.ShadowFileChooserParams.class)
public class NavegacionTest extends PruebaActividad {

    /**
     * The host's part: Robolectric has no WebView provider, whose parseResult gives the picked URI,
     * or null unless the pick succeeded.
     */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class ShadowFileChooserParams {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            // RESULT_OK with an Intent yields a one-element array holding its data URI. A cancel
            // or a missing Intent yields null, which the tests below expect the page to receive.
            return resultCode == Activity.RESULT_OK && data != null ? new Uri[]{data.getData()} : null;
        }
    }

    ActividadPrincipal activity;
    WebView webView;

    @Before
    public void startActivityAndServer() throws Exception {
        ServidorPrueba.start();
        activity = startActivity();
        webView = (WebView) activity.binding.webView;
    }

    /**
     * The activity first asks the page through JavaScript whether it handled back. The given
     * answer, true or false as text, is then delivered to that evaluation's callback. Idling runs
     * whatever the activity posts in response.
     */
    void back(String pageAnswer) {
        activity.onBackPressed();
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.MundoNexoAtras"));
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(pageAnswer);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backWithNothingToGoBackToAsksToExit() {
        back("false");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Quieres salir del juego?", shadowOf(exit).getMessage().toString());
        click(exit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backIsLeftToTheGameThenToTheHistoryAndTheExitDialogCanStayOrShowAbout() {
        // With true, the game took the back press, so neither a dialog nor a history step follows.
        back("true");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(webView).setCanGoBack(true);
        // With false and history available, the WebView goes back once and no dialog appears.
        back("false");
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(webView).setCanGoBack(false);
        back("false");
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button closes the dialog and keeps the activity running. A fresh back press
        // then reopens it for the neutral check.
        click(exit, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        back("false");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("MundoNexo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aboutShowsTheVersionAndCanEmptyTheCacheOrReload() throws Exception {
        ServidorPrueba.asset("acerca.png", "datos");
        // Stores one asset first, so emptying the cache has something to remove.
        shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView, request("GET", CacheTexturasTest.ASSETS + "acerca.png"));
        activity.showAboutDialog();
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Versión 1.0.1", shadowOf(about).getMessage().toString());
        // The positive button empties the cache and reloads the page once. The neutral button
        // below reloads too, raising the count to two.
        click(about, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, activity.appCache.getStats().fileCount);
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        activity.showAboutDialog();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(2, shadowOf(webView).getReloadInvocations());
    }

    @Test
    public void offlineShowsRetryAndAboutAndTheGameLoadsWhenTheNetworkReturns() {
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // The network is switched off before a second activity is started, so that activity starts
        // offline. The activity from setup started online.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        activity = startActivity();
        webView = (WebView) activity.binding.webView;
        View overlay = (View) activity.binding.footerLayout;
        assertTrue(activity.offline);
        assertEquals(View.VISIBLE, overlay.getVisibility());

        ((View) activity.binding.positiveButton).performClick();
        // Retrying while still offline loads nothing, so this WebView has no loaded URL at all.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        ((View) activity.binding.negativeButton).performClick();
        assertEquals("MundoNexo", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        shadowOf(connectivity).setDefaultNetworkActive(true);
        // Calls onAvailable on every registered network callback by hand, as the system would when
        // a network comes up. The offline activity then loads GAME_URL and hides the overlay.
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onAvailable(connectivity.getActiveNetwork()));
        assertEquals(ActividadPrincipal.GAME_URL, shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, overlay.getVisibility());

        // Online, a returning network retries nothing.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, ActividadPrincipal.GAME_URL);
        // onPageFinished above clears the offline state, so the next onAvailable must leave the
        // manually loaded about:blank in place.
        webView.loadUrl("about:blank");
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onAvailable(connectivity.getActiveNetwork()));
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    /**
     * Every value handed to the page's file-chooser callback, null included, in the order it was
     * delivered.
     */
    final List<Uri[]> answers = new ArrayList<>();
    final ValueCallback<Uri[]> page = answers::add;
    /**
     * A minimal FileChooserParams whose createIntent asks for any image with ACTION_GET_CONTENT.
     * The other getters only fill the abstract methods.
     */
    final WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
        public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        public int getMode() { return MODE_OPEN; }
        public String[] getAcceptTypes() { return new String[]{"image/*"}; }
        public boolean isCaptureEnabled() { return false; }
        public CharSequence getTitle() { return null; }
        public String getFilenameHint() { return null; }
    };

    /**
     * Returns what onShowFileChooser answers, which is true once a picker activity has been
     * started for the page.
     */
    boolean chooseFile() {
        return shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, page, params);
    }

    @Test
    public void thePickedFileReachesThePageOnce() {
        assertTrue(chooseFile());
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri picked = Uri.parse("content://fotos/1");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // The same result arrives a second time, yet answers must still hold one entry. So the
        // callback is expected to be used once and then dropped.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
    }

    @Test
    public void aReplacedOrCancelledPickAnswersNullAndNoPickerAppAnswersFalse() {
        chooseFile();
        // The second request replaces the first, whose callback is expected to get null at once.
        // The cancelled pick then gives null to the second.
        chooseFile();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers.size());
        assertNull(answers.get(0));
        assertNull(answers.get(1));

        // checkActivities(true) makes Robolectric throw when no activity resolves an Intent.
        // onShowFileChooser must then answer false and keep no callback.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(chooseFile());
        assertNull(activity.fileChooserCallback);
    }
}
