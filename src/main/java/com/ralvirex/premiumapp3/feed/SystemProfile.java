package com.ralvirex.premiumapp3.feed;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.Prefs;

/**
 * System-wide data received from the server, kept in Prefs.
 */
public class SystemProfile
{
	private static SystemProfile mInstance;

	public static synchronized SystemProfile getInstance()
	{
		if (mInstance == null)
			mInstance = new SystemProfile();
		return mInstance;
	}

	/**
	 * Stores the operator coverage shown on the about map.
	 */
	public void saveAgentCoverageArea(GetCabXOperatorCoverage coverage)
	{
		Prefs.getInstance(ApplicationInstance.getContext()).saveCabXOperatorCoverage(coverage);
	}
}
