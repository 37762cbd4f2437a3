/*
 * Declares no members, so implementing it adds neither methods nor constants.
 */
package com.file.explorer.foundation.constants;

public interface EmptyMarker {
}
