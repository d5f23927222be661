/*
 * Bridges several framework callbacks back into ActividadPrincipal's shared state. A file-chooser
 * result is handed to the WebView callback stored in fileChooserCallback. Window insets are merged
 * into safeAreaInsets and pushed to the page. invoke() dispatches on the fixed mode: mode 1 builds
 * the update dialog for an AppVersion, mode 2 posts a Function0 to the UI thread, and any other
 * mode asks the page whether it handled the back press before BackPressCallback chooses the native
 * fallback. Each instance is bound to one activity and one mode, so the caller picks the behaviour
 * through the constructor.
 */
package app.shell;

import J.ResultCallback;
import J.WindowInsetsCompat;
import J.InsetsImpl;
import A.Insets;
import G0.ActionRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import b.ActivityResult;
import b.ContractCallback;
import w0.AlertDialogBuilder;
import f.AlertParams;
import ui.tint.ActivityBinding;

import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.view.View;
import android.view.WindowInsets;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import net.mundonexo.rpg.ActividadPrincipal;
import net.mundonexo.rpg.R;

/**
 * Callbacks de la Activity: selector de ficheros, insets, diálogo de actualización,
 * acciones en el hilo de interfaz y botón atrás.
 */
public final class ActivityCallbacks implements Function1, ContractCallback, ResultCallback {

    /**
     * Selects the behaviour of invoke(): 1 shows the update dialog, 2 runs an action on the UI
     * thread, any other value handles the back button.
     */
    public final int mode;
    public final ActividadPrincipal activity;

    public ActivityCallbacks(ActividadPrincipal actividadPrincipal, int mode) {
        this.mode = mode;
        this.activity = actividadPrincipal;
    }

    @Override // b.ContractCallback
    public final void onFileChooserResult(Object obj) {
        ActivityResult activityResult = (ActivityResult) obj;
        Intrinsics.checkNotNullParameter(activityResult, "resultado");
        ActividadPrincipal actividadPrincipal = this.activity;
        ValueCallback valueCallback = actividadPrincipal.fileChooserCallback;
        if (valueCallback != null) {
            // The pending callback is cleared before it is invoked, so the WebView callback gets
            // at most one value and a later result with nothing pending is ignored.
            actividadPrincipal.fileChooserCallback = null;
            // A cancelled chooser still calls back with whatever parseResult returns for that
            // result code, so the page's file request is always answered.
            valueCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(activityResult.resultCode, activityResult.data));
        }
    }

    @Override // J.ResultCallback
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        InsetsImpl insetsImpl = windowInsetsCompat.impl;
        Insets insets = insetsImpl.getInsets(WindowInsets.Type.displayCutout());
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        Insets insets2 = insetsImpl.getInsets(WindowInsets.Type.mandatorySystemGestures());
        Intrinsics.checkNotNullExpressionValue(insets2, "getInsets(...)");
        // Each edge takes the larger of the display-cutout and mandatory-gesture insets. For
        // example, a cutout top of 80 and a gesture top of 24 give 80, so page content clears
        // both.
        int iMax = Math.max(insets.left, insets2.left);
        int iMax2 = Math.max(insets.top, insets2.top);
        int iMax3 = Math.max(insets.right, insets2.right);
        int iMax4 = Math.max(insets.bottom, insets2.bottom);
        ActividadPrincipal actividadPrincipal = this.activity;
        // The order is left, top, right, bottom. onPageFinished also calls injectSafeAreaInsets,
        // so a freshly loaded page receives the stored values too.
        actividadPrincipal.safeAreaInsets = new int[]{iMax, iMax2, iMax3, iMax4};
        actividadPrincipal.injectSafeAreaInsets();
        // The insets are returned unchanged, so they are not consumed here.
        return windowInsetsCompat;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        ActividadPrincipal actividadPrincipal = this.activity;
        switch (this.mode) {
            case 1:
                AppVersion appVersion = (AppVersion) obj;
                Intrinsics.checkNotNullParameter(appVersion, "version");
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(actividadPrincipal);
                AlertParams alertParams = alertDialogBuilder.params;
                alertParams.title = alertParams.context.getText(R.string.update_title);
                // The message fills update_message with the version name and then its notes.
                String string = actividadPrincipal.getString(R.string.update_message, appVersion.name, appVersion.notes);
                alertParams.message = string;
                android.content.DialogInterface.OnClickListener listener = new UpdateDialogListener(actividadPrincipal, appVersion, 0);
                CharSequence text = alertParams.context.getText(R.string.update_now);
                alertParams.positiveButtonText = text;
                alertParams.positiveButtonListener = listener;
                // A mandatory update makes the dialog non-cancelable and has no later button,
                // leaving only update now. With mandatory=false the dialog gets both buttons and
                // can be dismissed.
                alertParams.cancelable = !appVersion.mandatory;
                if (!appVersion.mandatory) {
                    android.content.DialogInterface.OnClickListener later = new UpdateDialogListener(actividadPrincipal, appVersion, 1);
                    text = alertParams.context.getText(R.string.update_later);
                    alertParams.negativeButtonText = text;
                    alertParams.negativeButtonListener = later;
                }
                Dialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                return Unit.INSTANCE;
            case 2:
                Function0 action = (Function0) obj;
                Intrinsics.checkNotNullParameter(action, "accion");
                // invoke returns Unit at once; the action runs later on the UI thread and its
                // result is discarded.
                actividadPrincipal.runOnUiThread(new ActionRunnable(8, action));
                return Unit.INSTANCE;
            default:
                OnBackPressedCallback onBackPressedCallback = (OnBackPressedCallback) obj;
                Intrinsics.checkNotNullParameter(onBackPressedCallback, "$this$addCallback");
                ActivityBinding activityBinding = actividadPrincipal.binding;
                if (activityBinding != null) {
                    ((WebView) activityBinding.webView).evaluateJavascript("(function(){try{return window.MundoNexoAtras && window.MundoNexoAtras() === true;}catch(e){return false;}})()", new BackPressCallback(actividadPrincipal));
                    return Unit.INSTANCE;
                }
                // A binding that was never set throws here instead of returning.
                Intrinsics.throwUninitializedPropertyAccessException("vista");
                throw null;
        }
    }
}
