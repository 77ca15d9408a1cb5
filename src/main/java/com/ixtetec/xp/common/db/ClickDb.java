/*
 * Records each campaign click as a row of campaign id, package name and click time in the shared
 * database's clicks table; nothing here reads the rows back.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;

import com.ixtetec.xp.model.CampaignItem;

/**
 * The campaigns clicked, with when.
 */
public class ClickDb {
	private final Context context;

	public ClickDb(Context context) {
		this.context = context;
	}

	public void insert(CampaignItem item) {
		ContentValues v = new ContentValues();
		v.put("campaign_id", item.campaignId);
		v.put("package_name", item.packageName);
		v.put("time", item.clickTime);
		XpDatabase.get(context).insert("clicks", null, v);
	}
}
