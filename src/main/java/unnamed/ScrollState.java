/*
 * Keeps a list's item count with the last saved first visible position and pixel offset, both
 * starting at zero. getOffset truncates the float toward zero, so -12.7 gives -12.
 */
package unnamed;

public final class ScrollState {
    private int itemCount;
    private int position;
    private float offset;

    public ScrollState(int itemCount) {
        this.itemCount = itemCount;
        this.position = 0;
        this.offset = 0.0f;
    }

    public final int getOffset() {
        return (int) this.offset;
    }

    public final void update(int position, float offset) {
        this.position = position;
        this.offset = offset;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getItemCount() {
        return this.itemCount;
    }
}
