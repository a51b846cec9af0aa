/*
 * Holds one int constant, id, for use by other code.
 */
package unnamed;

public final class ResourceIdHolderY {
	public static final int id = 2131296638;
}
