/*
 * Makes PorterDuff colour filters for tinting drawables; the default SRC_IN keeps a drawable's
 * shape and alpha while painting it in the given colour.
 */
package theme;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Filtros de color para teñir drawables.
 */
public final class TintFilters {

    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    private TintFilters() {
    }

    public static PorterDuffColorFilter createFilter(int color, PorterDuff.Mode mode) {
        return new PorterDuffColorFilter(color, mode);
    }
}
