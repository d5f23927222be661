/*
 * Hosts the game in a WebView. onCreate wires the views, the shared texture cache, the updater,
 * the page's bridge and the inset, button and network listeners. It then loads the page or shows
 * the offline screen and schedules the update check. A pre-draw listener holds the first frame
 * until PendingCheck lets go. Results come back through onActivityResult for the file chooser and
 * onNewIntent for the package installer, and the about dialog offers clearing the cache or
 * reloading.
 */
package net.mundonexo.rpg;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.activity.OnBackPressedCallback;

import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.Executors;

import J.LoadingController;
import J.WindowInsetsCompat;
import app.shell.ActivityCallbacks;
import app.shell.AppCache;
import app.shell.AppWebViewClient;
import app.shell.ButtonClickListener;
import app.shell.DialogActionListener;
import app.shell.FileChooserClient;
import app.shell.MainRunnable;
import app.shell.NativeBridge;
import app.shell.NetworkAvailabilityCallback;
import app.shell.PendingCheck;
import app.shell.ReadyAction;
import app.shell.TextureCacheModule;
import app.startup.ModuleRegistry;
import b.ActivityResult;
import b.ActivityResultLauncher;
import f.AlertParams;
import ui.tint.ActivityBinding;
import w0.AlertDialogBuilder;

/**
 * La actividad del juego: un WebView con la página del juego, su caché de texturas, el puente
 * con la página y el actualizador.
 */
public final class ActividadPrincipal extends Activity {

    public static final String GAME_URL = "https://juego.servidor.example/";
    /** The name under which the page finds NativeBridge (window.MundoNexo). */
    public static final String BRIDGE_NAME = "MundoNexo";
    /**
     * Request code that ties the file chooser's result in onActivityResult to ActivityCallbacks.
     */
    public static final int FILE_CHOOSER_REQUEST = 1;
    /** How long the first frame waits for the page at most. */
    public static final long FIRST_FRAME_WAIT_MS = 4_000L;
    /**
     * Delay before the first update check, counted from onCreate.
     */
    public static final long UPDATE_CHECK_DELAY_MS = 3_000L;

