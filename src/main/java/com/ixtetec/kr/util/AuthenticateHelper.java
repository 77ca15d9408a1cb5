/*
 * Reacts to a refused authentication only by logging the package name at info level.
 */
package com.ixtetec.kr.util;

import android.content.Context;

import com.ixtetec.kr.common.log.Logger;

/**
 * What follows a refused authentication: it is logged; nothing unlocks it.
 */
public final class AuthenticateHelper {
	public static void onNotApproved(Context context) {
		Logger.info("authenticate not approved for " + context.getPackageName());
	}
}
