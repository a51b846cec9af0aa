package unnamed;

/**
 * A button of an AppDialog.
 */
public interface DialogCallback {
    void onClick(AppDialog dialog);
}
