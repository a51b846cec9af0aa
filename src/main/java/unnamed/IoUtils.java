/*
 * Stream helpers: closing without raising errors, and copying a stream in buffer-sized chunks
 * while a ProgressCallback may stop the copy early.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    /**
     * A null argument is ignored, and any exception from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
            }
        }
    }

    // Copying is interrupted when the callback returns false while less than 75% is done
    private static boolean shouldStopCopying(ProgressCallback progressCallback, int current, int total) {
        // Example: with total 512000 and current 256000, 25600000 / 512000 = 50, below 75, so a
        // false answer stops the copy; at 400000 the percentage is 78 and the copy goes on.
        return progressCallback != null && !progressCallback.shouldContinue(current, total) && ((current * 100) / total < 75);
    }

    public static boolean copy(InputStream inputStream, OutputStream outputStream, ProgressCallback progressCallback, int bufferSize) throws IOException {
        int copied = 0;
        // available is only an estimate; when it is zero or negative, 512000 is used as the total,
        // so the percentage can pass 100 on longer streams.
        int available = inputStream.available();
        if (available <= 0) {
            available = 512000;
        }
        byte[] buffer = new byte[bufferSize];
        // The callback is asked once before any read, with current 0.
        if (shouldStopCopying(progressCallback, 0, available)) {
            return false;
        }
        while (true) {
            int read = inputStream.read(buffer, 0, bufferSize);
            // Returns true only at end of stream; false means the callback stopped it and the
            // output holds a partial copy.
            if (read == -1) {
                outputStream.flush();
                return true;
            }
            outputStream.write(buffer, 0, read);
            copied += read;
            if (shouldStopCopying(progressCallback, copied, available)) {
                return false;
            }
        }
    }
}
