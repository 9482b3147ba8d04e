/*
 * Holds five public static int arrays of attribute identifiers for any caller to read; the class
 * is abstract and declares no methods.
 */
package app.attrs;

public abstract class ThemeAttrs
{
	public static final int[] layoutAttrs;
	public static final int[] textAttrs;
	public static final int[] viewAttrs;
	/**
	 * Static blocks and field initializers run once, in source order, at class load, so these
	 * three arrays are set before compoundAttrs and styleAttrs.
	 */
	static
	{
		layoutAttrs = new int[] {16843173, 16843551, 16844359, 2130903094, 2130903683};

		textAttrs = new int[] {2130903574, 2130903575, 2130903576, 2130903577, 2130903578,
			2130903579, 2130903580};

		viewAttrs = new int[] {16844082, 16844083, 16844095, 16844143, 16844144, 2130903572,
			2130903581, 2130903582, 2130903583, 2130904321};
	}
	public static final int[] compoundAttrs =
		{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275,
		16844048, 16844049, 16844050, 16844051};
	public static final int[] styleAttrs = {16843173, 16844052};
}
