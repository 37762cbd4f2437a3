// Stand-in for Firebase (it needs a configured Firebase project and Google's servers, which this build has not):
// Firebase Remote Config with only the members the app calls. A fetch reads the values from the JSON
// object in the file that the system property firebase.remote_config names (the setting that points
// remote config at this machine) and activates them; a key the file lacks gives Firebase's default
// ("" for a string, false for a boolean), as the app sets no defaults of its own. Without the
// property the fetch completes with no values; a file that can't be read fails it.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class FirebaseRemoteConfig {
    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    /** The system property that names the JSON file of remote values. */
    public static final String VALUES_FILE_PROPERTY = "firebase.remote_config";

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile JSONObject activated = new JSONObject();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /** Settings only pace fetches against Google's servers; every fetch here reads the file. */
    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        String path = System.getProperty(VALUES_FILE_PROPERTY);
        try {
            activated = path == null ? new JSONObject()
                    : new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            return Tasks.forResult(true);
        } catch (IOException | JSONException e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        return activated.optString(key, DEFAULT_VALUE_FOR_STRING);
    }

    public boolean getBoolean(String key) {
        return activated.optBoolean(key, DEFAULT_VALUE_FOR_BOOLEAN);
    }
}
