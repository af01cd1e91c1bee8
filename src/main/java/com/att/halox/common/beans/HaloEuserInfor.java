/*
 * Carries four user fields (first name, last name, user id, server) as mutable strings, set either
 * all at once through the constructor or one by one through the setters; toString prints them in
 * the order first name, last name, user id, server.
 */
package com.att.halox.common.beans;

public class HaloEuserInfor {

	private String mFirstName;

	private String mLastName;

	private String mServer;

	private String mUserId;

	public HaloEuserInfor() {
	}

	/**
	 * Arguments put the user id before the server, unlike the field order, and all four are
	 * strings, so a swapped call still compiles.
	 */
	public HaloEuserInfor(String mFirstName, String mLastName, String mUserId,
			String mServer) {
		this.mFirstName=mFirstName;
		this.mLastName = mLastName;
		this.mUserId = mUserId;
		this.mServer = mServer;
	}

	public String getmFirstName() {
		return mFirstName;
	}

	public String getmLastName() {
		return mLastName;
	}

	public String getmServer() {
		return mServer;
	}

	public String getmUserId() {
		return mUserId;
	}

	public void setmFirstName(String mFirstName) {
		this.mFirstName = mFirstName;
	}

	public void setmLastName(String mLastName) {
		this.mLastName = mLastName;
	}

	public void setmServer(String mServer) {
		this.mServer = mServer;
	}

	public void setmUserId(String mUserId) {
		this.mUserId = mUserId;
	}

	@Override
	public String toString() {
		return "HaloEuserInfor{" +
				"mFirstName=" + mFirstName +
				", mLastName=" + mLastName +
				", mUserId=" + mUserId +
				", mServer=" + mServer +
				'}';
	}
}
