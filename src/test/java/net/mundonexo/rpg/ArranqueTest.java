/*
 * Tests the startup ModuleRegistry. Each test builds a fresh registry through register, from a
 * Bundle of meta-data, and inspects its instances map. The modules below append their names to the
 * shared created list, so the order of creation can be asserted. That list is static and outlives
 * each test, so a test that reads it clears it first. Cycle, a missing class and Failing cover the
 * three ways registration is expected to end in InitException.
 */
package net.mundonexo.rpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.shell.TextureCacheModule;
import app.startup.Module;
import app.startup.ModuleRegistry;
import errors.InitException;

@RunWith(RobolectricTestRunner.class)
public class ArranqueTest extends PruebaActividad {

    static final List<String> created = new ArrayList<>();

    /**
     * Has no dependencies, yet First and Second both name it, so the order test also shows that it
     * is created only once.
     */
    public static class Base implements Module {
        public Object create(Context context) { created.add("Base"); return "base"; }
        public List dependencies() { return List.of(); }
    }

    public static class First implements Module {
        public Object create(Context context) { created.add("First"); return "first"; }
        public List dependencies() { return List.of(Base.class); }
    }

    public static class Second implements Module {
        public Object create(Context context) { created.add("Second"); return "second"; }
        public List dependencies() { return List.of(Base.class, First.class); }
    }

    public static class Cycle implements Module {
        public Object create(Context context) { return null; }
        public List dependencies() { return List.of(Cycle.class); }
    }

    public static class Failing implements Module {
        public Object create(Context context) { throw new IllegalStateException("falla"); }
        public List dependencies() { return List.of(); }
    }

    /**
     * Each listed class name is keyed to the app's modulo_arranque string, which marks the entry
     * as a module. Cycle is always added with a different value. The order test gets three
     * instances and no exception, so such an entry is expected to be ignored.
     */
    static ModuleRegistry register(String... classes) {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString(Cycle.class.getName(), "otro valor");
        for (String name : classes) {
            metaData.putString(name, context.getString(R.string.modulo_arranque));
        }
        ModuleRegistry registry = new ModuleRegistry(context);
        registry.registerModules(metaData);
        return registry;
    }

    @Test
    public void theTextureCacheIsBuiltAtProcessStartAndUsedByTheActivity() {
        // ModuleRegistry.instance is read before any activity is started, so the registry is
        // expected to exist already from application startup.
        Object cache = ModuleRegistry.instance.instances.get(TextureCacheModule.class);
        assertTrue(cache instanceof app.shell.AppCache);
        assertSame(cache, startActivity().appCache);
    }

    @Test
    public void modulesComeAfterTheirDependenciesEachOnce() {
        created.clear();
        // Second is listed before First, and String is listed though it is not a Module. The
        // expected result is Base, First, Second with three instances, so creation follows
        // dependencies and the String entry yields nothing.
        ModuleRegistry registry = register(Second.class.getName(), First.class.getName(), String.class.getName());
        assertEquals(List.of("Base", "First", "Second"), created);
        assertEquals(3, registry.instances.size());
        assertEquals(0, register().instances.size());
        // A null Bundle is expected to be accepted, and this test passes only if the call returns
        // without an exception.
        new ModuleRegistry(RuntimeEnvironment.getApplication()).registerModules(null);
    }

    @Test
    public void aCycleAMissingClassOrAFailingModuleEndsInInitException() {
        assertThrows(InitException.class, () -> register(Cycle.class.getName()));
        assertThrows(InitException.class, () -> register("net.mundonexo.rpg.NoExiste"));
        InitException failure = assertThrows(InitException.class, () -> register(Failing.class.getName()));
        assertEquals("falla", failure.getCause().getMessage());
    }
}
