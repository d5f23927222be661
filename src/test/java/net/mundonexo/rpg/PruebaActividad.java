package net.mundonexo.rpg;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import org.junit.After;
import org.robolectric.Robolectric;

import java.util.Map;

import app.startup.ModuleRegistry;

/**
 * Base of every Robolectric test here. Robolectric keeps the app's static fields between tests, so
 * the module registry (a process-wide singleton) is dropped after each one, as a new process would.
 */
public abstract class PruebaActividad {

    @After
    public void forgetModules() {
        ModuleRegistry.instance = null;
    }

    /**
     * setup() takes the activity through create, start and resume, and makes it visible.
     */
    static ActividadPrincipal startActivity() {
        return Robolectric.buildActivity(ActividadPrincipal.class).setup().get();
    }

    /** A request as the WebView hands it to its client. */
    static WebResourceRequest request(String method, String url) {
        // Only the method and the URL vary: the request is never main-frame or a redirect, and it
        // has no headers.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return method; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
