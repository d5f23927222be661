package net.mundonexo.rpg;

import android.app.Application;
import android.content.pm.PackageManager;

import app.startup.ModuleRegistry;
import errors.InitException;

/**
 * Al arrancar el proceso crea los módulos que lista el meta-data del manifiesto.
 */
public final class Aplicacion extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Runs before any activity, so listed modules exist when ActividadPrincipal resolves
            // them; metaData is null when the manifest has no meta-data.
            ModuleRegistry.getInstance(this).registerModules(
                    getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData);
        } catch (PackageManager.NameNotFoundException e) {
            // Unchecked so it can leave onCreate; not expected for the app's own package.
            throw new InitException(e);
        }
    }
}
