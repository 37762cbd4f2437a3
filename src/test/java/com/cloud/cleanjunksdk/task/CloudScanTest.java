package com.cloud.cleanjunksdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;


import com.file.explorer.clean.CloudJunkPresenter;
import com.file.explorer.clean.JunkGroup;
import com.file.explorer.clean.JunkScanListener;
import com.file.explorer.foundation.bean.SizeSelector;
import com.file.explorer.manager.space.clean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The cloud junk scan behind the SDK's API-key check, which the app runs with no key: the check
 * lets it through unless the server's refusal (403) is on record.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudScanTest {

    private final List<String> events = new ArrayList<>();
    private boolean finished;

    private final JunkScanListener listener = new JunkScanListener() {
        @Override
        public void onScanFinished() {
            finished = true;
        }

        @Override
        public void onError(Throwable throwable) {
            events.add("error " + throwable.getMessage());
        }

        @Override
        public void onSelectorAdded(JunkGroup group, SizeSelector selector) {
            events.add(group.name + ": " + selector.name() + " " + selector.size());
        }
    };

    private static void write(File file, int size) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
    }

    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noApiKeyScansStorageForJunk() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        write(new File(root, "Download/game.apk"), 300);
        write(new File(root, "logs/app.log"), 20);
        write(new File(root, "Pictures/edit.tmp"), 7);
        write(new File(root, "Movies/.adcache/a.bin"), 50);
        write(new File(root, "Android/data/com.gone.app/files/f"), 11);
        Context context = RuntimeEnvironment.getApplication();
        write(new File(root, "Android/data/" + context.getPackageName() + "/cache/c1"), 40);

        CloudJunkPresenter presenter = new CloudJunkPresenter(context, listener);
        presenter.start();
        runUntil(() -> finished);

        assertTrue(finished);
        assertTrue(events.toString(), events.contains(context.getString(R.string.apk_junk) + ": game.apk 300"));
        assertTrue(events.toString(), events.contains(context.getString(R.string.log_junk) + ": app.log 20"));
        assertTrue(events.toString(), events.contains(context.getString(R.string.tmp_junk) + ": edit.tmp 7"));
        assertTrue(events.toString(), events.contains("Ad caches: .adcache 50"));
        assertTrue(events.toString(), events.contains(context.getString(R.string.residual_junk) + ": com.gone.app 11"));
        assertTrue(events.toString(), events.contains(context.getString(R.string.app_cache_junk) + ": c1 40"));
        // the app's own cache entry comes first, then its files; only files are cleaned
        assertEquals(7, events.size());
        assertEquals(2, presenter.appCacheGroup.getChildCount());
        List<String> cleaned = new ArrayList<>();
        for (SizeSelector selector : presenter.getSizeSelectors()) {
            cleaned.add(selector.getFilePath().substring(root.getPath().length()));
        }
        assertEquals("[/Android/data/" + context.getPackageName() + "/cache/c1, /Android/data/com.gone.app, /Download/game.apk, "
                + "/Pictures/edit.tmp, /logs/app.log, /Movies/.adcache]", cleaned.toString());
    }

    @Test
    public void aSecondScanFinishesAtItsOwnEnd() throws Exception {
        write(new File(Environment.getExternalStorageDirectory(), "Download/game.apk"), 300);
        Context context = RuntimeEnvironment.getApplication();
        CloudJunkPresenter presenter = new CloudJunkPresenter(context, listener);
        presenter.start();
        runUntil(() -> finished);
        assertTrue(finished);

        finished = false;
        events.clear();
        presenter.start();
        assertFalse("finished at the first stage", finished);
        runUntil(() -> finished);
        assertTrue(events.toString(), events.contains(context.getString(R.string.apk_junk) + ": game.apk 300"));
    }

    @Test
    public void storedRefusalStopsTheScan() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("lorlebex_clean_cache_sdk_shared_pref", Context.MODE_PRIVATE).edit()
                .putInt("api_key_is_valid_" + context.getPackageName(), 403).commit();
        write(new File(Environment.getExternalStorageDirectory(), "Download/game.apk"), 300);

        CloudJunkPresenter presenter = new CloudJunkPresenter(context, listener);
        presenter.start();
        runUntil(() -> !events.isEmpty());

        assertEquals("[error http forbidden]", events.toString());
        assertNull(presenter.scanTask);
    }

    @Test
    public void unreadableStorageReportsTheScanFailure() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageDirectory(new File(context.getFilesDir(), "unmounted").toPath());

        CloudJunkPresenter presenter = new CloudJunkPresenter(context, listener);
        presenter.start();
        runUntil(() -> !events.isEmpty());

        assertEquals("[error java.lang.Throwable: 4001]", events.toString());
        assertFalse(finished);
    }
}
