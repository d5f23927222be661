/*
 * Starts the activity under Robolectric and checks that it loads the game address and registers a
 * NativeBridge under the name the page looks up.
 */
package net.mundonexo.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.shell.NativeBridge;

@RunWith(RobolectricTestRunner.class)
public class ActividadPrincipalTest {

    @Test
    public void startsAndLoadsTheGameWithTheBridge() {
        ActividadPrincipal activity = Robolectric.setupActivity(ActividadPrincipal.class);
        WebView webView = (WebView) activity.binding.webView;
        // The page loads only if Robolectric's connectivity service reports an active network;
        // otherwise retryLoad shows the offline screen.
        assertEquals("https://juego.servidor.example/", shadowOf(webView).getLastLoadedUrl());
        assertNotNull((NativeBridge) shadowOf(webView).getJavascriptInterface("MundoNexo"));
    }
}
