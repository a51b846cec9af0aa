/*
 * Holds nine int index constants with values from 0 to 6, plus four int arrays of 2, 7, 6 and 6
 * elements. The largest index, 6, is the last valid position in sevenAttrs, while sixAttrsA and
 * sixAttrsB accept only indexes 0 to 5, and pairAttrs only 0 and 1.
 */
package unnamed;

public final class AttrIndexHolder {
	public static final int zeroIndex = 0;

	public static final int twoIndex = 2;

	public static final int fourIndex = 4;

	public static final int oneIndex = 1;

	public static final int sixIndex = 6;

	public static final int fiveIndex = 5;

	public static final int threeIndex = 3;

	public static final int zeroIndexB = 0;

	public static final int oneIndexB = 1;

	public static final int[] pairAttrs = {2130772238,
			2130772239};

	public static final int[] sevenAttrs = {16842931,
			2130772240,
			2130772241,
			2130772242,
			2130772243,
			2130772244,
			2130772245};

	public static final int[] sixAttrsA = {2130772264,
			2130772265,
			2130772266,
			2130772267,
			2130772268,
			2130772269};

	public static final int[] sixAttrsB = {16844082,
			16844083,
			16844095,
			2130772270,
			2130772271,
			2130772272};
}
