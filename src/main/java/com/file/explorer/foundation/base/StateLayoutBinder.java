/*
 * Subtype of StateLayoutListener that adds no methods of its own.
 */
package com.file.explorer.foundation.base;

public interface StateLayoutBinder extends StateLayoutListener{
}
