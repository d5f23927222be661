/*
 * Builds one instance per Module class at startup. registerModules collects class names from
 * Bundle keys whose value equals a marker string. For each class, resolve calls its no-argument
 * constructor, resolves its dependencies depth-first, calls create with the application context
 * and caches the result in instances. A shared initializing set holds the classes under
 * construction, so a dependency cycle fails instead of recursing forever.
 */
package app.startup;

import errors.InitException;

import util.CommonUtils;

import android.content.Context;
import android.os.Bundle;
import android.os.Trace;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.mundonexo.rpg.R;

public final class ModuleRegistry {
    public static final Object lock = new Object();
    public static volatile ModuleRegistry instance;
    public final Context appContext;
    public final HashSet modules;
    public final HashMap instances;

    public ModuleRegistry(Context context) {
        this.appContext = context.getApplicationContext();
        this.modules = new HashSet();
        this.instances = new HashMap();
    }

    /**
     * The context of the first call is the one kept; later calls return the same registry whatever
     * context they pass.
     */
    public static ModuleRegistry getInstance(Context context) {
        if(ModuleRegistry.instance == null) {
            synchronized(ModuleRegistry.lock) {
                if(ModuleRegistry.instance == null) {
                    ModuleRegistry.instance = new ModuleRegistry(context);
                }
            }
        }
        return ModuleRegistry.instance;
    }

    public final Object resolve(Class clazz, HashSet initializing) {
        boolean tracing = CommonUtils.isTraceEnabled();
        try {
            if(tracing) {
                Trace.beginSection(clazz.getSimpleName());
            }
            // Example: A depends on B and B depends on A. Resolving A marks A, resolving B marks
            // B, and B's dependency A is found still marked, so this exception is raised. It is
            // then wrapped in InitException by B's catch block and wrapped again by A's.
            if(initializing.contains(clazz)) {
                throw new IllegalStateException("Cannot initialize " + clazz.getName() + ". Cycle detected.");
            }
            HashMap instanceMap = this.instances;
            Object result;
            if(!instanceMap.containsKey(clazz)) {
                initializing.add(clazz);
                try {
                    Module module = (Module)clazz.getDeclaredConstructor().newInstance();
                    List dependencies = module.dependencies();
                    if(!dependencies.isEmpty()) {
                        for(Object dependency: dependencies) {
                            Class dependencyClass = (Class)dependency;
                            if(!instanceMap.containsKey(dependencyClass)) {
                                this.resolve(dependencyClass, initializing);
                            }
                        }
                    }
                    // Runs only after every dependency is cached, and the class is unmarked and
                    // stored only if create returns normally.
                    result = module.create(this.appContext);
                    initializing.remove(clazz);
                    instanceMap.put(clazz, result);
                }
                catch(Throwable throwable) {
                    throw new InitException(throwable);
                }
            }
            else {
                result = instanceMap.get(clazz);
            }
            return result;
        }
        finally {
            Trace.endSection();
        }
    }

    public final void registerModules(Bundle bundle) {
        // Las claves cuyo valor coincide con esta cadena son nombres de clases de módulos
        String marker = this.appContext.getString(R.string.modulo_arranque);
        if(bundle != null) {
            try {
                HashSet initializing = new HashSet();
                Iterator iterator = bundle.keySet().iterator();
                while(iterator.hasNext()) {
                    String key = (String)iterator.next();
                    // getString yields null for absent or non-string values, so only exact matches
                    // to the marker qualify; classes that are not Module subtypes are skipped
                    // silently.
                    if(marker.equals(bundle.getString(key, null))) {
                        Class clazz = Class.forName(key);
                        if(Module.class.isAssignableFrom(clazz)) {
                            this.modules.add(clazz);
                        }
                    }
                }
                // modules is a HashSet kept across calls, so resolution order is not bundle order,
                // but resolve still builds each dependency before its dependent and reuses cached
                // instances.
                for(Object module: this.modules) {
                    Class moduleClass = (Class)module;
                    this.resolve(moduleClass, initializing);
                }
            }
            catch(ClassNotFoundException classNotFoundException) {
                throw new InitException(classNotFoundException);
            }
        }
    }
}
