package androidx.arch.crash.track;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends a crash report: the crash's data goes out as plain text through the share sheet.
 */
public final class LogReportService {
    private LogReportService() {
    }

    public static void start(Context context, Bundle crash) {
        if (crash == null) {
            return;
        }
        String report = "ExceptionType: " + crash.getString("exception_type")
                + "\nClassName: " + crash.getString("exception_class")
                + "\nMethodName: " + crash.getString("exception_method")
                + "\nLineNumber: " + crash.getInt("exception_line_number")
                + "\nCause: " + crash.getString("exception_cause")
                + "\n\n" + crash.getString("crash_data");
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "Crash report: " + context.getPackageName())
                .putExtra(Intent.EXTRA_TEXT, report);
        Intent chooser = Intent.createChooser(send, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
