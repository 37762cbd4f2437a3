package androidx.arch.router.service;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The route table (path to target class, its host activity and its typed query keys) and the
 * links built on it.
 */
public class PathLinker {
    public static final String SCHEME = "file_master";
    public static final String AUTHORITY = "androidx.arch.router";

    private final Map<String, Route> routes = new HashMap<>();

    /** Adds a route; forward names the host activity of a fragment target, or is null. */
    public Route route(String path, String target, String forward) {
        Route route = new Route(target, forward);
        synchronized (routes) {
            routes.put(path, route);
        }
        return route;
    }

    public Route find(String path) {
        synchronized (routes) {
            return routes.get(path);
        }
    }

    public static final class Route {
        public final String target;
        public final String forward;
        final Map<String, Class<?>> queries = new HashMap<>();

        Route(String target, String forward) {
            this.target = target;
            this.forward = forward;
        }

        /** Declares a @LinkQuery key; a query string for it is read as the given type. */
        public Route query(String key, Class<?> type) {
            queries.put(key, type);
            return this;
        }

        Bundle typed(Bundle extras) {
            Bundle out = new Bundle(extras);
            for (Map.Entry<String, Class<?>> entry : queries.entrySet()) {
                Object value = extras.get(entry.getKey());
                if (!(value instanceof String)) {
                    continue;
                }
                String text = (String) value;
                Class<?> type = entry.getValue();
                if (type == boolean.class) {
                    out.putBoolean(entry.getKey(), Boolean.parseBoolean(text));
                } else if (type == int.class) {
                    out.putInt(entry.getKey(), Integer.parseInt(text));
                } else if (type == long.class) {
                    out.putLong(entry.getKey(), Long.parseLong(text));
                }
            }
            return out;
        }
    }

    /**
     * A link to a path. Query values travel in the URL and as string extras; with() values as
     * typed extras, and in the URL as text.
     */
    public static class AppLink {
        final String path;
        final Uri.Builder uri;
        final Bundle extras = new Bundle();
        final Map<String, Object> memory = new HashMap<>();
        Uri data;

        public AppLink(String path) {
            this.path = path;
            this.uri = new Uri.Builder().scheme(SCHEME).authority(AUTHORITY).path(path);
        }

        public AppLink addQuery(String key, String value) {
            uri.appendQueryParameter(key, value);
            extras.putString(key, value);
            return this;
        }

        public AppLink with(String key, Object value) {
            if (value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
                return this;
            } else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
                return this;
            } else {
                throw new IllegalArgumentException("UnSupport value of " + key + ": " + value);
            }
            uri.appendQueryParameter(key, String.valueOf(value));
            return this;
        }

        public AppLink withData(Uri data) {
            this.data = data;
            return this;
        }

        /** Handed over in memory, not in the intent: the target reads Router.getMemoryData. */
        public AppLink withMemoryData(String key, Object value) {
            memory.put(key, value);
            return this;
        }

        public Uri toUri() {
            return uri.build();
        }

        public void go(Object context) {
            Router.getDefault().go(context, this, null, -1);
        }
    }
}
