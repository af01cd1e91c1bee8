package com.att.halox.common.beans;

import com.att.halox.common.conf.CCLanguage;
import com.att.halox.common.conf.ResponseType;
import com.att.halox.common.conf.ScopeItem;

/**
 * Request bean that adds a user ID and a PIN to the BaseRequest fields.
 */
public class XID_PinAuthsvcRequestBean extends BaseRequest {
	/**
	 * CCID PinAuthsvcRequestBean constructor.
	 *
	 * @param mkid The constructed object CCID PinAuthsvcRequestBean user ID attribute .
	 * @param mkPIN The constructed object CCID PinAuthsvcRequestBean mkPIN attribute .
	 * @param responseType The constructed object CCID PinAuthsvcRequestBean responseType attribute .
	 * @param nonce The constructed object CCID PinAuthsvcRequestBean nonce attribute .
	 * @param requestID The constructed object CCID PinAuthsvcRequestBean requestID attribute .
	 * @param scopeList The constructed object CCID PinAuthsvcRequestBean scopeList attribute .
	 * @param returnURL The constructed object CCID PinAuthsvcRequestBean returnURL attribute .
	 * @param clientState The constructed object CCID PinAuthsvcRequestBean clientState attribute .
	 * @param bless The constructed object CCID PinAuthsvcRequestBean bless attribute .
	 * @param openIDIntentName The constructed object CCID PinAuthsvcRequestBean openIDIntentName
	 * attribute .
	 * @param sizeOfInviteesList The constructed object CCID PinAuthsvcRequestBean sizeOfInviteesList
	 * attribute .
	 * @param idExpiryEpoch The constructed object CCID PinAuthsvcRequestBean idExpiryEpoch attribute .
	 * @param client_id The constructed object CCID PinAuthsvcRequestBean client_id attribute .
	 * @param group_id The constructed object CCID PinAuthsvcRequestBean group_id attribute .
	 * @param groupName The constructed object CCID PinAuthsvcRequestBean groupName attribute .
	 * @param sid The constructed object CCID PinAuthsvcRequestBean sid attribute .
	 * @param spid The constructed object CCID PinAuthsvcRequestBean spid attribute .
	 * @param section The constructed object CCID PinAuthsvcRequestBean section attribute .
	 * @param magicNumber The constructed object CCID PinAuthsvcRequestBean magicNumber attribute .
	 * @param error The constructed object CCID PinAuthsvcRequestBean error attribute .
	 * @param error_description The constructed object CCID PinAuthsvcRequestBean error description
	 * attribute .
	 * @param language The constructed object CCID PinAuthsvcRequestBean language attribute : language
	 * @param scope The constructed object CCID PinAuthsvcRequestBean scope attribute .
	 * @param source The constructed object CCID PinAuthsvcRequestBean source attribute .
	 */
	public XID_PinAuthsvcRequestBean(String mkid, String mkPIN,
									 ResponseType[] responseType, String nonce, String requestID, ScopeItem[] scopeList,
									 String returnURL, String clientState, String bless,
									 String openIDIntentName, String sizeOfInviteesList, String idExpiryEpoch,
									 String client_id, String group_id, String groupName, String sid, String spid,
									 String section, String magicNumber, String error, String error_description,
									 CCLanguage language, String scope, String source) {
		// bless is passed ahead of clientState here, the reverse of this constructor's own
		// parameter order, so keep both orders in step when editing. The last two BaseRequest
		// arguments are always empty strings. mkid is stored as userID.
		super(responseType, nonce, requestID, scopeList, returnURL, bless,
				clientState, openIDIntentName, sizeOfInviteesList,
				idExpiryEpoch, client_id, group_id, groupName, sid, spid,
				section, magicNumber, error, error_description,
				language, scope, source,"","");
		this.userID = mkid;
		this.mkPIN = mkPIN;
	}
	private String userID;
	private String mkPIN;

	/**
	 * Leaves userID and mkPIN null, so they must be filled through the build methods or setters
	 * before the bean is used.
	 */
	public XID_PinAuthsvcRequestBean(){
		super();
	}

	/**
	 * Set Mk Pin.
	 * @param mkPIN Mk  PIN
	 * @return PinAuthsvcRequestBean
	 */
	public 	XID_PinAuthsvcRequestBean buildMkPIN(String mkPIN) {
		// Same effect as setMkPIN, but returns this so calls can be chained, for example new
		// XID_PinAuthsvcRequestBean().buildUserID(id).buildMkPIN(pin).
		this.mkPIN = mkPIN;
		return this;
	}

	/**
	 * Set User ID.
	 * @param userID User ID
	 * @return PinAuthsvcRequestBean
	 */
	public 	XID_PinAuthsvcRequestBean buildUserID(String userID) {
		// Same effect as setUserID; returns this for chaining with buildMkPIN.
		this.userID = userID;
		return this;
	}

	public String getMkPIN() {
		return mkPIN;
	}

	public String getUserID() {
		return userID;
	}

	public void setMkPIN(String mkPIN) {
		this.mkPIN = mkPIN;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	@Override
	public String toString() {
		// Appends this class's fields after BaseRequest.toString, separated by a comma.
		return super.toString() + ",CCIDPinAuthsvcRequestBean{" +
				"userID=" + userID +
				", mkPIN=" + mkPIN +
				'}';
	}
}
