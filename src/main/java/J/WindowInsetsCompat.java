package J;

import android.view.WindowInsets;

/**
 * WindowInsets del sistema envueltos para ResultCallback.
 */
public final class WindowInsetsCompat {

    public final InsetsImpl impl;

    /**
     * Wraps the given WindowInsets; impl reads from that same object.
     */
    public WindowInsetsCompat(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }
}
