/*
 * A callback with one method that carries a single installed-or-not flag.
 */
package com.ixtetec.xp.listener;

/**
 * Told, once the reward list is fetched, whether every recommended app is installed.
 */
public interface RewardListener {
	void onReceiveRecommendedAppList(boolean allInstalled);
}
