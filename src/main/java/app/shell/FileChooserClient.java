/*
 * Handles the WebView's file-input requests. It stores the WebView callback in the activity's
 * fileChooserCallback and launches the chooser intent through the activity's result launcher.
 * ActivityCallbacks.onFileChooserResult later takes that callback and completes it, so only one
 * request is pending at a time.
 */
package app.shell;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import b.ActivityResultLauncher;

import kotlin.jvm.internal.Intrinsics;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Cliente de Chrome que atiende el selector de ficheros del WebView.
 */
public final class FileChooserClient extends WebChromeClient {

    public final ActividadPrincipal activity;

    public FileChooserClient(ActividadPrincipal actividadPrincipal) {
        this.activity = actividadPrincipal;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(valueCallback, "respuesta");
        Intrinsics.checkNotNullParameter(fileChooserParams, "parametros");
        ActividadPrincipal actividadPrincipal = this.activity;
        ValueCallback valueCallback2 = actividadPrincipal.fileChooserCallback;
        // A request still waiting is completed with null first, so the older page request is not
        // left unanswered when this one replaces it.
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        // The callback is stored before launching, because the result may arrive through
        // onFileChooserResult at any later point.
        actividadPrincipal.fileChooserCallback = valueCallback;
        try {
            ActivityResultLauncher activityResultLauncher = actividadPrincipal.activityLauncher;
            Intent intentCreateIntent = fileChooserParams.createIntent();
            Intrinsics.checkNotNullExpressionValue(intentCreateIntent, "createIntent(...)");
            activityResultLauncher.launch(intentCreateIntent);
            return true;
        } catch (ActivityNotFoundException unused) {
            // With no app able to pick files, the stored callback is dropped. Returning false
            // tells the WebView this client will not invoke it.
            actividadPrincipal.fileChooserCallback = null;
            return false;
        }
    }
}
