/*
 * Runs the dialog that creates or edits a network connection and saves it. onCreate reads
 * connectionId from the connection_id argument; 0, the value when show2 passes none, selects
 * create mode, and any other value prefills the form from the stored connection. On the positive
 * button the form is copied onto a NetworkConnection, checked, and saved by ConnectionManager
 * inside an RxJava Completable bound to this fragment's lifecycle; ConnectionSavedObserver then
 * posts a CodeEvent so the connection list reloads. A host containing a colon, or any failed
 * check, shows the same host error toast and saves nothing.
 */
package com.file.explorer.connection;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.arch.app.components.Resource;
import androidx.arch.support.rxjava.LifecycleComponent;
import androidx.arch.support.rxjava.LifecyclePublisher;
import androidx.arch.support.rxjava.RxLifecycle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.file.explorer.R;
import com.file.explorer.ftp.ConnectionManager;
import com.file.explorer.ftp.NetworkConnection;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;

import io.reactivex.Completable;

public class CreateConnectionFragment extends DialogFragment implements LifecycleComponent {

    public static final String TAG = "create_connection";

    public TextInputEditText nameInput,
            hostInput,
            portInput,
            usernameInput,
            passwordInput,
            pathInput;
    public View usernameContainer,
            passwordContainer;
    public AppCompatSpinner schemeSpinner;
    public CheckBox anonymousCheckBox;
    /**
     * 0 means a new connection; the value is set only from the connection_id argument in onCreate.
     */
    public int connectionId;

    public final LifecyclePublisher lifecyclePublisher = new LifecyclePublisher();

    public static int getConnectionId(CreateConnectionFragment fragment) {
        return fragment.connectionId;
    }

    private NetworkConnection buildConnection() {
        // Form values are copied onto the object findById returns for connectionId; an empty port
        // field leaves that object's port as it was.
        NetworkConnection connection = NetworkConnection.findById(connectionId);
        connection.name = nameInput.getText().toString();
        connection.host = hostInput.getText().toString();
        String portString = portInput.getText().toString();
        if (!TextUtils.isEmpty(portString)) {
            connection.port = Integer.parseInt(portString);
        }
        connection.username = usernameInput.getText().toString();
        connection.password = passwordInput.getText().toString();
        connection.path = pathInput.getText().toString();
        // The edit prefill finds spinner entries by the upper-cased scheme, so storing the
        // lower-case form of the selected entry lets the same connection round-trip.
        connection.scheme = schemeSpinner.getSelectedItem().toString().toLowerCase();
        connection.setAnonymous(anonymousCheckBox.isChecked());
        // Only a new connection is given the type "client"; it is saved once validated.
        if (connectionId == 0) {
            connection.type = "client";
        }
        return connection;
    }

    public static void show2(FragmentManager manager) {
        CreateConnectionFragment fragment = new CreateConnectionFragment();
        fragment.show(manager, TAG);
    }

    public static void showEdit(FragmentManager manager, int connectionId) {
        CreateConnectionFragment fragment = new CreateConnectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("connection_id", connectionId);
        fragment.setArguments(bundle);
        fragment.show(manager, TAG);
    }

    /**
     * Rules, in order: a name is required; a host is required unless the type is server; unless
     * connectionId is 1, the host must match Patterns.WEB_URL; the port must not be 0; and unless
     * the connection is anonymous, username and password must both be non-empty. The first rule
     * that fails returns false.
     */
    private boolean validateConnection(@NonNull NetworkConnection connection) {
        if (TextUtils.isEmpty(connection.name)) {
            return false;
        }
        if (TextUtils.isEmpty(connection.host)
                && !"server".equals(connection.getType())) {
            return false;
        }
        // For any other id an empty host does not match WEB_URL, so a server-type connection
        // passes the host checks only with id 1 or with a host that matches.
        if (connectionId != 1) {
            if (!Patterns.WEB_URL.matcher(connection.host).matches()) {
                return false;
            }
        }
        if (connection.port == 0) {
            return false;
        }
        // When anonymous is checked, username and password are not checked, which matches the form
        // hiding those fields.
        if (!connection.anonymous) {
            if (TextUtils.isEmpty(connection.username)) {
                return false;
            }
            if (TextUtils.isEmpty(connection.password)) {
                return false;
            }
        }
        return true;
    }

