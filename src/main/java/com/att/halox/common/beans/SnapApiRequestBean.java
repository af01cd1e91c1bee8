/*
 * Stores the values of one request: action, request id, application id, return URL and nonce.
 * buildURLbyHost turns the nonce and the return URL into a query string and appends it to a host
 * URL. The other fields are only read back through getters.
 */
package com.att.halox.common.beans;


import com.att.halox.common.utils.LogUtils;
import com.dalvarel.itool.ItoolUtils;

public class SnapApiRequestBean extends BaseRequest {

	public SnapApiRequestBean(String action, int requestId,
			String applicationId, String returnURL, String nonce) {
		this.action = action;
		this.requestId = requestId;
		this.applicationId = applicationId;
		this.returnURL = returnURL;
		this.nonce = nonce;
	}
	private String action;
	private String nonce;
	private String returnURL;
	private String applicationId;
	private int requestId;

	/**
	 * Function to build the target based on the host url
	 * @param hostUrl
	 * @return
	 */
	public String buildURLbyHost(String hostUrl) {
		// Any host starting with "http" passes, including https; null or any other scheme throws
		// before a query is built.
		if (hostUrl == null || !hostUrl.startsWith("http")) {
			throw new IllegalArgumentException("invalid host url ....");
		}
		StringBuilder query = new StringBuilder();
		if (!ItoolUtils.isEmpty(nonce)) {
			query.append("nonce=");
			query.append(nonce);
		}
		// Only the return URL goes through encode, while the nonce is appended as is. An empty
		// nonce makes the query start with "&returnURL=", and with both values empty the query is
		// empty.
		if (!ItoolUtils.isEmpty(returnURL)) {
			query.append("&returnURL=");
			query.append(encode(returnURL));
		}
		String targetEndpoint = null;
		if (hostUrl.contains("?")) {
			targetEndpoint = new StringBuilder().append(hostUrl).append("&")
					.append(query).toString();
		} else {
			targetEndpoint = new StringBuilder().append(hostUrl).append("?")
					.append(query).toString();
		}
		LogUtils.d(this.getClass().getSimpleName(), "the targetEndpoint is:"
				+ targetEndpoint);
		return targetEndpoint;
	}
	public String getAction() {
		return action;
	}

	public String getApplicationId() {
		return applicationId;
	}

	@Override
	public String getNonce() {
		return nonce;
	}

	public int getRequestId() {
		return requestId;
	}

	public String returnURL() {
		return returnURL;
	}
}
