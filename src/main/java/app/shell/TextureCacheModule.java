package app.shell;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.startup.Module;

/**
 * Módulo de arranque del caché de texturas: lo crea una vez con el contexto de la aplicación.
 */
public final class TextureCacheModule implements Module {

    @Override // app.startup.Module
    public final Object create(Context context) {
        // Built once by ModuleRegistry; later resolves return this same object.
        return new AppCache(context);
    }

    @Override // app.startup.Module
    public final List dependencies() {
        // No dependencies, so nothing has to be created before it.
        return Collections.emptyList();
    }
}
