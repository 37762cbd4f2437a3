/*
 * Five string constants, 1 to 5, declared in an annotation type kept only in source code.
 */
package com.file.explorer.foundation.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceType {
    String typeOne = "1";

    String typeTwo = "2";

    String typeThree = "3";

    String typeFour = "4";

    String typeFive = "5";
}
