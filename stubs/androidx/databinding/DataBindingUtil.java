// Stand-in for the androidx.databinding runtime's DataBindingUtil (databinding-runtime is not
// served): inflates a layout and binds it through the app's generated mapper
// (<application package>.DataBinderMapperImpl) and the mappers it depends on.
package androidx.databinding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataBindingUtil {

    private static DataBindingComponent defaultComponent;
    private static List<DataBinderMapper> mappers;

    public static DataBindingComponent getDefaultComponent() {
        return defaultComponent;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        boolean useChild = parent != null && attachToParent;
        int start = useChild ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChild && parent.getChildCount() - start == 1) {
            view = parent.getChildAt(start);
        }
        return (T) bind(component, view, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        for (DataBinderMapper mapper : mappers(root.getContext())) {
            ViewDataBinding binding = mapper.getDataBinder(component, root, layoutId);
            if (binding != null) {
                return (T) binding;
            }
        }
        return null;
    }

    private static synchronized List<DataBinderMapper> mappers(Context context) {
        if (mappers == null) {
            List<DataBinderMapper> found = new ArrayList<>();
            try {
                Class<?> appMapper = Class.forName(context.getApplicationContext().getPackageName() + ".DataBinderMapperImpl");
                add(found, (DataBinderMapper) appMapper.getDeclaredConstructor().newInstance(), new HashSet<>());
            } catch (ClassNotFoundException ignored) {
                // the app has no bound layouts
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            mappers = found;
        }
        return mappers;
    }

    private static void add(List<DataBinderMapper> found, DataBinderMapper mapper, Set<Class<?>> seen) {
        if (!seen.add(mapper.getClass())) {
            return;
        }
        found.add(mapper);
        for (DataBinderMapper dependency : mapper.collectDependencies()) {
            add(found, dependency, seen);
        }
    }
}
