package androidx.arch.crash.track;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Looks up how to resolve a crash: a web search for the first resolveCount lines of its cause.
 */
public final class TodoService {
    private TodoService() {
    }

    public static void start(Context context, String cause, int resolveCount) {
        if (TextUtils.isEmpty(cause)) {
            return;
        }
        String[] lines = cause.split("\n");
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < lines.length && i < resolveCount; i++) {
            query.append(i == 0 ? "" : " ").append(lines[i].trim());
        }
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH)
                .putExtra(SearchManager.QUERY, query.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(search);
    }
}
