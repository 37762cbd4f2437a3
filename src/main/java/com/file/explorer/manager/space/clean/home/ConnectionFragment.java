/*
 * Shows the connection tab as a two-column grid: a full-width title row followed by three tappable
 * cards, each opening its own router path. createContentView builds the RecyclerView, its grid and
 * an adapter that sends String items to the title binder and ActionEntry items to the card layout.
 * onActivityCreated then submits the title and the cards from buildCards. cardAdapter links those
 * two steps, so the view must be created before the data is submitted.
 */
package com.file.explorer.manager.space.clean.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.app.components.Resource;
import androidx.arch.router.service.Router;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.generator.ClassType;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.utils.UnitUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.foundation.adapt.AnyInjector;
import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.manager.space.clean.R;
import com.file.explorer.manager.space.clean.bean.ActionEntry;
import com.file.explorer.manager.space.clean.home.binder.CardTitleBinder;

import java.util.ArrayList;
import java.util.List;

public final class ConnectionFragment extends BasicRxFragment {

    /**
     * Assigned inside createContentView and read in onActivityCreated; it stays null until the
     * content view exists.
     */
    public RecyclerAdapter<Object> cardAdapter;

    /**
     * Returns the three cards in display order; each entry holds an icon resource, a localized
     * title and a click action that routes from this fragment. Only the connections card also
     * passes its title as the "title" query.
     */
    @NonNull
    private List<ActionEntry> buildCards() {
        List<ActionEntry> items = new ArrayList<>();

        // Wi-Fi分享
        items.add(new ActionEntry(
                R.mipmap.ic_connection_wifi,
                Resource.getString(R.string.app_connection_wifi_share),
                () -> Router.link("/wifi_share").go(ConnectionFragment.this)));

        // 传输到电脑
        items.add(new ActionEntry(
                R.mipmap.ic_connection_transform,
                Resource.getString(R.string.app_connection_transform),
                () -> Router.link("/transfer_pc").go(ConnectionFragment.this)));

        // 连接
        items.add(new ActionEntry(
                R.mipmap.ic_connection_cons,
                Resource.getString(R.string.app_connection_connections),
                () -> Router.link("/connections")
                        .with("title", Resource.getString(R.string.app_connection_connections))
                        .go(ConnectionFragment.this)));

        return items;
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code, so the id, padding, size and overscroll mode are all set here.
        androidx.recyclerview.widget.RecyclerView recyclerView = new androidx.recyclerview.widget.RecyclerView(appCompatActivity);

        recyclerView.setId(R.id.recycler_view);
        final int padding = UnitUtils.dp2px(14);
        recyclerView.setPadding(padding, 0, padding, 0);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setOverScrollMode(androidx.recyclerview.widget.RecyclerView.OVER_SCROLL_NEVER);

        // Two columns; with the span lookup below, item 0 (the title) takes both and each card
        // takes one, so the three cards fill one full row and half of the next.
        androidx.recyclerview.widget.GridLayoutManager manager = new androidx.recyclerview.widget.GridLayoutManager(appCompatActivity, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        manager.setSpanSizeLookup(new androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the title string submitted first in onActivityCreated, so it spans
                // both columns.
                return position == 0 ? 2 : 1;
            }
        });

        // Types are matched by item class: String items go through the title binder, and
        // ActionEntry items through the card layout and injector. The performer puts an
        // ItemClickListener on each card's item view.
        recyclerView.setAdapter(cardAdapter = ClassType.type(String.class)
                .binder(new CardTitleBinder() {
                    @Override
                    public ViewTypeHolder onCreateViewTypeHolder(RecyclerAdapter<Object> adapter, ViewGroup parent) {
                        // Takes the binder's default holder, then sets 6dp left and right margins
                        // and a 24dp top margin on the title. The cast requires the item view's
                        // layout params to be MarginLayoutParams.
                        ViewTypeHolder typeHolder = super.onCreateViewTypeHolder(adapter, parent);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) typeHolder.itemView.getLayoutParams();
                        mlp.leftMargin = mlp.rightMargin = UnitUtils.dp2px(6);
                        mlp.topMargin = UnitUtils.dp2px(24);
                        return typeHolder;
                    }
                })
                .type(ActionEntry.class)
                .layout(R.layout.app_connection_card_item)
                .injector(new AnyInjector<ActionEntry>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<Object> adapter, ActionEntry entry, @NonNull ViewTypeHolder holder, List<Object> payloads) {
                        ViewFinder finder = holder.getFinder();
                        // entry.id is the card's icon resource, drawn into cardIcon; the title
                        // goes to cardName.
                        finder.image(R.id.cardIcon, entry.id);
                        finder.label(R.id.cardName, entry.title);
                    }
                })
                .performer((adapter, holder, typeName) -> holder.itemView.setOnClickListener(new ItemClickListener(this, holder, adapter)))
                .save()
                .adapt());
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title must come first, because the span lookup gives position 0 the full row.
        List<Object> items = new ArrayList<>();
        items.add(Resource.getString(R.string.app_fragment_connection));
        items.addAll(buildCards());

        cardAdapter.submitData(items);
    }
}
