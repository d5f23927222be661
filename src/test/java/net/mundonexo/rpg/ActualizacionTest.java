/*
 * Drives the updater end to end against a local test server, whose version file and APK each test
 * rewrites through release. Each test runs the check directly or after the start delay. It then
 * waits for the updater's single thread and the main looper before reading the dialogs Robolectric
 * recorded. The tests cover offering, postponing, mandatory versions, download and install, and
 * the two error messages.
 */
package net.mundonexo.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.shell.MainRunnable;

@RunWith(RobolectricTestRunner.class)
public class ActualizacionTest extends PruebaActividad {

    ActividadPrincipal activity;

    @Before
    public void startActivityAndServer() throws Exception {
        ServidorPrueba.start();
        activity = startActivity();
        // Each test starts with version 102 on offer; since 102 is offered and 101 is not, the
        // tests imply an installed version code of 101.
        release(102, false, "apk 102");
    }

    static void release(int code, boolean mandatory, String apk) throws Exception {
        Files.writeString(ServidorPrueba.DIR.resolve("descargas").resolve("mundonexo.apk"), apk);
        Files.writeString(ServidorPrueba.DIR.resolve("version.properties"),
                "codigo=" + code + "\nnombre=2.0." + code + "\nnotas=Nuevas misiones\nobligatoria=" + mandatory + "\napk=mundonexo.apk\n");
    }

    /** Lets the updater's thread finish its work, then runs what it handed to the UI thread. */
    void waitForUpdater() throws Exception {
        // An empty task finishes only after every task queued before it on the single-thread
        // executor, so get() waits for the updater; idling the main looper then runs what it
        // posted with runOnUiThread.
        activity.loadingController.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog check() throws Exception {
        new MainRunnable(activity, 0).run();
        waitForUpdater();
        // If the check showed nothing, this is still the last dialog shown earlier in the test, or
        // null when none was shown.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks "update now" and returns the progress dialog. */
    AlertDialog updateNow(AlertDialog offer) throws Exception {
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitForUpdater();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The progress dialog is taken as the one shown right after the offer.
        return (AlertDialog) shown.get(shown.indexOf(offer) + 1);
    }

    static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void aNewerVersionIsOfferedShortlyAfterTheStart() throws Exception {
        // Advancing the main looper by the start delay runs the check that onCreate posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ActividadPrincipal.UPDATE_CHECK_DELAY_MS));
        waitForUpdater();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("Actualización disponible", shadowOf(offer).getTitle().toString());
        // Built from nombre=2.0.102 and notas in the version file.
        assertEquals("Versión 2.0.102\n\nNuevas misiones", message(offer));
        assertEquals("Más tarde", offer.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void laterPostponesThatVersionButNotANewerOne() throws Exception {
        AlertDialog offer = check();
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Más tarde" stored aplazada_102 in the future, so the next check shows no new dialog and
        // the latest one is still the offer.
        assertTrue(activity.loadingController.preferences.getLong("aplazada_102", 0) > System.currentTimeMillis());
        assertSame(offer, check());

        release(103, false, "apk 103");
        // Version 103 has its own key, which was never postponed, so it is offered anew.
        assertNotSame(offer, check());
    }

    @Test
    public void nowDownloadsWithProgressAndHandsTheApkToTheInstaller() throws Exception {
        AlertDialog progress = updateNow(check());

        // installDownload dismisses the progress dialog before opening the installer session.
        assertFalse(progress.isShowing());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.barra)).getProgress());
        assertEquals("Descargando… 100 %", ((TextView) progress.findViewById(R.id.mensaje)).getText().toString());
        PackageInstaller installer = activity.getPackageManager().getPackageInstaller();
        assertEquals(1, installer.getAllSessions().size());
        // The installer answers the activity, which shows the installer's confirmation screen.
        Intent answer = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ActividadPrincipal.class.getName(), answer.getComponent().getClassName());
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        // Simulates the installer asking for approval; the activity must start the attached
        // confirmation intent.
        activity.onNewIntent(answer.putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION).putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(confirm.getAction(), shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void nothingIsOfferedWhenNotNewerOrTheServerIsDown() throws Exception {
        release(101, false, "apk 101");
        assertNull(check());
        // With the server stopped, Task only logs the failure; restarting it in finally keeps the
        // server up for the other tests.
        ServidorPrueba.stop();
        try {
            release(102, false, "apk 102");
            assertNull(check());
        } finally {
            ServidorPrueba.start();
        }
    }

    @Test
    public void aMandatoryVersionCantBeDeclinedAndIsOfferedEvenWhenPostponed() throws Exception {
        release(102, true, "apk 102");
        // Postponed a minute ahead, yet the mandatory flag overrides it.
        activity.loadingController.preferences.edit().putLong("aplazada_102", System.currentTimeMillis() + 60_000).apply();
        AlertDialog offer = check();
        assertNotNull(offer);
        assertFalse(shadowOf(offer).isCancelable());
        // A mandatory version offers neither cancelling nor "later".
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void aWrongFingerprintOrAFailedDownloadEndsInAnError() throws Exception {
        AlertDialog offer = check();
        // Rewriting the APK after the offer makes the download differ from the fingerprint the
        // offer carries, which ends in the "unavailable" message and leaves no installer session.
        release(102, false, "otro apk");
        AlertDialog progress = updateNow(offer);
        assertFalse(progress.isShowing());
        assertEquals("La actualización no está disponible. Inténtalo más tarde.", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(activity.getPackageManager().getPackageInstaller().getAllSessions().isEmpty());

        offer = check();
        // Stopping the server before the download ends in the "no connection" message instead.
        ServidorPrueba.stop();
        try {
            updateNow(offer);
            assertEquals("No se pudo descargar la actualización. Revisa tu conexión.", message(ShadowAlertDialog.getLatestAlertDialog()));
        } finally {
            ServidorPrueba.start();
        }
    }
}
