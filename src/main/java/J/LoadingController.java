package J;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInstaller;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;

import app.shell.ErrorMessageRunnable;
import app.shell.UpdateProgressCallback;

import net.mundonexo.rpg.ActividadPrincipal;

/**
 * Actualizador: comprueba y baja en su hilo las versiones nuevas y entrega el APK al instalador.
 */
public final class LoadingController {

    public final Context context;
    public final ExecutorService executor;
    /** Holds aplazada_<versionCode>: until when that version's notice is postponed (epoch ms). */
    public final SharedPreferences preferences;

    public LoadingController(Context context, ExecutorService executor, SharedPreferences preferences) {
        this.context = context;
        this.executor = executor;
        this.preferences = preferences;
    }

    /** The SHA-256 of the file, in lower-case hex. */
    public static String hexDigest(File file) throws IOException, NoSuchAlgorithmException {
        // Every Java platform must provide SHA-256, so NoSuchAlgorithmException is not expected.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        try (InputStream input = new FileInputStream(file)) {
            // Reads in 64 KiB blocks, so a large APK is never held in memory whole.
            byte[] buffer = new byte[64 * 1024];
            // The loop ends when read returns -1 at the end of the file.
            for (int read = input.read(buffer); read > 0; read = input.read(buffer)) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Two lower-case digits per byte, keeping leading zeros: 0x0a becomes "0a", so the
            // result is always 64 characters.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Closes the progress dialog (the callback's target) and hands the APK to the system installer
     * in a PackageInstaller session; the installer's answer comes back to the activity.
     */
    public final void installDownload(File apk, UpdateProgressCallback callback) {
        ((Dialog) callback.target).dismiss();
        // The progress dialog is already closed here, also when the install below fails.
        PackageInstaller installer = this.context.getPackageManager().getPackageInstaller();
        try {
            // A full install replaces the whole app; each call opens a new session with its own
            // id.
            int sessionId = installer.createSession(new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL));
            // The session is closed after commit; the commit is what hands the APK to the
            // installer.
            try (PackageInstaller.Session session = installer.openSession(sessionId)) {
                // The length is declared up front; the file name only labels the entry inside the
                // session.
                try (OutputStream output = session.openWrite(apk.getName(), 0, apk.length())) {
                    Files.copy(apk.toPath(), output);
                }
                // The installer's status comes back to the activity as a new intent, read in
                // onNewIntent.
                Intent answer = new Intent(this.context, ActividadPrincipal.class);
                // The session id is also the request code, so each session gets its own
                // PendingIntent; FLAG_MUTABLE lets the installer add its status extras.
                session.commit(PendingIntent.getActivity(this.context, sessionId, answer, PendingIntent.FLAG_MUTABLE).getIntentSender());
            }
        } catch (IOException e) {
            // A failed write or session reaches the user as the same "unavailable" message as a
            // bad fingerprint.
            Log.w("Actualizador", "El instalador no aceptó la actualización", e);
            rejectDownload(callback);
        }
    }

    /** The download did not match its fingerprint: "unavailable". */
    public final void rejectDownload(UpdateProgressCallback callback) {
        // run is called directly, so the message is built on the calling thread; 0 selects
        // "unavailable".
        new ErrorMessageRunnable(callback, this, 0).run();
    }

    /** The download failed: "no connection". */
    public final void failDownload(UpdateProgressCallback callback) {
        // Same as rejectDownload, with 1 selecting the "no connection" message.
        new ErrorMessageRunnable(callback, this, 1).run();
    }
}
