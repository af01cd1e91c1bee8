/*
 * Holds the inputs of a time-based one-time code: secret key, digit count, time and moving factor,
 * each readable and replaceable through its getter and setter.
 */
package com.att.halox.common.beans;

public class TotpBean {
	private String secretKey;

	private int digits;
	private long time;
	private long movingFactor = 0L;

	/**
	 * The time string argument is not stored, so time stays 0 until setTime is called.
	 */
	public TotpBean(String key, String time, int digits, long movingFactor) {
		this.secretKey = key;
		this.digits = digits;
		this.movingFactor = movingFactor;
	}

	public int getDigits() {
		return digits;
	}

	public String getKey() {
		return secretKey;
	}

	public long getMovingFactor() {
		return movingFactor;
	}

	public long getTime() {
		return time;
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public void setKey(String key) {
		this.secretKey = key;
	}

	public void setMovingFactor(long movingFactor) {
		this.movingFactor = movingFactor;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "TotpBean{" +
				"secretKey=" + secretKey +
				", digits=" + digits +
				", movingFactor=" + movingFactor +
				'}';
	}
}
