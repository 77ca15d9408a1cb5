/*
 * Wraps one campaign and exposes its title and placement id. The campaign is held by reference, so
 * later changes to it show through.
 */
package com.ixtetec.xp.model;

/**
 * A native ad for a placement, made from its campaign.
 */
public class NativeAd {
	private final CampaignItem campaign;

	public NativeAd(CampaignItem campaign) {
		this.campaign = campaign;
	}

	public CampaignItem campaign() {
		return campaign;
	}

	public String getTitle() {
		return campaign.title;
	}

	public String getPlacementId() {
		return campaign.placementId;
	}
}
