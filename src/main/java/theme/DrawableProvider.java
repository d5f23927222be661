package theme;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Da los drawables de los recursos de la app.
 */
public class DrawableProvider {

    /**
     * Not final, so a subclass can supply other drawables; getDrawable needs API 21.
     */
    public Drawable getDrawable(Context context, int id) {
        return context.getDrawable(id);
    }
}
