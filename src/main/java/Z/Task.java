/*
 * Fetches the server's latest version as JSON on the updater's thread and builds an AppVersion
 * from it. Only a version newer than the installed code that is also mandatory or past its stored
 * postponement reaches the listener. The listener runs on the UI thread of the controller's
 * context, which must be an ActividadPrincipal. Any failure is only logged, so a failed check
 * offers nothing.
 */
package Z;

import android.os.FileUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import J.LoadingController;
import kotlin.jvm.functions.Function1;
import app.shell.AppVersion;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Comprobación de actualización, en el hilo del actualizador: pregunta al servidor por la última
 * versión y, si hay que avisar de ella, se la pasa al listener en el hilo de interfaz.
 */
public final class Task implements Runnable {

    public static final String VERSION_URL = "https://juego.servidor.example/api/version";

    public final LoadingController controller;
    public final int mode;
    public final Function1 listener;

    public Task(LoadingController loadingController, int i, Function1 listener) {
        this.controller = loadingController;
        this.mode = i;
        this.listener = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ActividadPrincipal activity = (ActividadPrincipal) this.controller.context;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(VERSION_URL).openConnection();
            // Fifteen-second connect and read limits turn a silent server into an exception for
            // the catch below, instead of a stalled updater thread.
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(15_000);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream input = connection.getInputStream()) {
                FileUtils.copy(input, body);
            } finally {
                connection.disconnect();
            }
            JSONObject json = new JSONObject(body.toString(StandardCharsets.UTF_8.name()));
            // codigo, nombre and url must be present or getInt/getString throw; huella may be JSON
            // null, notas defaults to "" and obligatoria to false.
            AppVersion version = new AppVersion(json.getInt("codigo"), json.getString("nombre"), json.getString("url"),
                    json.isNull("huella") ? null : json.getString("huella"), json.optString("notas", ""), json.optBoolean("obligatoria"));
            long installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
            // A postponed version (aplazada_<code> still in the future) is shown only when mandatory.
            long postponedUntil = this.controller.preferences.getLong("aplazada_" + version.versionCode, 0L);
            // Example: installed 101, server 102 postponed until a minute from now, so it is
            // offered only when mandatory; a never-postponed version reads as 0, which is never
            // after now, so it is offered.
            if (version.versionCode > installed && (version.mandatory || postponedUntil <= System.currentTimeMillis())) {
                activity.runOnUiThread(() -> this.listener.invoke(version));
            }
        } catch (Exception e) {
            Log.w("Actualizador", "No se pudo comprobar la actualización", e);
        }
    }
}
