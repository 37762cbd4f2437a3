package arch.talent.permissions.impls;

import android.os.Bundle;

/**
 * Builds the arguments of a rationale dialog
 */
public final class RationaleFactory {

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_POSITIVE = "key_positive";
    public static final String KEY_NEGATIVE = "key_negative";
    public static final String KEY_RATIONALE = "key_rationale";

    public static Bundle rationale(CharSequence message) {
        Bundle arguments = new Bundle();
        arguments.putCharSequence(KEY_RATIONALE, message);
        return arguments;
    }
}
