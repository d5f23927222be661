/*
 * Callers fill params directly, and create() copies every field into a new AppDialog, so each call
 * builds a fresh dialog from the current settings.
 */
package w0;

import android.content.Context;
import android.content.DialogInterface;

import f.AlertParams;
import f.AppDialog;

/**
 * Arma un AppDialog con lo que se haya puesto en params.
 */
public final class AlertDialogBuilder {

    public final AlertParams params;

    public AlertDialogBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public final AppDialog create() {
        AlertParams p = this.params;
        AppDialog dialog = new AppDialog(p.context);
        dialog.setTitle(p.title);
        dialog.setMessage(p.message);
        dialog.setView(p.view);
        // AlertDialog hides a button whose text stays null, which is how callers leave a button
        // out.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, p.positiveButtonText, p.positiveButtonListener);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, p.negativeButtonText, p.negativeButtonListener);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, p.neutralButtonText, p.neutralButtonListener);
        dialog.setCancelable(p.cancelable);
        return dialog;
    }
}
