/*
 * Provides tinting helpers for themed widgets alongside holders for six views of an activity
 * layout. One constructor stores the real views; the no-argument one stores arrays of drawable ids
 * in the same fields. getTintList reads those arrays to map a drawable id to a ColorStateList
 * taken from theme attributes or color resources, and returns null when no mapping exists. Static
 * helpers build a three-layer progress drawable from two source drawables, apply a color filter to
 * a mutated drawable and derive pressed, focused and disabled colors from one base color.
 */
package ui.tint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import colors.ColorBlender;

import content.ViewFinder;

import theme.DrawableProvider;
import theme.TintColors;
import theme.TintFilters;

public final class ActivityBinding {
    // Guardan las vistas del layout o, con el constructor sin argumentos, listas de ids de drawables
    public final Object rootFrame;
    public final Object positiveButton;
    public final Object negativeButton;
    public final Object progressFrame;
    public final Object webView;
    public final Object footerLayout;

    /**
     * Produces a LayerDrawable with background, secondaryProgress and progress layers sized to the
     * given dimension. A source bitmap that already matches the size is reused, and anything else
     * is rendered into a new size×size ARGB_8888 bitmap. For example, with a 48px dimension a
     * 48×48 bitmap is kept, while a 32×32 bitmap or a non-bitmap drawable is redrawn at 48×48.
     */
    public static LayerDrawable createProgressLayers(DrawableProvider drawableProvider, Context context, int dimenId) {
        BitmapDrawable background;
        BitmapDrawable progress;
        BitmapDrawable secondary;
        int size = context.getResources().getDimensionPixelSize(dimenId);
        Drawable backgroundSource = drawableProvider.getDrawable(context, 2131165287);
        Drawable secondarySource = drawableProvider.getDrawable(context, 2131165288);
        if(backgroundSource instanceof BitmapDrawable && backgroundSource.getIntrinsicWidth() == size && backgroundSource.getIntrinsicHeight() == size) {
            background = (BitmapDrawable)backgroundSource;
            // A separate BitmapDrawable over the same bitmap lets the progress layer take its own
            // tile mode without changing the background drawable's settings.
            progress = new BitmapDrawable(background.getBitmap());
        }
        else {
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            backgroundSource.setBounds(0, 0, size, size);
            backgroundSource.draw(canvas);
            background = new BitmapDrawable(bitmap);
            progress = new BitmapDrawable(bitmap);
        }
        // Horizontal repeat makes the progress layer fill widths beyond size with copies of the
        // square image.
        progress.setTileModeX(Shader.TileMode.REPEAT);
        if(!(secondarySource instanceof BitmapDrawable) || secondarySource.getIntrinsicWidth() != size || secondarySource.getIntrinsicHeight() != size) {
            Bitmap secondaryBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas secondaryCanvas = new Canvas(secondaryBitmap);
            secondarySource.setBounds(0, 0, size, size);
            secondarySource.draw(secondaryCanvas);
            secondary = new BitmapDrawable(secondaryBitmap);
        }
        else {
            secondary = (BitmapDrawable)secondarySource;
        }
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{background, secondary, progress});
        // These standard ids let a ProgressBar find each layer by its role.
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    public static void applyColorFilter(Drawable drawable, int color, PorterDuff.Mode mode) {
        // mutate keeps the filter from reaching other drawables that share this one's constant
        // state; a null mode falls back to TintFilters.DEFAULT_MODE.
        drawable.mutate().setColorFilter(TintFilters.createFilter(color, mode == null ? TintFilters.DEFAULT_MODE : mode));
    }

    public static ColorStateList createTintList(Context context, int baseColor) {
        int highlightColor = TintColors.getThemeColor(context, 2130903265);
        int disabledColor = TintColors.getDisabledThemeColor(context, 2130903262);
        // Pressed and focused both blend the highlight color over the base color.
        int pressedColor = ColorBlender.composite(highlightColor, baseColor);
        int focusedColor = ColorBlender.composite(highlightColor, baseColor);

        // ColorStateList uses the first entry whose states match, so disabled is tested before
        // pressed and focused, and STATE_DEFAULT is placed last.
        return new ColorStateList(
                new int[][]{
                        TintColors.STATE_DISABLED,
                        TintColors.STATE_PRESSED,
                        TintColors.STATE_FOCUSED,
                        TintColors.STATE_DEFAULT
                },
                new int[]{
                        disabledColor,
                        pressedColor,
                        focusedColor,
                        baseColor
                }
        );
    }

