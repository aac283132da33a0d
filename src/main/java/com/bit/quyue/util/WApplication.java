/*
 * Holds one lazily created, shared WApplication whose public downInterfaces field callers can read
 * and set.
 */
package com.bit.quyue.util;

public class WApplication {
	private static volatile WApplication instance = null;
	public DI downInterfaces;

	public static WApplication getInstance() {
		synchronized (WApplication.class) {
			if (instance == null) {
				instance = new WApplication();
			}
		}
		return instance;
	}

	private WApplication() {
	}

}
