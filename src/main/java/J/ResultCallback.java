package J;

import android.view.View;

/**
 * Recibe los márgenes que se aplican a una vista.
 */
public interface ResultCallback {
    /**
     * The returned object carries the platform insets the view applies, read from impl.insets.
     */
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat);
}
