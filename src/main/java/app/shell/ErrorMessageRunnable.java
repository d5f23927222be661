/*
 * Sends a localized update error message to an UpdateProgressCallback, which dismisses the
 * progress dialog and shows the text. Mode 0 sends the unavailable message and any other mode the
 * no-connection message. Strings are read from the LoadingController's context when the runnable
 * runs, not when it is built.
 */
package app.shell;

import J.LoadingController;

import kotlin.jvm.internal.Intrinsics;

import net.mundonexo.rpg.R;

/**
 * Entrega al diálogo de actualización un mensaje de error.
 */
public final class ErrorMessageRunnable implements Runnable {

    public final int mode;

    public final UpdateProgressCallback owner;

    public final LoadingController updater;

    public ErrorMessageRunnable(UpdateProgressCallback updateProgressCallback, LoadingController loadingController, int mode) {
        this.mode = mode;
        this.owner = updateProgressCallback;
        this.updater = loadingController;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                String string = this.updater.context.getString(R.string.update_error_unavailable);
                Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                // The owner must have been built with a non-zero mode. Its mode 0 would cast this
                // String to Integer and fail.
                this.owner.invoke(string);
                return;
            default:
                String string2 = this.updater.context.getString(R.string.update_error_noconexion);
                Intrinsics.checkNotNullExpressionValue(string2, "getString(...)");
                this.owner.invoke(string2);
                return;
        }
    }
}
