/*
 * Handles the menu button on each row of the connections list. It looks up the row's
 * NetworkConnection through ConnectionsFragment's static accessors and shows a popup with edit and
 * delete actions. Edit opens CreateConnectionFragment for that connection's id. Delete goes
 * through the fragment's confirmation dialog, except for a connection of type server, which only
 * gets a toast.
 */
package com.file.explorer.connection;

import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import androidx.arch.ui.recycler.adapter.RecyclerAdapter;
import androidx.arch.ui.recycler.holder.ViewTypeHolder;

import com.file.explorer.R;
import com.file.explorer.foundation.utils.BrowserUtils;
import com.file.explorer.ftp.NetworkConnection;

public class ConnectionMenuListener implements View.OnClickListener {

    public final ConnectionsFragment fragment;
    public final ViewTypeHolder holder;

    public ConnectionMenuListener(ConnectionsFragment fragment, ViewTypeHolder holder) {
        this.fragment = fragment;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        int position = holder.getEventPosition();
        RecyclerAdapter<NetworkConnection> adapter = ConnectionsFragment.getAdapter(fragment);
        // The connection is read when the menu opens and captured by the item listener, so the
        // chosen action uses that object even if the list reloads before a choice is made.
        NetworkConnection connection = adapter.getDataSet().getItem(position);
        PopupMenu menu = new PopupMenu(ConnectionsFragment.getActivity2(fragment), view);
        MenuInflater menuInflater = menu.getMenuInflater();
        menuInflater.inflate(R.menu.popup_connections, menu.getMenu());

        menu.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            if (id == R.id.action_edit) {
                CreateConnectionFragment.showEdit(fragment.getParentFragmentManager(), connection.id);
            } else if (id == R.id.action_delete) {
                // 当type为server时不能删除
                if (!connection.type.equals("server")) {
                    ConnectionsFragment.deleteConnection(fragment, connection.id);
                } else {
                    BrowserUtils.showToast(R.string.explorer_connection_can_not_delete);
                }
            }
            return true;
        });
        menu.show();
    }
}
