/*
 * Checks that every stored reward campaign's app is installed, using the context StorageUtil
 * keeps.
 */
package com.ixtetec.xp;

import android.content.Context;

import com.ixtetec.xp.common.db.CampaignDb;
import com.ixtetec.xp.common.util.AppUtils;
import com.ixtetec.xp.common.util.StorageUtil;
import com.ixtetec.xp.model.CampaignItem;

/**
 * The reward part of the SDK: the apps the reward list recommends.
 */
public final class RewardSdk {
	/**
	 * True when every app of the stored reward campaigns is installed.
	 */
	public static boolean isInstalledAllRecommendApps() {
		Context context = StorageUtil.getContext();
		// Reads all reward campaigns unsorted on each call and stops at the first app not
		// installed; an empty list gives true.
		for (CampaignItem item : new CampaignDb(context).query(CampaignDb.TYPE_REWARD, null)) {
			if (!AppUtils.isAppInstalled(context, item.getPackageName())) {
				return false;
			}
		}
		return true;
	}
}
