package J;

import A.Insets;

import android.view.WindowInsets;

/**
 * Lee los márgenes de un tipo de WindowInsets del sistema.
 */
public final class InsetsImpl {

    public final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    /**
     * The mask takes WindowInsets.Type values, such as WindowInsets.Type.displayCutout().
     */
    public final Insets getInsets(int mask) {
        // Copies the platform Insets into the plain A.Insets fields, keeping left, top, right,
        // bottom order.
        android.graphics.Insets insets = this.insets.getInsets(mask);
        return new Insets(insets.left, insets.top, insets.right, insets.bottom);
    }
}
