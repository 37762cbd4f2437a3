package androidx.arch.core.module;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * A unit of the app that is installed once when the app starts. Modules are installed by
 * descending priority; a module's chips are created right before its onInstall.
 */
public abstract class Module {
    private final List<Chip> chips = new ArrayList<>();

    public abstract String getModuleId();

    public int getPriority() {
        return 0;
    }

    public abstract void onInstall(Application application);

    public void onUninstall(Application application) {
    }

    protected final void addChip(Chip chip) {
        chips.add(chip);
    }

    final void install(Application application) {
        for (Chip chip : chips) {
            chip.onCreate(application, this);
        }
        onInstall(application);
    }

    final void uninstall(Application application) {
        onUninstall(application);
        for (Chip chip : chips) {
            chip.onDestroy(application, this);
        }
    }
}
