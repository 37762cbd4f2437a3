package com.file.explorer.provider;

/**
 * A file job built by {@link FileOperations}; it runs when executed against the target folder.
 */
public interface FileTask extends OperationResult {
}
