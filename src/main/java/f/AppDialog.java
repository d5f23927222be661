package f;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Diálogo de alerta que crea AlertDialogBuilder.
 */
public final class AppDialog extends AlertDialog {

    /**
     * AlertDialogBuilder sets title, message, view, buttons and cancelable after construction.
     */
    public AppDialog(Context context) {
        super(context);
    }
}
