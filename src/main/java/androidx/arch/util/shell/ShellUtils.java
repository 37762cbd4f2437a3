package androidx.arch.util.shell;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Runs shell commands through sh, or su when root is asked for.
 */
public final class ShellUtils {
    private ShellUtils() {
    }

    /** The command's exit code, or -1 when the shell cannot be run. */
    public static int execCommand(String command, boolean isRoot) {
        Process process = null;
        try {
            process = new ProcessBuilder(isRoot ? "su" : "sh").redirectErrorStream(true).start();
            try (OutputStream os = process.getOutputStream()) {
                os.write((command + "\nexit\n").getBytes());
            }
            byte[] buffer = new byte[1024];
            while (process.getInputStream().read(buffer) != -1) {
                // drain the output so the command never blocks on a full pipe
            }
            return process.waitFor();
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
