package com.lorledex.cryingbebe.module;

import android.util.Patterns;

/**
 * Checks that a member id is written as an e-mail address; the address itself is not verified.
 */
public class ExtraEmailChecker {

	public ExtraEmailChecker() {
	}

	public boolean emailCheck(String strEmail) {
		return Patterns.EMAIL_ADDRESS.matcher(strEmail).matches();
	}
}
