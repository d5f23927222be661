package theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Colores de atributos del tema y los conjuntos de estados de los tintes.
 */
public final class TintColors {

    /**
     * A negative attribute means "not enabled", so this set matches the disabled state.
     */
    public static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    /**
     * An empty set matches any state.
     */
    public static final int[] STATE_DEFAULT = new int[0];

    private TintColors() {
    }

    /** The colour of a theme attribute, or 0 when the theme has none. */
    public static int getThemeColor(Context context, int attr) {
        // The TypedArray must be recycled, hence the finally.
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            // 0 is transparent black, so a missing colour reads as fully transparent.
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }

    /** The colour list of a theme attribute, or null when the theme has none. */
    public static ColorStateList getThemeColorStateList(Context context, int attr) {
        TypedArray values = context.obtainStyledAttributes(new int[]{attr});
        try {
            return values.getColorStateList(0);
        } finally {
            values.recycle();
        }
    }

    /**
     * The disabled colour of a theme attribute: its own disabled state when it is stateful, else
     * its colour with the theme's disabledAlpha applied.
     */
    public static int getDisabledThemeColor(Context context, int attr) {
        ColorStateList list = getThemeColorStateList(context, attr);
        if (list != null && list.isStateful()) {
            // Falls back to the default colour when no disabled state is listed.
            return list.getColorForState(STATE_DISABLED, list.getDefaultColor());
        }
        TypedValue disabledAlpha = new TypedValue();
        // Without disabledAlpha in the theme the TypedValue stays empty and getFloat gives 0,
        // making the colour fully transparent.
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, disabledAlpha, true);
        int color = getThemeColor(context, attr);
        // Keeps RGB and scales alpha. Example: 0xFF336699 with disabledAlpha 0.5 gives alpha
        // round(127.5) = 128, so 0x80336699.
        return (color & 0xFFFFFF) | (Math.round(Color.alpha(color) * disabledAlpha.getFloat()) << 24);
    }
}
