package arch.talent.permissions.proto;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * How a request ended: 1 granted, 2 denied, 3 denied forever, 4 the handler failed, 5 no callback
 * or no valid activity
 */
@Retention(RetentionPolicy.SOURCE)
@IntDef({1, 2, 3, 4, 5})
public @interface ResultCode {
}