    public ActivityBinding binding;
    public AppCache appCache;
    public LoadingController loadingController;
    public ActivityResultLauncher activityLauncher;
    public ValueCallback fileChooserCallback;
    /** Left, top, right and bottom, in pixels. */
    public int[] safeAreaInsets = new int[4];
    public boolean offline;
    /** Set once the page has loaded (or said it is ready); ends the wait for the first frame. */
    public boolean pageReady;
    private NetworkAvailabilityCallback networkCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actividad_principal);
        this.binding = new ActivityBinding(findViewById(R.id.contenedor), findViewById(R.id.reintentar), findViewById(R.id.acerca),
                findViewById(R.id.progressFrame), findViewById(R.id.web), findViewById(R.id.capa));
        // The texture cache comes from the module registry, which creates each module once, so a
        // recreated activity reuses the registry's AppCache rather than building a new one.
        this.appCache = (AppCache) ModuleRegistry.getInstance(this).resolve(TextureCacheModule.class, new HashSet());
        // The single-thread executor runs update checks and downloads one at a time in submission
        // order; the "actualizador" preferences hold the per-version postponements.
        this.loadingController = new LoadingController(this, Executors.newSingleThreadExecutor(), getSharedPreferences("actualizador", MODE_PRIVATE));
        this.activityLauncher = new ActivityResultLauncher(this, FILE_CHOOSER_REQUEST);

        WebView webView = (WebView) this.binding.webView;
        WebSettings settings = webView.getSettings();
        // The game page and the bridge need JavaScript; DOM storage lets the page keep its local
        // storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new AppWebViewClient(this));
        webView.setWebChromeClient(new FileChooserClient(this));
        // Exposes the vibrator, the texture cache and two callbacks into this activity to the
        // page.
        webView.addJavascriptInterface(new NativeBridge(getSystemService(Vibrator.class), this.appCache,
                new ActivityCallbacks(this, 2), new ReadyAction(this)), BRIDGE_NAME);

        // Each system WindowInsets is wrapped for these callbacks, and the raw insets inside the
        // wrapper they return go back to the framework as the listener's result.
        ActivityCallbacks callbacks = new ActivityCallbacks(this, 0);
        ((View) this.binding.rootFrame).setOnApplyWindowInsetsListener(
                (view, insets) -> callbacks.onApplyWindowInsets(view, new WindowInsetsCompat(insets)).impl.insets);
        ((View) this.binding.positiveButton).setOnClickListener(new ButtonClickListener(this, 0));
        ((View) this.binding.negativeButton).setOnClickListener(new ButtonClickListener(this, 1));

        // The first frame is held until the page is ready, the device is offline or the deadline passes.
        PendingCheck pendingCheck = new PendingCheck(this, System.currentTimeMillis() + FIRST_FRAME_WAIT_MS);
        View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning false cancels this drawing pass and the view system schedules another,
                // so the check repeats each frame until it stops waiting.
                if (pendingCheck.isWaiting()) {
                    return false;
                }
                // The listener removes itself once released, so later frames draw without the
                // check.
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });

        this.networkCallback = new NetworkAvailabilityCallback(this);
        // The field keeps this exact instance because onDestroy must unregister the same callback
        // that was registered here.
        getSystemService(ConnectivityManager.class).registerDefaultNetworkCallback(this.networkCallback);
        retryLoad();
        // Posts the update check to run three seconds later on the main thread.
        new Handler(getMainLooper()).postDelayed(new MainRunnable(this, 0), UPDATE_CHECK_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Stops network callbacks before the activity goes away, so none reach a destroyed
        // activity.
        getSystemService(ConnectivityManager.class).unregisterNetworkCallback(this.networkCallback);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The back press goes to ActivityCallbacks with the callback itself as argument;
                // super is not called, so the default finishing of the activity does not run here.
                new ActivityCallbacks(ActividadPrincipal.this, 0).invoke(this);
            }
        }.handleOnBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only file chooser results are forwarded, wrapped as an ActivityResult.
        if (requestCode == FILE_CHOOSER_REQUEST) {
            new ActivityCallbacks(this, 0).onFileChooserResult(new ActivityResult(resultCode, data));
        }
    }

    /** The installer's answer to an update: when it needs the user's approval, its screen is shown. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Intent confirmation = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        // The installer's PendingIntent from LoadingController.installDownload lands here. An
        // intent without a status reads as 0, which differs from STATUS_PENDING_USER_ACTION, so
        // only a pending approval with its screen attached starts anything.
        if (intent.getIntExtra(PackageInstaller.EXTRA_STATUS, 0) == PackageInstaller.STATUS_PENDING_USER_ACTION && confirmation != null) {
            startActivity(confirmation);
        }
    }

    /** With a network, hides the offline screen and loads the game; without, shows that screen. */
    public void retryLoad() {
        View overlay = (View) this.binding.footerLayout;
        if (getSystemService(ConnectivityManager.class).getActiveNetwork() != null) {
            overlay.setVisibility(View.GONE);
            ((WebView) this.binding.webView).loadUrl(GAME_URL);
        } else {
            this.offline = true;
            overlay.setVisibility(View.VISIBLE);
        }
    }

    /** Hands safeAreaInsets to the page as the CSS variables --safe-left, --safe-top, --safe-right and --safe-bottom. */
    public void injectSafeAreaInsets() {
        float density = getResources().getDisplayMetrics().density;
        int[] insets = this.safeAreaInsets;
        // Pixels are divided by density to get CSS pixels: at density 2.75, a top inset of 88 px
        // becomes 32.0px. Locale.ROOT keeps the decimal point a dot, since a Spanish locale would
        // write 32,0px, which CSS rejects.
        String script = String.format(Locale.ROOT,
                "(function(){var s=document.documentElement.style;s.setProperty('--safe-left','%.1fpx');"
                        + "s.setProperty('--safe-top','%.1fpx');s.setProperty('--safe-right','%.1fpx');"
                        + "s.setProperty('--safe-bottom','%.1fpx');})()",
                insets[0] / density, insets[1] / density, insets[2] / density, insets[3] / density);
        ((WebView) this.binding.webView).evaluateJavascript(script, null);
    }

    /** The app's name and version, with "clear the cache and reload" and "reload". */
    public void showAboutDialog() {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so a lookup failure becomes an unchecked
            // exception rather than being handled.
            throw new IllegalStateException(e);
        }
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        AlertParams params = builder.params;
        params.title = getText(R.string.app_name);
        params.message = getString(R.string.about_message, version);
        params.positiveButtonText = getText(R.string.about_clear_cache);
        // Listener 0 goes with the positive "clear cache" button and 1 with the neutral "reload"
        // button; no negative text is set, so that button is absent.
        params.positiveButtonListener = new DialogActionListener(this, 0);
        params.neutralButtonText = getText(R.string.about_reload);
        params.neutralButtonListener = new DialogActionListener(this, 1);
        builder.create().show();
    }
}
