package androidx.arch.core.module;

import android.app.Application;

import androidx.arch.core.annotation.Modular;
import androidx.arch.core.generate.App_ModularIndex;
import androidx.arch.log.track.LogTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the modules of the app: those loaded by hand and the @Modular ones of the module index,
 * installed together by descending priority.
 */
public final class CoreServiceInternals {
    private static final List<Module> loaded = new ArrayList<>();
    private static final List<Module> installed = new ArrayList<>();

    private CoreServiceInternals() {
    }

    public static void loadModule(Module module) {
        synchronized (loaded) {
            loaded.add(module);
        }
    }

    /** Installs every loaded module and every @Modular module that is in the build. */
    public static void installModules(Application application) {
        List<Module> modules;
        synchronized (loaded) {
            modules = new ArrayList<>(loaded);
            loaded.clear();
        }
        for (String name : App_ModularIndex.MODULES) {
            try {
                Class<?> cls = Class.forName(name);
                if (cls.isAnnotationPresent(Modular.class) && Module.class.isAssignableFrom(cls)) {
                    modules.add((Module) cls.getDeclaredConstructor().newInstance());
                }
            } catch (ClassNotFoundException e) {
                LogTracker.d("module not in the build: " + name);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create module " + name, e);
            }
        }
        // stable sort: equal priorities keep load order
        Collections.sort(modules, (a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        for (Module module : modules) {
            module.install(application);
            synchronized (installed) {
                installed.add(module);
            }
        }
    }

    public static void uninstallModules(Application application) {
        List<Module> modules;
        synchronized (installed) {
            modules = new ArrayList<>(installed);
            installed.clear();
        }
        for (int i = modules.size() - 1; i >= 0; i--) {
            modules.get(i).uninstall(application);
        }
    }
}
