/*
 * Holds one int constant, id, for use by other code.
 */
package unnamed;

public final class ResourceIdHolderS {
	public static final int id = 2131427337;
}
