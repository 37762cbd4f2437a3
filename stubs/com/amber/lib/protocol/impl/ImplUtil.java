// Stand-in for the maker's com.amber.lib ImplUtil (library not served): the single instance of an
// interface's or abstract class's implementation, the class named like it with "Impl" appended
// (AmberAdSdk -> AmberAdSdkImpl); null when there is none.
package com.amber.lib.protocol.impl;

import java.util.HashMap;
import java.util.Map;

public class ImplUtil {

    private static final Map<Class<?>, Object> INSTANCES = new HashMap<>();

    @SuppressWarnings("unchecked")
    public static synchronized <T> T getInstance(Class<T> type) {
        if (INSTANCES.containsKey(type)) {
            return (T) INSTANCES.get(type);
        }
        Object instance = null;
        try {
            Class<?> impl = Class.forName(type.getName() + "Impl", true, type.getClassLoader());
            if (type.isAssignableFrom(impl)) {
                instance = impl.getDeclaredConstructor().newInstance();
            }
        } catch (ClassNotFoundException ignored) {
            // no implementation in the app
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + type.getName() + "Impl", e);
        }
        INSTANCES.put(type, instance);
        return (T) instance;
    }
}
