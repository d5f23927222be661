package app.startup;

import android.content.Context;

import java.util.List;

/**
 * Módulo de arranque que ModuleRegistry crea una vez, después de sus dependencias.
 */
public interface Module {
    /** Builds the module's object from the application context. */
    Object create(Context context);

    /** The Module classes that must be created first. */
    List dependencies();
}
