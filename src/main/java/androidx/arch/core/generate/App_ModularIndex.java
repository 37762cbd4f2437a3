package androidx.arch.core.generate;

/**
 * Every @Modular class of the app, written by hand as the framework's annotation processor would
 * generate it. Classes are named, not referenced, so a module left out of the build is skipped.
 */
public final class App_ModularIndex {
    public static final String[] MODULES = {
            "com.file.explorer.manager.space.clean.AppModule",
            "com.file.explorer.extra.ExtraModule",
    };

    private App_ModularIndex() {
    }
}
