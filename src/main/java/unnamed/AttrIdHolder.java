/*
 * Holds one int constant, attrId, for use by other code.
 */
package unnamed;

public final class AttrIdHolder {
	public static final int attrId = 2130772306;
}
