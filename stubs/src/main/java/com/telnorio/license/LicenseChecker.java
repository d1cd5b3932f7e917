/*
 * Stand-in: the real licence check cannot be had, so this class stands in for
 * com.telnorio.license.LicenseChecker. It always refuses.
 */
package com.telnorio.license;

/**
 * Licence check that never passes: no key, setting, file or date can make {@link #checkLicense()}
 * return true.
 */
public class LicenseChecker {

	public LicenseChecker() {
	}

	/**
	 * @return always false
	 */
	public boolean checkLicense() {
		return false;
	}
}
