/*
 * Robolectric tests that check how ActivityBinding turns drawable ids into tint lists, applies
 * colour filters and builds three-layer progress drawables. Each test calls ActivityBinding
 * directly, through the shared instance or its static helpers, with the application context. The
 * progress test swaps in DrawableProvider subclasses to control whether the layers start from
 * bitmaps or from plain colour drawables.
 */
package net.mundonexo.rpg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import theme.DrawableProvider;
import theme.TintColors;
import ui.tint.ActivityBinding;

@RunWith(RobolectricTestRunner.class)
public class TinteTest extends PruebaActividad {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit 4 makes a new test instance per test method, so each test gets its own binding.
     */
    final ActivityBinding tints = new ActivityBinding();

    /**
     * Throws NullPointerException when an id has no tint, so ids without one must be checked
     * through getTintList directly, as the last assertion below does.
     */
    int tint(int drawableId) {
        return tints.getTintList(context, drawableId).getDefaultColor();
    }

    @Test
    public void drawableIdsGetTheirPinnedColours() {
        // Each id maps to a fixed ARGB colour; two different ids may share one colour.
        assertEquals(0xFFC62828, tint(2131165244));
        assertEquals(0xFF00838F, tint(2131165290));
        assertEquals(0xFF6A1B9A, tint(2131165285));
        assertEquals(0xFF6A1B9A, tint(2131165286));
        assertEquals(0xFF2E7D32, tint(2131165301));
        assertEquals(0xFF1565C0, tint(2131165234));
        assertEquals(0xFFF9A825, tint(2131165282));
        assertNull(tints.getTintList(context, 2131165300));
    }

    @Test
    public void statefulTintsKeepTheDefaultColourLast() {
        // ColorStateList returns the colour of the first entry that matches, so the catch-all
        // entry has to come after the disabled and checked entries or it would hide them.
        ColorStateList checkable = tints.getTintList(context, 2131165289);
        assertEquals(3, checkable.getStates().length);
        assertArrayEquals(TintColors.STATE_DISABLED, checkable.getStates()[0]);
        assertArrayEquals(TintColors.STATE_CHECKED, checkable.getStates()[1]);

        ColorStateList button = ActivityBinding.createTintList(context, Color.BLUE);
        assertEquals(Color.BLUE, button.getColorForState(new int[]{android.R.attr.state_enabled}, 0));
        // The call gives 0 and not the -1 fallback, so some entry matches STATE_DEFAULT and
        // carries colour 0.
        assertEquals(0, button.getColorForState(TintColors.STATE_DEFAULT, -1));
    }

    @Test
    public void aNullModeFiltersWithTheDefaultMode() {
        Drawable drawable = new ColorDrawable(Color.WHITE);
        ActivityBinding.applyColorFilter(drawable, Color.RED, null);
        // The assertion relies on PorterDuffColorFilter equality comparing colour and mode.
        assertEquals(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN), drawable.getColorFilter());
    }

    @Test
    public void progressLayersReuseBitmapsOfTheRightSizeAndRedrawOthers() {
        List<Drawable> sources = new ArrayList<>();
        // Keeps every drawable the base provider returns, in call order, so the layers can be
        // checked by identity.
        DrawableProvider placeholders = new DrawableProvider() {
            @Override
            public Drawable getDrawable(Context context, int id) {
                sources.add(super.getDrawable(context, id));
                return sources.get(sources.size() - 1);
            }
        };
        LayerDrawable layers = ActivityBinding.createProgressLayers(placeholders, context, android.R.dimen.app_icon_size);
        assertEquals(android.R.id.background, layers.getId(0));
        assertEquals(android.R.id.secondaryProgress, layers.getId(1));
        assertEquals(android.R.id.progress, layers.getId(2));
        // The first two layers must be the provider's own objects, not copies.
        assertSame(sources.get(0), layers.getDrawable(0));
        assertSame(sources.get(1), layers.getDrawable(1));
        // The progress layer is a new BitmapDrawable, but it shares the background's bitmap.
        assertSame(((BitmapDrawable) sources.get(0)).getBitmap(), ((BitmapDrawable) layers.getDrawable(2)).getBitmap());

        DrawableProvider shapes = new DrawableProvider() {
            @Override
            public Drawable getDrawable(Context context, int id) {
                // ColorDrawables have no bitmap, which forces createProgressLayers to draw them
                // into new bitmaps.
                return new ColorDrawable(id == 2131165287 ? Color.GRAY : Color.GREEN);
            }
        };
        LayerDrawable redrawn = ActivityBinding.createProgressLayers(shapes, context, android.R.dimen.app_icon_size);
        // This is the expected bitmap width in pixels, taken from the same dimension resource that
        // was passed in.
        int size = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        assertEquals(size, ((BitmapDrawable) redrawn.getDrawable(1)).getBitmap().getWidth());
        assertEquals(size, ((BitmapDrawable) redrawn.getDrawable(0)).getBitmap().getWidth());
    }
}
