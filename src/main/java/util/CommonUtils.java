package util;

import android.os.Trace;

import java.io.Closeable;

/**
 * Utilidades comunes.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static int clamp(int value, int min, int max) {
        // If min is greater than max, the result is min.
        return Math.max(min, Math.min(max, value));
    }

    public static boolean isTraceEnabled() {
        // Needs API 29.
        return Trace.isEnabled();
    }

    /**
     * Closes the resource; a failure while closing is added to cause, when there is one, as
     * suppressed.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            if (cause == null) {
                // With no cause to attach to, the close failure is thrown, wrapped as unchecked.
                throw new RuntimeException(closeFailure);
            }
            // cause is not rethrown here; the caller still throws it, carrying the close failure.
            cause.addSuppressed(closeFailure);
        }
    }
}
