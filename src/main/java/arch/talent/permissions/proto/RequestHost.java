package arch.talent.permissions.proto;

import android.app.Activity;
import android.content.Intent;

/**
 * The headless fragment that runs the requests of an activity
 */
public interface RequestHost {

    Activity getActivity();

    void startActivityForResult(Intent intent, int requestCode);
}
