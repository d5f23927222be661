package content;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

/**
 * Búsquedas de vistas y colores por id.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    /** The view with the id inside root, or null. */
    public static View findChildView(View root, int id) {
        // Searches root itself and all its descendants.
        return root.findViewById(id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        // Needs API 23; an unknown id throws Resources.NotFoundException.
        return context.getColorStateList(id);
    }
}
