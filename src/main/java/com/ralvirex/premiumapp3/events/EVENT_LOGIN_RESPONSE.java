package com.ralvirex.premiumapp3.events;

import com.ralvirex.premiumapp3.debug.Debug;
import com.ralvirex.premiumapp3.feed.Login;
import com.ralvirex.premiumapp3.feed.UserProfile;
import com.ralvirex.premiumapp3.utils.Utility;

public class EVENT_LOGIN_RESPONSE
{

	private final Login mLogin;

	// success, failed, or out of date version

    public enum LoginStatus {
        LOGIN_SUCCESSFUL,
        LOGIN_FAILED,
        LOGIN_VERSION_OUT_OF_DATE
    }

    /**
     * The constructor has side effects. On success it saves the session. On failure with a URL it
     * marks that an update is required. On failure without a URL it clears the token.
     */
    public EVENT_LOGIN_RESPONSE(Login login) {

		Debug.info();

		this.mLogin = login;

		// Read before saving, so the same value is stored on both the success and the
		// token-clearing paths.
		long lastEventUpdate = UserProfile.getLastEventUpdate();

		if(mLogin.isSuccess())
		{
			mLogin.saveSessionInfomation(lastEventUpdate);
		}
		else
		{
			if(!Utility.StringIsNullOrEmpty(mLogin.getUrl()))
			{
				//	login failed but an URL was returned, so an update is required
				UserProfile.setUpdateRequired();
			}
			else	//	otherwise clear the token and keep the last event update
			{
				UserProfile.getInstance()
				.setToken(null)
				.setLastEventUpdate(lastEventUpdate)
				.saveUserProfile();
			}
		}

	}


	public UserProfile getUserProfile()
	{
		return mLogin.getUserProfile();
	}

	public String getUrl()
	{
		return mLogin.getUrl();
	}

	public boolean isSuccess()
	{
		return mLogin.isSuccess();
	}


	/**
	 * Success is checked before out-of-date, so a login reporting both counts as successful.
	 */
	public LoginStatus getLoginStatus() {
        if (mLogin.isLoginSuccessFull()) {
            return LoginStatus.LOGIN_SUCCESSFUL;
        } else if (mLogin.isVersionOutOfDate()) {
            return LoginStatus.LOGIN_VERSION_OUT_OF_DATE;
        } else {
            return LoginStatus.LOGIN_FAILED;
        }
    }
}
