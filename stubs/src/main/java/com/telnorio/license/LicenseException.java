/*
 * Stand-in: the licence module's exception is not available, so this class stands in for
 * com.telnorio.license.LicenseException, which the engine throws when the licence check fails.
 */
package com.telnorio.license;

/** Thrown when the licence check refuses. */
public class LicenseException extends Exception {

	private static final long serialVersionUID = 1L;

	public LicenseException(String message) {
		super(message);
	}
}