    /**
     * RxLifecycle.bind takes this fragment as a LifecycleComponent, whose publisher onCreate has
     * already added as a Lifecycle observer.
     */
    public RxLifecycle bindLifecycle() {
        return RxLifecycle.bind(this);
    }

    @Override
    public LifecyclePublisher getLifeCyclePublisher() {
        return lifecyclePublisher;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The publisher is registered here, before any dialog button exists, so it is already
        // observing when a save is subscribed.
        getLifecycle().addObserver(lifecyclePublisher);
        Bundle arguments = getArguments();
        if (arguments != null) {
            connectionId = arguments.getInt("connection_id");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity context = this.getActivity();

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context,
                R.style.ExplorerDialogTheme_Connection);
        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_create_connection, null, false);
        nameInput = view.findViewById(R.id.name);
        hostInput = view.findViewById(R.id.host);
        portInput = view.findViewById(R.id.port);
        pathInput = view.findViewById(R.id.path);
        View hostContainer = view.findViewById(R.id.hostContainer);
        View pathContainer = view.findViewById(R.id.pathContainer);
        usernameInput = view.findViewById(R.id.username);
        usernameContainer = view.findViewById(R.id.usernameContainer);
        passwordInput = view.findViewById(R.id.password);
        passwordContainer = view.findViewById(R.id.passwordContainer);
        schemeSpinner = view.findViewById(R.id.scheme);
        anonymousCheckBox = view.findViewById(R.id.anonymous);

        // The listener is set before the edit prefill below, so setChecked there also hides the
        // username and password fields of an anonymous connection.
        anonymousCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    int visibility = isChecked ? View.GONE : View.VISIBLE;
                    usernameContainer.setVisibility(visibility);
                    passwordContainer.setVisibility(visibility);
                }
        );
        if (connectionId != 0) {
            NetworkConnection connection = NetworkConnection.findById(connectionId);
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> adapter = (ArrayAdapter<String>) schemeSpinner.getAdapter();
            // The stored scheme is upper-cased to find its spinner entry; getPosition returns -1
            // when no entry matches.
            int position = adapter.getPosition(connection.getScheme().toUpperCase());
            schemeSpinner.setSelection(position);
            nameInput.setText(connection.getName());
            hostInput.setText(connection.getHost());
            portInput.setText(String.valueOf(connection.getPort()));
            pathInput.setText(connection.getPath());
            usernameInput.setText(connection.getUsername());
            passwordInput.setText(connection.getPassword());
            anonymousCheckBox.setChecked(connection.isAnonymous());
            if ("server".equals(connection.getType())) {
                schemeSpinner.setVisibility(View.GONE);
                pathContainer.setVisibility(View.VISIBLE);
                hostContainer.setVisibility(View.GONE);
            }
        }

        // The title joins two strings with a space: the new or edit action label, then the
        // connection label.
        String title = String.format("%1$s %2$s",
                Resource.getString(connectionId == 0
                        ? R.string.explorer_action_new
                        : R.string.explorer_action_edit),
                Resource.getString(R.string.explorer_connection));
        builder.setTitle(title);
        builder.setView(view);
        builder.setPositiveButton(Resource.getString(connectionId == 0
                        ? R.string.explorer_action_add
                        : R.string.explorer_action_save),
                (dialog, which) -> {
                    // The dialog is dismissed after this listener returns in every case, so a
                    // rejected entry shows the toast while the dialog closes.
                    NetworkConnection connection = buildConnection();
                    //验证connection
                    if (connection.host.contains(":")) {
                        Toast.makeText(CreateConnectionFragment.this.getContext(), getString(R.string.host_error_text), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (validateConnection(connection)) {
                        // A false return from saveConnection becomes an error, which
                        // ConnectionSavedObserver ignores, so only a successful save posts the
                        // reload event.
                        Completable.create(emitter -> {
                                    if (!ConnectionManager.saveConnection(connection, connectionId)) {
                                        throw new RuntimeException("Update failed");
                                    }
                                    emitter.onComplete();
                                })
                                .compose(bindLifecycle().withCompletable())
                                .compose(RxLifecycle.applySchedulerCompletable())
                                .subscribe(new ConnectionSavedObserver(this));
                    } else {
                        Toast.makeText(CreateConnectionFragment.this.getContext(), getString(R.string.host_error_text), Toast.LENGTH_SHORT).show();
                    }

                });
        builder.setNegativeButton(android.R.string.cancel, null);

        return builder.create();
    }
}
