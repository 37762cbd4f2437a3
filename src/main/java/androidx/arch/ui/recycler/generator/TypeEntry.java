package androidx.arch.ui.recycler.generator;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.binder.AbstractBinder;
import androidx.arch.ui.recycler.binder.ViewTypeCreator;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import java.util.List;

/**
 * The binder the generators build for one view type: holders come from the layout, data goes
 * through the injector, and the performer wires child views once per holder.
 */
final class TypeEntry<D> extends AbstractBinder<D, D> {

    ViewTypeCreator<D> creator;
    AbstractBinder<D, ?> injector;
    ViewTypeCreator.Performer<D> performer;

    static <D> ViewTypeCreator<D> inflater(@LayoutRes int layoutRes) {
        return (adapter, parent) -> new ViewTypeHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false));
    }

    @SuppressWarnings("unchecked")
    void setInjector(AbstractBinder<?, ?> injector) {
        this.injector = (AbstractBinder<D, ?>) injector;
    }

    @NonNull
    @Override
    public ViewTypeHolder onCreateViewTypeHolder(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewGroup parent) {
        if (creator == null) {
            throw new IllegalStateException("No layout set for this view type.");
        }
        return creator.create(adapter, parent);
    }

    @Override
    public void registerChildViewClickEvent(RecyclerAdapter<D> adapter, ViewTypeHolder holder, ViewGroup parent) {
        if (performer != null) {
            performer.perform(adapter, holder, parent);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerAdapter<D> adapter, D data,
                                 @NonNull ViewTypeHolder holder, List<Object> payloads) {
        if (injector != null) {
            ((AbstractBinder<D, D>) injector).onBindViewHolder(adapter, data, holder, payloads);
        }
    }

    @Override
    public void onAttachToWindow(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder) {
        if (injector != null) {
            injector.onAttachToWindow(adapter, holder);
        }
    }

    @Override
    public void onDetachFromWindow(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder) {
        if (injector != null) {
            injector.onDetachFromWindow(adapter, holder);
        }
    }

    @Override
    public void onUnbindViewHolder(@NonNull RecyclerAdapter<D> adapter, @NonNull ViewTypeHolder holder) {
        if (injector != null) {
            injector.onUnbindViewHolder(adapter, holder);
        }
    }
}
