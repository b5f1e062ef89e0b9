/*
 * Carries one request timeout in milliseconds, 30000 unless set; setTimeout returns this for
 * chaining.
 */
package com.common.connection;

public class CSParams {

	private static final int TIMEOUT = 30 * 1000;

	private int timeout = TIMEOUT;

	public int getTimeout() {
		return timeout;
	}

	public CSParams setTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}
}
