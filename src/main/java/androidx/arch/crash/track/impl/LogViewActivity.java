/*
 * Shows a crash report taken from the launching intent's extras and lets the user act on it.
 * onCreate inflates the layout and sets up the action bar, then initComponents fills the views
 * from the extras and keeps logDetail, cause and mResolveCount for later use by the options menu.
 * The menu depends on AppEnvironment.DEBUG: debug builds get a query entry, and other builds get
 * restart and clear-data entries. Clearing data deletes every file under the internal data
 * directory and the external app directory, keeps the directories themselves, and then relaunches
 * the app.
 */
package androidx.arch.crash.track.impl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.arch.core.config.AppEnvironment;
import androidx.arch.crash.track.LogReportService;
import androidx.arch.crash.track.TodoService;
import androidx.arch.log.track.LogTracker;
import androidx.arch.log.track.R;

import java.io.File;

@SuppressWarnings("ALL")
public class LogViewActivity extends Activity {

    /**
     * Raw crash text from "crash_data", which menu item 1 copies to the clipboard; it stays null
     * when the intent carried no extras.
     */
    public String logDetail;
    public int mResolveCount;
    public String cause;

    private void initTitleBar() {
        // Without an action bar none of the title setup applies, and the up arrow never appears.
        if (getActionBar() == null) return;
        getActionBar().setDisplayShowHomeEnabled(false);
        // The up arrow reports android.R.id.home, which onOptionsItemSelected handles by
        // finishing.
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setDisplayShowTitleEnabled(true);
        getActionBar().setTitle(getString(R.string.send_report));
    }

    private void initComponents() {
        final Button negativeBtn = (Button) findViewById(R.id.negativeBtn);
        final Button positiveBtn = (Button) findViewById(R.id.positiveBtn);

        // Finishes and then kills this process, so everything else running in the same process
        // ends at once as well.
        negativeBtn.setOnClickListener(v -> {
                //关闭当前Activity
                finish();
                //关闭进程
                Process.killProcess(Process.myPid());
        }
        );

        // Hands the unchanged extras bundle to LogReportService, then closes only this screen and
        // leaves the process running.
        positiveBtn.setOnClickListener(v -> {
            //发送报告
            LogReportService.start(this, getIntent().getExtras());
            finish();
        });

        // The buttons are wired before this check, so they still work when the activity starts
        // without extras; the text views then keep their layout defaults.
        final Bundle extra = getIntent().getExtras();
        if (extra == null) {
            return;
        }
        mResolveCount = extra.getInt("key_resolve_count", 4);
        final TextView stackTrace = (TextView) findViewById(R.id.tv_stack_trace);
        logDetail = extra.getString("crash_data");
        stackTrace.setText(logDetail);

        final String exceptionType = extra.getString("exception_type");
        final TextView typeView = (TextView)findViewById(R.id.tv_type);
        typeView.setText(String.format("ExceptionType:\t%s", exceptionType));

        final String exceptionClass = extra.getString("exception_class");
        final TextView classNameView = (TextView)findViewById(R.id.tv_class_name);
        classNameView.setText(String.format("ClassName:\t%s", exceptionClass));

        final String exceptionMethod = extra.getString("exception_method");
        final TextView methodNameView = (TextView)findViewById(R.id.tv_method_name);
        methodNameView.setText(String.format("MethodName:\t%s", exceptionMethod));

        // getInt returns 0 for a missing "exception_line_number", so the view then shows
        // "LineNumber:\t0".
        final int exceptionLineNumber = extra.getInt("exception_line_number");
        final TextView lineNumberView = (TextView)findViewById(R.id.tv_line_number);
        lineNumberView.setText(String.format("LineNumber:\t%s", String.valueOf(exceptionLineNumber)));

         cause = extra.getString("exception_cause");
        final TextView causeView = (TextView)findViewById(R.id.tv_cause);
        causeView.setText(cause);
    }


    private void restart() {
        // This is null when the package has no launcher activity, and in that case the method only
        // finishes.
        Intent i = getApplication().getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (i != null) {
            // NEW_TASK together with CLEAR_TASK starts the launch activity in a fresh task and
            // clears the activities already in that task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            // Passing 0, 0 turns off the transition animation for the relaunch.
            overridePendingTransition(0, 0);
        }
        finish();
    }

    @Override
    public void onCreate(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_log_view_layout);
        initTitleBar();
        initComponents();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item ids 1 to 4 select the matching cases in onOptionsItemSelected; each item's order
        // equals its id.
        menu.add(1, 1, 1, getString(R.string.tracker_copy));
        if (AppEnvironment.DEBUG) {
            menu.add(1, 4, 4, getString(R.string.query_result));
        } else {
            menu.add(1, 2, 2, getString(R.string.tracker_restart));
            menu.add(1, 3, 3, getString(R.string.tracker_clean_data));
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 清除应用的所有数据
     */
    public void clearApplicationData() {
        // Each root is cleared separately; a null external directory makes the second call return
        // false and do nothing.
        clearAppData(getDataDir());
        clearAppData(getExternalDataDir());
    }

    /**
     * Deletes regular files recursively and logs each success or failure, but never removes a
     * directory. It returns false only when dir is null or not an existing directory, and true
     * otherwise even if some deletes fail.
     */
    public static boolean clearAppData(File dir) {
        if (dir == null || !dir.isDirectory() || !dir.exists()) return false;
        for (File cache : dir.listFiles()) {
            if (cache == null) continue;
            if (cache.isFile() && cache.exists()) {
                final boolean delete = cache.delete();
                LogTracker.e(cache.getName() + (delete ? " delete success!" : " delete failed!"));
            } else if (cache.isDirectory() && cache.exists()) {
                clearAppData(cache);
            }
        }
        return true;
    }

    @Override
    public File getDataDir() {
        // Builds the path from separators, so for package com.example.app the result is
        // "/data/data/com.example.app".
        return new File(File.separator + "data" + File.separator +
                "data" + File.separator + getPackageName());
    }

    private File getExternalDataDir() {
        File file = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            file = getExternalCacheDir();
        }
        if (file != null) {
            // The parent of the external cache directory is the app's own external directory, so
            // the clear covers its siblings of cache too; the result is null when storage is
            // unmounted or the cache directory is unavailable.
            file = file.getParentFile();
        }
        return file;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;

            case 1:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // Uses a null label; logDetail may itself be null when there were no extras.
                    cmb.setPrimaryClip(ClipData.newPlainText(null, logDetail));
                }
                return true;

            case 2:
                restart();
                return true;
            case 3:
                AlertDialog alertDialog = new AlertDialog.Builder(LogViewActivity.this)
                        .setTitle(getResources().getString(R.string.recovery_dialog_tips))
                        .setMessage(getResources().getString(R.string.recovery_dialog_tips_msg))
                        .setPositiveButton(getResources().getString(R.string.recovery_dialog_sure), (dialog, which) -> {
                            if (dialog != null) dialog.dismiss();
                            clearApplicationData();
                            restart();
                        })
                        .setNegativeButton(getResources().getString(R.string.recovery_dialog_cancel), (dialog, which) -> {
                            if (dialog != null) dialog.dismiss();
                        })
                        .create();
                // Only the buttons close the dialog. Confirming clears the data and then restarts,
                // and cancelling only dismisses it.
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();

                // Falls through to the common return true after the switch.
                break;

            case 4:
                // This item is reachable only in DEBUG builds, because onCreateOptionsMenu adds it
                // only then.
                TodoService.start(this, cause, mResolveCount);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
