/*
 * Handles the WebView's page lifecycle and requests for the activity. A finished load clears
 * offline, sets pageReady, hides the footer and reinjects the safe-area insets. A crashed renderer
 * causes the WebView to be removed and destroyed and the activity to be recreated. GET requests
 * over https to the game host under /api/assets/ are answered from the activity's AppCache under a
 * per-URL lock. Navigation to any other host is handed to an external app.
 */
package app.shell;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.webkit.WebViewClientCompat;

import G.IndexedLambda;
import ui.tint.ActivityBinding;

import kotlin.jvm.internal.Intrinsics;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Cliente del WebView: caché de assets, enlaces externos y ciclo de carga.
 */
public final class AppWebViewClient extends WebViewClientCompat {

    public final ActividadPrincipal activity;

    public AppWebViewClient(ActividadPrincipal actividadPrincipal) {
        this.activity = actividadPrincipal;
    }

    @Override // androidx.webkit.WebViewClientCompat, android.webkit.WebViewClient
    public final void onPageFinished(WebView webView, String str) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(str, "url");
        ActividadPrincipal actividadPrincipal = this.activity;
        // Clearing offline stops MainRunnable's retry mode from reloading. Setting pageReady ends
        // PendingCheck's wait.
        actividadPrincipal.offline = false;
        actividadPrincipal.pageReady = true;
        ActivityBinding activityBinding = actividadPrincipal.binding;
        if (activityBinding != null) {
            ((LinearLayout) activityBinding.footerLayout).setVisibility(View.GONE);
            actividadPrincipal.injectSafeAreaInsets();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("vista");
            throw null;
        }
    }

    @Override // androidx.webkit.WebViewClientCompat, android.webkit.WebViewClient
    public final boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail renderProcessGoneDetail) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(renderProcessGoneDetail, "detail");
        ActividadPrincipal actividadPrincipal = this.activity;
        ActivityBinding activityBinding = actividadPrincipal.binding;
        if (activityBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vista");
            throw null;
        }
        // Quita y destruye el WebView caído antes de recrear la actividad
        WebView currentWebView = (WebView) activityBinding.webView;
        ((FrameLayout) activityBinding.rootFrame).removeView(currentWebView);
        ActivityBinding activityBinding2 = actividadPrincipal.binding;
        if (activityBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vista");
            throw null;
        }
        ((WebView) activityBinding2.webView).destroy();
        // recreate builds a fresh activity and WebView. Returning true tells the system the
        // renderer crash was handled, so the app process is not killed.
        actividadPrincipal.recreate();
        return true;
    }

    @Override // androidx.webkit.WebViewClientCompat, android.webkit.WebViewClient
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        AppCache appCache = this.activity.appCache;
        WebResourceResponse response = null;
        // The cache check comes first, so a missing cache throws even for requests that would not
        // be intercepted.
        if (appCache == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cache");
            throw null;
        }
        Uri url = webResourceRequest.getUrl();
        String method = webResourceRequest.getMethod();
        // Only GET over https to the game host is eligible. For example, a POST or an http URL
        // returns null and the WebView loads it normally.
        if ("GET".equalsIgnoreCase(method) && Intrinsics.areEqual(url.getScheme(), "https")
                && Intrinsics.areEqual(url.getHost(), "juego.servidor.example")) {
            String path = url.getPath();
            if (path != null && path.startsWith("/api/assets/")) {
                // The full URL string, query included, is both the lock key and the cache key.
                String key = url.toString();
                Intrinsics.checkNotNullExpressionValue(key, "toString(...)");
                // Un cerrojo por URL para no resolver el mismo recurso dos veces a la vez
                Object lock = appCache.locks.computeIfAbsent(key, (new IndexedLambda(5))::invoke);
                Intrinsics.checkNotNullExpressionValue(lock, "computeIfAbsent(...)");
                // Threads resolving the same URL wait on one lock object, while different URLs
                // proceed in parallel.
                synchronized (lock) {
                    try {
                        String lastPathSegment = url.getLastPathSegment();
                        // The last path segment is passed as the resource name, or an empty string
                        // when the URL has none. A null response lets the WebView fetch the
                        // resource itself.
                        response = appCache.getResponse(key, lastPathSegment == null ? "" : lastPathSegment);
                    } catch (Throwable e) {
                        try {
                            // A failure is logged and the method returns null, so the request
                            // falls back to the network.
                            Log.w("CacheTexturas", "Fallo resolviendo ".concat(key), e);
                        } finally {
                            // The lock entry is removed on both the failure and success paths, so
                            // the map does not keep an object for every URL ever requested.
                            appCache.locks.remove(key);
                        }
                        return response;
                    }
                    appCache.locks.remove(key);
                }
            }
        }
        return response;
    }

    @Override // androidx.webkit.WebViewClientCompat, android.webkit.WebViewClient
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Uri url = webResourceRequest.getUrl();
        // Links on the game host stay inside the WebView. A link to another host opens in
        // whichever app handles ACTION_VIEW.
        if (Intrinsics.areEqual(url.getHost(), "juego.servidor.example")) {
            return false;
        }
        try {
            this.activity.startActivity(new Intent(Intent.ACTION_VIEW, url));
            return true;
        } catch (ActivityNotFoundException unused) {
            // With no app to open the link, returning false lets the WebView load it itself.
            return false;
        }
    }
}
