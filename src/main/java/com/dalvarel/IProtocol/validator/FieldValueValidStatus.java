package com.dalvarel.IProtocol.validator;

/**
 * the class to hold valid status of one field
 */
public class FieldValueValidStatus {
	/**
	 * the name of the field
	 */
	private String fieldName;
	/**
	 * the value of the field
	 */
	private String fieldValue;
	/**
	 * the error message while the field is invalid
	 */
	private String errorMsg;
	/**
	 * the valid id
	 */
	private int vId;
	
	/**
	 * Leaves all strings null and vId at 0; the setters fill them in.
	 */
	public FieldValueValidStatus(){}
	
	/**
	 *  @param fieldName the name of the field
	 * @param errorMsg the error message while the field is invalid
	 */
	public FieldValueValidStatus(String fieldName, String errorMsg){
		// Leaves fieldValue null and vId at 0.
		this.fieldName=fieldName;
		this.errorMsg=errorMsg;
	}
	
	/**
	 * @param fieldName the name of the field
	 * @param errorMsg the error message while the field is invalid
	 * @param vId the valid id
	 */
	public FieldValueValidStatus(String fieldName, String errorMsg,int vId){
		// fieldValue stays null with this constructor.
		this.fieldName=fieldName;
		this.errorMsg=errorMsg;
		this.vId=vId;
	}
	
	/**
	 * @param fieldName the name of the field
	 * @param errorMsg the error message while the field is invalid
	 * @param vId the valid id
	 * @param fieldValue the value of the field
	 */
	public FieldValueValidStatus(String fieldName, String fieldValue,String errorMsg,int vId){
		this.fieldName=fieldName;
		this.fieldValue=fieldValue;
		this.errorMsg=errorMsg;
		this.vId=vId;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public int getvId() {
		return vId;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public void setvId(int vId) {
		this.vId = vId;
	}

	@Override
	public String toString() {
		// Strings are wrapped in quotes without escaping, null fields print as null, and vId is
		// printed bare.
		return "{fieldName=\"" + fieldName + "\", fieldValue=\""
				+ fieldValue + "\", errorMsg=\"" + errorMsg + "\", vId="
				+ vId + "}";
	}
}
