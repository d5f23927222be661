/*
 * Handles the buttons of the update dialog built by ActivityCallbacks. Mode 0 (update now)
 * inflates a progress layout, shows it in a non-cancelable dialog and submits an UpdateDownloader
 * to the LoadingController's executor. One UpdateProgressCallback feeds the progress bar, and a
 * second dismisses the dialog to report errors. Any other mode (later) stores a time one day ahead
 * in the controller's preferences, under a key built from the version code.
 */
package app.shell;

import android.app.Dialog;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import J.LoadingController;
import F.ProgressViewHolder;
import w0.AlertDialogBuilder;
import f.AlertParams;
import content.ViewFinder;

import kotlin.jvm.internal.Intrinsics;

import net.mundonexo.rpg.ActividadPrincipal;
import net.mundonexo.rpg.R;

/**
 * Gestión del diálogo de actualización del APK (actualizar ahora o más tarde).
 */
public final class UpdateDialogListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final ActividadPrincipal activity;
    public final AppVersion version;

    public UpdateDialogListener(ActividadPrincipal actividadPrincipal, AppVersion appVersion, int mode) {
        this.mode = mode;
        this.activity = actividadPrincipal;
        this.version = appVersion;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AppVersion appVersion = this.version;
        ActividadPrincipal actividadPrincipal = this.activity;
        switch (this.mode) {
            case 0:
                View viewInflate = actividadPrincipal.getLayoutInflater().inflate(R.layout.dialog_progress, null, false);
                // i3 tracks which id is being looked up, so the exception below names the first
                // view found missing.
                int i3 = R.id.barra;
                ProgressBar progressBar = (ProgressBar) ViewFinder.findChildView(viewInflate, R.id.barra);
                if (progressBar != null) {
                    i3 = R.id.mensaje;
                    TextView textView = (TextView) ViewFinder.findChildView(viewInflate, R.id.mensaje);
                    if (textView != null) {
                        ProgressViewHolder holder = new ProgressViewHolder((LinearLayout) viewInflate, progressBar, textView);
                        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(actividadPrincipal);
                        AlertParams alertParams = alertDialogBuilder.params;
                        alertParams.title = alertParams.context.getText(R.string.update_title);
                        // The layout is inflated without a parent, and the dialog hosts it through
                        // alertParams.view.
                        alertParams.view = viewInflate;
                        // The dialog is non-cancelable so the user cannot close it mid-download;
                        // the error callback dismisses it.
                        alertParams.cancelable = false;
                        Dialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                        LoadingController loadingController = actividadPrincipal.loadingController;
                        if (loadingController != null) {
                            // The mode 0 callback receives percentages for the bar. The mode 1
                            // callback receives an error message and closes this dialog.
                            UpdateProgressCallback progressCallback = new UpdateProgressCallback(holder, actividadPrincipal, 0);
                            UpdateProgressCallback errorCallback = new UpdateProgressCallback(alertDialog, actividadPrincipal, 1);
                            Intrinsics.checkNotNullParameter(appVersion, "version");
                            Runnable runnable = new UpdateDownloader(loadingController, appVersion, progressCallback, errorCallback);
                            loadingController.executor.execute(runnable);
                            return;
                        }
                        Intrinsics.throwUninitializedPropertyAccessException("actualizador");
                        throw null;
                    }
                }
                // Reached when either view is absent from the layout. The message uses the full
                // resource name of the id held in i3, for example the barra id when the bar is
                // missing.
                throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i3)));
            default:
                LoadingController loadingController2 = actividadPrincipal.loadingController;
                if (loadingController2 != null) {
                    // For example, version code 42 chosen at time T stores T plus 86,400,000 ms
                    // under aplazada_42. apply writes to disk asynchronously.
                    int versionCode = appVersion.versionCode;
                    // Aplaza el aviso de esta versión un día
                    loadingController2.preferences.edit()
                            .putLong("aplazada_" + versionCode, System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS).apply();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("actualizador");
                    throw null;
                }
        }
    }
}
