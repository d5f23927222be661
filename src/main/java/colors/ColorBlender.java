/*
 * Combines two ARGB colours as if the first were painted over the second, with the result alpha
 * and each channel computed in integer arithmetic.
 */
package colors;

import android.graphics.Color;

/**
 * Mezcla de colores con transparencia.
 */
public final class ColorBlender {

    private ColorBlender() {
    }

    /** The foreground colour drawn over the background colour (source-over). */
    public static int composite(int foreground, int background) {
        int foregroundAlpha = Color.alpha(foreground);
        int backgroundAlpha = Color.alpha(background);
        // Example: a half-transparent foreground (alpha 128) over an opaque background gives 255 -
        // 0 = 255; two fully transparent colours give 0.
        int alpha = 255 - (255 - backgroundAlpha) * (255 - foregroundAlpha) / 255;
        return Color.argb(alpha,
                component(Color.red(foreground), foregroundAlpha, Color.red(background), backgroundAlpha, alpha),
                component(Color.green(foreground), foregroundAlpha, Color.green(background), backgroundAlpha, alpha),
                component(Color.blue(foreground), foregroundAlpha, Color.blue(background), backgroundAlpha, alpha));
    }

    private static int component(int foreground, int foregroundAlpha, int background, int backgroundAlpha, int alpha) {
        // A zero result alpha returns 0 so the division below never divides by zero.
        if (alpha == 0) {
            return 0;
        }
        return (255 * foreground * foregroundAlpha + background * backgroundAlpha * (255 - foregroundAlpha)) / (alpha * 255);
    }
}
