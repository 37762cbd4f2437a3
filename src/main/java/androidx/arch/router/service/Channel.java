package androidx.arch.router.service;

/**
 * One resolved trip of the router to its target class.
 */
public abstract class Channel {
    private final String path;
    private final Class<?> target;

    protected Channel(String path, Class<?> target) {
        this.path = path;
        this.target = target;
    }

    public String getPath() {
        return path;
    }

    public Class<?> getTarget() {
        return target;
    }
}
