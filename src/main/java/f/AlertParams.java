package f;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Lo que muestra un diálogo de alerta: título, mensaje o vista, botones y si se puede cancelar.
 */
public final class AlertParams {
    public final Context context;
    public CharSequence title;
    public CharSequence message;
    public View view;
    /**
     * A null text leaves that button out of the dialog; the same holds for the other two buttons.
     */
    public CharSequence positiveButtonText;
    public DialogInterface.OnClickListener positiveButtonListener;
    public CharSequence negativeButtonText;
    public DialogInterface.OnClickListener negativeButtonListener;
    public CharSequence neutralButtonText;
    public DialogInterface.OnClickListener neutralButtonListener;
    /**
     * True by default; false keeps back and taps outside from closing the dialog.
     */
    public boolean cancelable = true;

    public AlertParams(Context context) {
        this.context = context;
    }
}
