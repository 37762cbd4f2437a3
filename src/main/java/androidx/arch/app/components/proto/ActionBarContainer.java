package androidx.arch.app.components.proto;

/**
 * An activity that gets its action bar from the app's action bar injector.
 */
public interface ActionBarContainer {
}
