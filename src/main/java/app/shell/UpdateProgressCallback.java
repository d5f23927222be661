/*
 * A Function1 whose target and argument types depend on mode. Mode 0 holds a ProgressViewHolder
 * and takes an Integer percent. Any other mode holds the progress dialog and takes an error
 * message String; it closes that dialog and opens a new alert showing the reason with a close
 * button.
 */
package app.shell;

import F.ProgressViewHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import w0.AlertDialogBuilder;
import f.AlertParams;
import f.AppDialog;

import kotlin.jvm.internal.Intrinsics;

import net.mundonexo.rpg.ActividadPrincipal;
import net.mundonexo.rpg.R;

/**
 * Repercute el progreso de descarga en la barra y el porcentaje del diálogo;
 * en caso de error cierra el diálogo y muestra el motivo.
 */
public final class UpdateProgressCallback implements Function1 {

    public final int mode;

    /**
     * Typed as Object because it is a ProgressViewHolder in mode 0 and a dialog otherwise. A
     * mismatch between target and mode fails with ClassCastException in invoke.
     */
    public final Object target;
    public final ActividadPrincipal activity;

    public UpdateProgressCallback(Object target, ActividadPrincipal actividadPrincipal, int mode) {
        this.mode = mode;
        this.target = target;
        this.activity = actividadPrincipal;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        Object obj2 = this.target;
        switch (this.mode) {
            case 0:
                int percent = ((Integer) obj).intValue();
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) obj2;
                // A negative percent makes the bar indeterminate and leaves the text unchanged.
                // For example, 37 sets the bar to 37 and the text to update_progress formatted
                // with 37. Nothing here turns indeterminate back off.
                if (percent < 0) {
                    progressViewHolder.progressBar.setIndeterminate(true);
                } else {
                    progressViewHolder.progressBar.setProgress(percent);
                    progressViewHolder.messageView.setText(this.activity.getString(R.string.update_progress, Integer.valueOf(percent)));
                }
                return Unit.INSTANCE;
            default:
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(str, "motivo");
                ((AppDialog) obj2).dismiss();
                AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this.activity);
                AlertParams alertParams = alertDialogBuilder.params;
                alertParams.title = alertParams.context.getText(R.string.update_title);
                alertParams.message = str;
                alertParams.positiveButtonText = alertParams.context.getText(R.string.update_close);
                // No listener is attached, so pressing close runs no extra action.
                alertParams.positiveButtonListener = null;
                alertDialogBuilder.create().show();
                return Unit.INSTANCE;
        }
    }
}
