/*
 * Receives the result of the back-press script run by ActivityCallbacks and picks the native
 * fallback. The string true means the page handled back, and nothing more happens. Otherwise the
 * WebView steps back through its history if it can. Only when there is no history left is an exit
 * dialog shown.
 */
package app.shell;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import w0.AlertDialogBuilder;
import f.AlertParams;
import ui.tint.ActivityBinding;

import kotlin.jvm.internal.Intrinsics;

import net.mundonexo.rpg.ActividadPrincipal;
import net.mundonexo.rpg.R;

/**
 * Si el juego no atiende el atrás, retrocede en el WebView o pregunta si salir.
 */
public final class BackPressCallback implements ValueCallback {

    public final ActividadPrincipal activity;

    public BackPressCallback(ActividadPrincipal actividadPrincipal) {
        this.activity = actividadPrincipal;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String str = (String) obj;
        // evaluateJavascript delivers the result as JSON text, so a boolean true arrives as the
        // string true. false, null or any other value falls through.
        if (Intrinsics.areEqual(str, "true")) {
            return;
        }
        ActividadPrincipal actividadPrincipal = this.activity;
        ActivityBinding activityBinding = actividadPrincipal.binding;
        if (activityBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vista");
            throw null;
        }
        if (((WebView) activityBinding.webView).canGoBack()) {
            ActivityBinding activityBinding2 = actividadPrincipal.binding;
            if (activityBinding2 != null) {
                ((WebView) activityBinding2.webView).goBack();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("vista");
                throw null;
            }
        }
        // In the exit dialog, stay has no listener. The neutral button opens the about dialog
        // through DialogActionListener mode 2. Confirm finishes the activity through mode 3, which
        // reaches that listener's default branch.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(actividadPrincipal);
        AlertParams alertParams = alertDialogBuilder.params;
        alertParams.title = alertParams.context.getText(R.string.exit_title);
        alertParams.message = alertParams.context.getText(R.string.exit_message);
        alertParams.negativeButtonText = alertParams.context.getText(R.string.exit_stay);
        alertParams.negativeButtonListener = null;
        android.content.DialogInterface.OnClickListener infoListener = new DialogActionListener(actividadPrincipal, 2);
        alertParams.neutralButtonText = alertParams.context.getText(R.string.menu_about);
        alertParams.neutralButtonListener = infoListener;
        android.content.DialogInterface.OnClickListener exitListener = new DialogActionListener(actividadPrincipal, 3);
        alertParams.positiveButtonText = alertParams.context.getText(R.string.exit_confirm);
        alertParams.positiveButtonListener = exitListener;
        alertDialogBuilder.create().show();
    }
}
