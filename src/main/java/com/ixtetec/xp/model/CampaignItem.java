/*
 * A serializable value holder for one campaign, with public fields that the JSON parser fills
 * directly and that the getters and setters expose.
 */
package com.ixtetec.xp.model;

import java.io.Serializable;

/**
 * One campaign of the ad server: the app it promotes, where it shows and how often it may still
 * show (-1 without limit).
 */
public class CampaignItem implements Serializable {
	/**
	 * String fields start as empty strings rather than null, so reading one gives null only after
	 * null is assigned to it.
	 */
	public String campaignId = "";
	public String appId = "";
	public String name = "";
	public String title = "";
	public String placementId = "";
	public String packageName = "";
	public String labelName = "";
	public String labelDetail = "";
	public String sessionId = "";
	public String extraData = "";
	/**
	 * -1 means no display limit, which matches the parser's default when the server omits
	 * displayCount.
	 */
	public int displayCount = -1;
	public int displayOrder;
	public int clickStatus;
	/**
	 * The click time that ClickDb writes to the clicks table's time column.
	 */
	public long clickTime;
	public boolean shown;

	public String getCampaignId() {
		return campaignId;
	}

	public String getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public String getPlacementId() {
		return placementId;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getLabelName() {
		return labelName;
	}

	public String getLabelDetail() {
		return labelDetail;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getExtraData() {
		return extraData;
	}

	public int getDisplayCount() {
		return displayCount;
	}

	public void setDisplayCount(int displayCount) {
		this.displayCount = displayCount;
	}

	public void setClickStatus(int clickStatus) {
		this.clickStatus = clickStatus;
	}

	public void setClickTime(long clickTime) {
		this.clickTime = clickTime;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}
}
