/*
 * Pairs an access id with the mkid_GUID value, both marked @JSONField so the JSON library can read
 * or write them; the no-argument constructor starts both as null.
 */
package com.att.halox.common.beans;

import com.dalvarel.IProtocol.json.JSONClass;
import com.dalvarel.IProtocol.json.JSONField;

@JSONClass
public class RegistrationUserDetails {
	@JSONField
	private String mkid_GUID;
	@JSONField
	private String accessID;

	public RegistrationUserDetails() {
		mkid_GUID=null;
		accessID=null;
	}
	/**
	 * Takes the access id first, then mkid_GUID; both are strings, so swapping them is not caught
	 * at compile time.
	 */
	public RegistrationUserDetails(String accessID,String mkid_GUID) {
		this.accessID=accessID;
		this.mkid_GUID=mkid_GUID;
	}
	public String getAccessID() {
		return accessID;
	}
	public String getMkid_GUID() {
		return mkid_GUID;
	}
	public void setAccessID(String accessID) {
		this.accessID = accessID;
	}
	public void setMkid_GUID(String mkid_GUID) {
		this.mkid_GUID = mkid_GUID;
	}
	@Override
	public String toString() {
		return "RegistrationUserDetails{" +
				"accessID=" + accessID +
				", mkid_GUID=" + mkid_GUID +
				'}';
	}
}
