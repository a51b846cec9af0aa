/*
 * Holds three int constants, idOne, idTwo and idThree, for other code.
 */
package unnamed;

public final class ResourceIdHolderT {
	public static final int idOne = 2130968636;

	public static final int idTwo = 2130968637;

	public static final int idThree = 2130968644;
}