    /**
     * Maps a drawable id to its tint by testing fixed ids first and then membership in the id
     * arrays. The casts to int[] mean the array lookups need an instance made with the no-argument
     * constructor. A null result means the drawable gets no tint.
     */
    public ColorStateList getTintList(Context context, int drawableId) {
        if(drawableId == 2131165244) {
            return ViewFinder.getColorStateList(context, 2131034133);
        }
        if(drawableId == 2131165290) {
            return ViewFinder.getColorStateList(context, 2131034136);
        }
        if(drawableId == 2131165289) {
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList themeList = TintColors.getThemeColorStateList(context, 2130903315);
            // A stateful theme list supplies its own disabled and default colors; otherwise both
            // are derived from the same attribute.
            if(themeList != null && themeList.isStateful()) {
                states[0] = TintColors.STATE_DISABLED;
                colors[0] = themeList.getColorForState(TintColors.STATE_DISABLED, 0);
                // In both branches the checked color comes from a separate theme attribute.
                states[1] = TintColors.STATE_CHECKED;
                colors[1] = TintColors.getThemeColor(context, 2130903264);
                states[2] = TintColors.STATE_DEFAULT;
                colors[2] = themeList.getDefaultColor();
            }
            else {
                int disabledColor = TintColors.getDisabledThemeColor(context, 2130903315);
                states[0] = TintColors.STATE_DISABLED;
                colors[0] = disabledColor;
                states[1] = TintColors.STATE_CHECKED;
                colors[1] = TintColors.getThemeColor(context, 2130903264);
                states[2] = TintColors.STATE_DEFAULT;
                colors[2] = TintColors.getThemeColor(context, 2130903315);
            }
            return new ColorStateList(states, colors);
        }
        if(drawableId == 2131165232) {
            return createTintList(context, TintColors.getThemeColor(context, 2130903262));
        }
        if(drawableId == 2131165226) {
            return createTintList(context, 0);
        }
        if(drawableId == 2131165231) {
            return createTintList(context, TintColors.getThemeColor(context, 2130903260));
        }
        // The two ids tested here skip this block and get the color list returned at the end of
        // the method.
        if(drawableId != 2131165285 && drawableId != 2131165286) {
            if(ActivityBinding.containsId((int[]) this.progressFrame, drawableId)) {
                return TintColors.getThemeColorStateList(context, 2130903266);
            }
            if(ActivityBinding.containsId((int[]) this.webView, drawableId)) {
                return ViewFinder.getColorStateList(context, 2131034132);
            }
            if(ActivityBinding.containsId((int[]) this.footerLayout, drawableId)) {
                return ViewFinder.getColorStateList(context, 2131034131);
            }
            if(drawableId == 2131165282) {
                return ViewFinder.getColorStateList(context, 2131034134);
            }
            return null;
        }
        return ViewFinder.getColorStateList(context, 2131034135);
    }

    public ActivityBinding() {
        // Each array lists the drawable ids that share one tint rule.
        this.rootFrame = new int[]{2131165300, 2131165298, 2131165224};
        this.progressFrame = new int[]{2131165248, 2131165283, 2131165255, 2131165250, 2131165251, 2131165254, 2131165253};
        this.positiveButton = new int[]{2131165297, 2131165299, 2131165241, 2131165293, 2131165294, 2131165295, 2131165296};
        this.negativeButton = new int[]{2131165273, 2131165239, 2131165272};
        this.webView = new int[]{2131165291, 2131165301};
        this.footerLayout = new int[]{2131165227, 2131165233, 2131165228, 2131165234};
    }

    public ActivityBinding(FrameLayout frameLayout, Button positiveButton, Button negativeButton, FrameLayout progressFrame, WebView webView, LinearLayout footerLayout) {
        this.rootFrame = frameLayout;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
        this.progressFrame = progressFrame;
        this.webView = webView;
        this.footerLayout = footerLayout;
    }

    /**
     * Linear scan; an empty array gives false and a null array throws NullPointerException.
     */
    public static boolean containsId(int[] ids, int id) {
        for(int candidate : ids) {
            if(candidate == id) {
                return true;
            }
        }
        return false;
    }
}
