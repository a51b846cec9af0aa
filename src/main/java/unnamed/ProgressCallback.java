/*
 * Asked during a copy with the bytes done and the expected total; false may stop the copy.
 */
package unnamed;

public interface ProgressCallback {
    boolean shouldContinue(int current, int total);
}
