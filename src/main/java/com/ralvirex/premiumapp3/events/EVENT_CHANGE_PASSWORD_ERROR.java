/*
 * Empty event; the constructor ignores its argument and posts nothing.
 */
package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.feed.ChangePassword;

public class EVENT_CHANGE_PASSWORD_ERROR 
{
	
	public EVENT_CHANGE_PASSWORD_ERROR (ChangePassword change)
	{
	}

}
