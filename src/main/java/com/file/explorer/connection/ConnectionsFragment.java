/*
 * Shows the saved network connections as a vertical list and routes from it; the fragment is
 * reached by the /connections link inside SimpleFragmentActivity. createContentView builds the
 * RecyclerView, onViewCreated registers for EventBus and adds a divider of size 1, and
 * onActivityCreated attaches the adapter and runs the first load, so both later steps rely on that
 * RecyclerView. Loading reads ConnectionManager.getConnections through an RxJava Single and
 * replaces the adapter data. Any CodeEvent, posted after a delete here or after a save in
 * CreateConnectionFragment, triggers a reload.
 */
package com.file.explorer.connection;

import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.app.components.Resource;
import androidx.arch.router.annotation.Forward;
import androidx.arch.router.annotation.Link;
import androidx.arch.router.service.Router;
import androidx.arch.support.rxjava.RxLifecycle;
import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.decoration.LinearDecoration;
import androidx.arch.ui.recycler.generator.SingleType;
import androidx.arch.ui.recycler.holder.ViewFinder;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;
import androidx.arch.utils.UnitUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.file.explorer.R;
import com.file.explorer.event.CodeEvent;
import com.file.explorer.foundation.adapt.TargetInjector;
import com.file.explorer.foundation.base.BasicRxFragment;
import com.file.explorer.foundation.base.SimpleFragmentActivity;
import com.file.explorer.foundation.bean.ConnectionLink;
import com.file.explorer.foundation.rx.LoggingSingleObserver;
import com.file.explorer.foundation.utils.AnalyticsUtils;
import com.file.explorer.ftp.ConnectionManager;
import com.file.explorer.ftp.NetworkConnection;
import com.file.explorer.provider.ConnectionProvider;
import com.file.explorer.provider.DocumentsUris;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.reactivex.Single;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Forward(SimpleFragmentActivity.class)
@Link("/connections")
public final class ConnectionsFragment extends BasicRxFragment {

    public RecyclerView recyclerView;
    public RecyclerAdapter<NetworkConnection> adapter;

    /**
     * These static accessors let ConnectionMenuListener reach the adapter, the host activity and
     * the delete confirmation of the fragment that created it.
     */
    public static RecyclerAdapter<NetworkConnection> getAdapter(ConnectionsFragment fragment) {
        return fragment.adapter;
    }

    public static AppCompatActivity getActivity2(ConnectionsFragment fragment) {
        return fragment.appCompatActivity;
    }

    /**
     * Only asks for confirmation; nothing is deleted until OK is pressed.
     */
    public static void deleteConnection(ConnectionsFragment fragment, int connectionId) {
        fragment.showDeleteConfirm(connectionId);
    }

    // Show delete confirm
    private void showDeleteConfirm(final int connectionId) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(
                appCompatActivity, R.style.ExplorerDialogTheme_Connection);
        // setCancelable(false) blocks back and outside taps, so only OK or Cancel closes the
        // dialog; Cancel has no listener and just dismisses it.
        builder.setMessage(Resource.getString(R.string.explorer_delete_connection_confirm))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The event is posted only when deleteById reports success; this fragment is
                    // registered itself, so it receives the event and reloads, while a failed
                    // delete leaves the list unchanged and shows no message.
                    if (NetworkConnection.deleteById(connectionId)) {
                        EventBus.getDefault().post(new CodeEvent(connectionId));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    // Load connections
    private void loadConnections(boolean showLoading) {
        // Only the load from onActivityCreated passes true; reloads from events pass false and
        // skip showLoading.
        if (showLoading) showLoading();
        // The fetch runs when the Single is subscribed, after the lifecycle binding and the
        // RxLifecycle schedulers have been composed onto it.
        Single.<List<NetworkConnection>>create(emitter ->
                emitter.onSuccess(ConnectionManager.getConnections()))
                .compose(bindRxLifecycle().withSingle())
                .compose(RxLifecycle.applySchedulerSingle())
                .subscribe(new LoggingSingleObserver<List<NetworkConnection>>() {
                    @Override
                    public void onSuccess(@NonNull List<NetworkConnection> data) {
                        // The data is submitted before the empty check, so the adapter holds the
                        // new list, even an empty one, in both branches.
                        adapter.submitData(data);
                        if (data.isEmpty()) {
                            showEmpty();
                        } else {
                            showContent();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        showError(throwable.getMessage());
                    }
                });
    }

    @Override
    public View createContentView(@NonNull LayoutInflater inflater,
                                 @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(appCompatActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(appCompatActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setId(R.id.recycler_view);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = SingleType.type()
                .layout(R.layout.explorer_item_connection)
                .injector(new TargetInjector<NetworkConnection>() {
                    @Override
                    public void onBindViewHolder(RecyclerAdapter<NetworkConnection> adapter, NetworkConnection network,
                                                    @NonNull ViewTypeHolder holder, List<Object> payloads) {
                        ViewFinder finder = holder.getFinder();
                        finder.label(android.R.id.title, network.getName());
                        finder.label(android.R.id.summary, network.getSummary());
                        // "server".equals is used, so a connection with a null type gets the
                        // regular icon instead of throwing.
                        if ("server".equals(network.type)) {
                            finder.image(android.R.id.icon, R.mipmap.ic_connection_transform);
                        } else {
                            finder.image(android.R.id.icon, R.mipmap.ic_connection_cons);
                        }
                    }
                })
                .performer((adapter1, holder, item) -> {
                    ViewFinder viewFinder = holder.getFinder();
                    // A listener is built for each bound row with that row's holder, so it can
                    // look up the row's position when clicked.
                    viewFinder.click(android.R.id.button1, new ConnectionMenuListener(this, holder));
                })
                .adapt()
                .setItemClickListener((adapter1, view, position) -> {
                    NetworkConnection network = adapter.getDataSet().getItem(position);
                    // A server connection opens the /transfer_pc screen instead of being browsed
                    // as documents.
                    if ("server".equals(network.getType())) {
                        Router.link("/transfer_pc").go(context);
                        return;
                    }
                    ConnectionLink rootInfo = ConnectionProvider.getRootInfo(network);
                    // When the connection has no root info, the tap does nothing.
                    if (rootInfo == null) return;
                    String docId = rootInfo.documentId;
                    // The explorer opens on the child-documents URI of the connection's root
                    // document under the network authority.
                    Uri uri = DocumentsContract.buildChildDocumentsUri(DocumentsUris.NETWORK_AUTHORITY, docId);
                    Router.link("/explorer").withData(uri).go(this);
                })
                .attachTo(recyclerView);
        loadConnections(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        ActionBar actionBar = appCompatActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setElevation(UnitUtils.dp2px(6f));
        }
        AnalyticsUtils.logEvent(context, "connection_type_pv", "type", "connections");
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.connection_menu, menu);
    }

    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the register in onViewCreated, so each recreated view
        // registers only once and no event reaches a destroyed view.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            // show2 passes no arguments, so the dialog opens with connectionId 0 and creates a new
            // connection.
            CreateConnectionFragment.show2(getParentFragmentManager());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(this);
        LinearDecoration decoration = new LinearDecoration.Builder(RecyclerView.VERTICAL)
                .color(Resource.getColor(R.color.divider))
                .size(1)
                .build();
        recyclerView.addItemDecoration(decoration);
    }

    @Subscribe
    public void onConnectionChanged(CodeEvent event) {
        loadConnections(false);
    }
}
