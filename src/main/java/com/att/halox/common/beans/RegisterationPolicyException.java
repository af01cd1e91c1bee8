/*
 * Holds an error report of four strings (code, message, variables, url) marked for the JSON
 * library by @JSONClass and @JSONField, plus an optional Java exception. It is a plain object, not
 * a Throwable, so it is passed or returned rather than thrown. The no-argument constructor leaves
 * every field null for the JSON reader or the setters to fill.
 */
package com.att.halox.common.beans;

import com.dalvarel.IProtocol.json.JSONClass;
import com.dalvarel.IProtocol.json.JSONField;

@JSONClass
public class RegisterationPolicyException {

	public RegisterationPolicyException() {
		
	}
	public RegisterationPolicyException(Exception ex,String code, String message,
			String variables, String url) {
		this.code = code;
		this.message = message;
		this.variables = variables;
		this.url = url;
		exception = ex;
	}
	public RegisterationPolicyException(String code, String message,
			String variables, String url) {
		this.code = code;
		this.message = message;
		this.variables = variables;
		this.url = url;
	}
	private Exception exception = null;
	@JSONField
	private String code;
	@JSONField
	private String message;
	@JSONField
	private String variables;
	@JSONField
	private String url;
 
	public String getCode() {
		return code;
	}
	public Exception getException() {
		return exception;
	}

	public String getMessage() {
		return message;
	}
	public String getUrl() {
		return url;
	}
	public String getVariables() {
		return variables;
	}

	public void setCode(String code) {
		this.code = code;
	}
	public void setException(Exception ex) {
		exception=ex;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVariables(String variables) {
		this.variables = variables;
	}
	@Override
	public String toString() {
		return "RegisterationPolicyException{" +
				"code=" + code +
				", message=" + message +
				", variables=" + variables +
				", url=" + url +
				'}';
	}
}
