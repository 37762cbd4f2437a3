package com.file.explorer.provider;

/**
 * What a copy, cut, compress, uncompress or extract request hands back: the action still to run
 * in the target folder.
 */
public interface OperationResult extends PendingAction {
}
