package com.ralvirex.premiumapp3.feed;

/**
 * An icon preference: a character code in an icon font, e.g. {"code":"#0xf1ba","font":"fontawesome-webfont.ttf"}.
 */
public class Icon
{
	public String code;
	public String font;

	public String getCode()
	{
		return code;
	}
}
