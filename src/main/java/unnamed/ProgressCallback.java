package unnamed;

public interface ProgressCallback {
    boolean shouldStop(int current, int total);
}
