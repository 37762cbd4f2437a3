// Stand-in for the maker's com.amber.lib RatingDecodeHandler (library not served): fills in the
// rating prompt's views for the chosen score (0 to 5). a, b, c and d are the library's own
// (minified) names as the app's RatingViewHandler writes them.
package com.amber.lib.rating;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public interface RatingDecodeHandler {
    /** The title. */
    void a(TextView view, int score);

    /** The star icon. */
    void b(ImageView view, int score);

    /** The submit button. */
    void c(Button button, int score);

    /** The text describing the score. */
    void d(TextView view, int score);
}
