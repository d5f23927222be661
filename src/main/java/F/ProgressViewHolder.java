/*
 * Keeps the progress dialog's root layout, bar and message text together, so callers reach each
 * view without searching the layout again.
 */
package F;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Vistas del diálogo de progreso (layout dialog_progress).
 */
public final class ProgressViewHolder {
    public final LinearLayout root;
    public final ProgressBar progressBar;
    public final TextView messageView;

    public ProgressViewHolder(LinearLayout root, ProgressBar progressBar, TextView messageView) {
        this.root = root;
        this.progressBar = progressBar;
        this.messageView = messageView;
    }
}
