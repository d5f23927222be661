/*
 * Runs as a JUnit test but serves as a launcher. It starts the server process, can switch the
 * default network off, and starts the activity. It then reports the loaded URL, prints the visible
 * view tree through the recursive print, and renders the window to a picture.
 */
package net.mundonexo.rpg;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (see README): runs ActividadPrincipal under Robolectric against the stand-in
 * server, prints what its first screen shows and saves it as target/pantalla.png.
 * -Dsin.red=true starts it without a network.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lanzador extends PruebaActividad {

    @Test
    public void start() throws IOException {
        ServidorPrueba.start();
        if (Boolean.getBoolean("sin.red")) {
            ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setDefaultNetworkActive(false);
        }
        ActividadPrincipal activity = startActivity();
        // Idling the main looper for one simulated second runs the work posted or delayed up to
        // that time, before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("URL cargada: " + shadowOf((WebView) activity.binding.webView).getLastLoadedUrl());
        print(activity.getWindow().getDecorView(), "");
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. Native graphics mode makes draw produce
        // real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream output = new FileOutputStream("target/pantalla.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, output);
        }
        System.out.println("Pantalla guardada en target/pantalla.png");
    }

    /**
     * Prints one line per shown view, indented two spaces per level: the class's simple name, then
     * @ and the resource entry name if the view has an id, then the quoted text if it is a
     * TextView.
     */
    static void print(View view, String indent) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : " @" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
