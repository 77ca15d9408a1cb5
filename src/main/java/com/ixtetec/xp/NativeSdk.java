/*
 * Holds only the callback type for native-ad requests: ads mapped by placement, or a failure.
 */
package com.ixtetec.xp;

import com.ixtetec.xp.model.NativeAd;

import java.util.List;
import java.util.Map;

/**
 * The native-ad entry of the SDK: callers hand an AdsCallback to NativeAdManager.requestAds.
 */
public final class NativeSdk {
	public interface AdsCallback {
		/** @param ads the ads of each requested placement that has any */
		void onSuccess(Map<String, List<NativeAd>> ads);

		void onFailure();
	}
}
