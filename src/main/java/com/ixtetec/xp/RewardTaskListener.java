/*
 * Adapts a task's lifecycle callbacks to a RewardListener: only task completion is forwarded,
 * reporting whether every recommended app is installed; both initialization callbacks do nothing.
 */
package com.ixtetec.xp;

import com.ixtetec.common.task.TaskBase;
import com.ixtetec.xp.listener.RewardListener;

final class RewardTaskListener implements TaskBase.TaskListener {
	
	final RewardListener listener;

	RewardTaskListener(RewardListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onInitializeTaskSuccess() {
	}

	@Override
	public final void onTaskFinish() {
		listener.onReceiveRecommendedAppList(RewardSdk.isInstalledAllRecommendApps());
	}

	@Override
	public final void onInitializeTaskFail() {
	}
}
