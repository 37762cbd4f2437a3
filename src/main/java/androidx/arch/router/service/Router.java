package androidx.arch.router.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.Nullable;
import androidx.arch.log.track.LogTracker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Resolves paths ("/home") and URLs (any scheme and host; the URL's path is the route) through
 * the route table, and carries the link's data to the target activity or forwarded fragment.
 */
public final class Router {
    public static final String EXTRA_FRAGMENT = "androidx.arch.router.fragment";

    private static final Router DEFAULT = new Router();

    private final PathLinker linker = new PathLinker();
    private final Map<Class<?>, ForwardTransformer> transformers = new LinkedHashMap<>();
    private final ForwardTransformer defaultTransformer = new DefaultForwardTransformer();
    private final Map<Class<?>, LinkQueryInjector> injectors = new HashMap<>();
    private final Map<Activity, Integer> containers = new WeakHashMap<>();
    private final Map<String, Object> memoryData = new HashMap<>();

    /** The generated route table of an app. */
    public interface RouterBridge {
        void loadInto(PathLinker linker);
    }

    public static Router getDefault() {
        return DEFAULT;
    }

    public static PathLinker.AppLink link(String path) {
        return new PathLinker.AppLink(path);
    }

    public void registerRouterBridge(RouterBridge bridge) {
        bridge.loadInto(linker);
    }

    public void registerForwardTransformer(Class<?> target, ForwardTransformer transformer) {
        transformers.put(target, transformer);
    }

    public void enter(Object context, String url) {
        enter(context, Uri.parse(url));
    }

    public void enter(Object context, Uri uri) {
        PathLinker.AppLink link = new PathLinker.AppLink(uri.getPath());
        for (String key : uri.getQueryParameterNames()) {
            link.addQuery(key, uri.getQueryParameter(key));
        }
        go(context, link, null, -1);
    }

    public Object getMemoryData(String key) {
        return memoryData.get(key);
    }

    void go(Object context, PathLinker.AppLink link, @Nullable ActivityResultCallback<ActivityResult> callback, int requestCode) {
        PathLinker.Route route = linker.find(link.path);
        Class<?> target = route == null ? null : load(route.target);
        Class<?> host = route == null || route.forward == null ? null : load(route.forward);
        if (target == null || (route.forward != null && host == null)) {
            LogTracker.e("Router: no target for " + link.path);
            return;
        }
        memoryData.putAll(link.memory);
        ContextDelegate delegate = new ContextDelegate(context);
        Bundle extras = route.typed(link.extras);
        Channel channel;
        Activity current = delegate.getActivity();
        if (host != null && host.isInstance(current) && current instanceof FragmentActivity) {
            Fragment fragment = instantiate((FragmentActivity) current, target.getName());
            fragment.setArguments(extras);
            if (link.data != null) {
                current.getIntent().setData(link.data);
            }
            Integer containerId = containers.get(current);
            channel = new TransactionChannel(link.path, (FragmentActivity) current,
                    containerId == null ? android.R.id.content : containerId, fragment);
        } else {
            Intent intent = new Intent(delegate.getContext(), host != null ? host : target);
            intent.putExtras(extras);
            if (host != null) {
                intent.putExtra(EXTRA_FRAGMENT, target.getName());
            }
            if (link.data != null) {
                intent.setData(link.data);
            }
            channel = new ActivityChannel(link.path, target, delegate, intent);
        }
        transformerFor(channel).forward(channel, callback, requestCode);
    }

    private ForwardTransformer transformerFor(Channel channel) {
        ForwardTransformer transformer = transformers.get(channel.getTarget());
        if (transformer != null) {
            return transformer;
        }
        for (ForwardTransformer candidate : transformers.values()) {
            if (candidate.fit(channel)) {
                return candidate;
            }
        }
        return defaultTransformer;
    }

    /** Fills the target's @LinkQuery fields through its generated $Injector, if it has one. */
    public void injectQueryData(Object target) {
        LinkQueryInjector injector;
        synchronized (injectors) {
            Class<?> cls = target.getClass();
            if (injectors.containsKey(cls)) {
                injector = injectors.get(cls);
            } else {
                injector = findInjector(cls);
                injectors.put(cls, injector);
            }
        }
        if (injector != null) {
            injector.inject(target);
        }
    }

    private static LinkQueryInjector findInjector(Class<?> cls) {
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Class<?> injector = Class.forName(c.getName() + "$Injector", true, c.getClassLoader());
                return (LinkQueryInjector) injector.getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // no @LinkQuery on this class: look at its superclass
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + c.getName() + "$Injector", e);
            }
        }
        return null;
    }

    /**
     * Puts the fragment that a forwarded link names into the activity's container. A fragment
     * restored there after recreation is kept.
     */
    public void attachFragmentActivity(FragmentActivity activity, int containerId, boolean allowStateLoss) {
        containers.put(activity, containerId);
        Intent intent = activity.getIntent();
        String name = intent == null ? null : intent.getStringExtra(EXTRA_FRAGMENT);
        FragmentManager fm = activity.getSupportFragmentManager();
        if (name == null || fm.findFragmentById(containerId) != null) {
            return;
        }
        Fragment fragment = instantiate(activity, name);
        fragment.setArguments(intent.getExtras());
        FragmentTransaction transaction = fm.beginTransaction().replace(containerId, fragment);
        if (allowStateLoss) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    private static Fragment instantiate(FragmentActivity activity, String name) {
        return activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), name);
    }

    private static Class<?> load(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
