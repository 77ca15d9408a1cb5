/*
 * Stores the campaign lists from the server in one campaigns table, keyed by a type column and,
 * for native campaigns, also by placement. Each save deletes and reinserts its rows in one
 * transaction, first carrying over display_count from rows with the same campaign id. update
 * writes only the per-campaign counters. The promotion save also records whether the set of ids
 * changed, held per instance.
 */
package com.ixtetec.xp.common.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtetec.xp.model.CampaignItem;
import com.ixtetec.xp.model.CampaignList;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The campaigns of each list the server gives, by type. A saved list replaces the stored one of
 * its type, keeping the spent display count of campaigns already known.
 */
public class CampaignDb {
	/**
	 * The values stored in the type column; selections pass them as strings.
	 */
	public static final int TYPE_CUSTOM = 2;
	public static final int TYPE_PROMOTION = 3;
	public static final int TYPE_REWARD = 4;
	public static final int TYPE_NATIVE = 5;

	private final SQLiteDatabase db;
	/**
	 * Held per instance and not stored: a new CampaignDb reports false until it saves promotions.
	 */
	private boolean promotionListUpdated;

	public CampaignDb(Context context) {
		db = XpDatabase.get(context);
	}

	public CampaignList query(int type, String orderBy) {
		// orderBy goes to SQL as given; null leaves the row order to SQLite.
		return query("type = ?", new String[] {String.valueOf(type)}, orderBy);
	}

	private CampaignList query(String selection, String[] args, String orderBy) {
		CampaignList list = new CampaignList();
		// try-with-resources closes the cursor even if reading a row throws.
		try (Cursor c = db.query("campaigns", null, selection, args, null, null, orderBy)) {
			while (c.moveToNext()) {
				CampaignItem item = new CampaignItem();
				item.campaignId = c.getString(c.getColumnIndex("campaign_id"));
				item.appId = c.getString(c.getColumnIndex("app_id"));
				item.name = c.getString(c.getColumnIndex("name"));
				item.title = c.getString(c.getColumnIndex("title"));
				item.placementId = c.getString(c.getColumnIndex("placement_id"));
				item.packageName = c.getString(c.getColumnIndex("package_name"));
				item.labelName = c.getString(c.getColumnIndex("label_name"));
				item.labelDetail = c.getString(c.getColumnIndex("label_detail"));
				item.sessionId = c.getString(c.getColumnIndex("session_id"));
				item.extraData = c.getString(c.getColumnIndex("extra_data"));
				item.displayCount = c.getInt(c.getColumnIndex("display_count"));
				item.displayOrder = c.getInt(c.getColumnIndex("display_order"));
				item.clickStatus = c.getInt(c.getColumnIndex("click_status"));
				item.clickTime = c.getLong(c.getColumnIndex("click_time"));
				// Stored as 0 or 1; any nonzero value reads as true.
				item.shown = c.getInt(c.getColumnIndex("shown")) != 0;
				list.add(item);
			}
		}
		return list;
	}

	private static ContentValues values(CampaignItem item, int type) {
		ContentValues v = new ContentValues();
		v.put("campaign_id", item.campaignId);
		v.put("type", type);
		v.put("app_id", item.appId);
		v.put("name", item.name);
		v.put("title", item.title);
		v.put("placement_id", item.placementId);
		v.put("package_name", item.packageName);
		v.put("label_name", item.labelName);
		v.put("label_detail", item.labelDetail);
		v.put("session_id", item.sessionId);
		v.put("extra_data", item.extraData);
		v.put("display_count", item.displayCount);
		v.put("display_order", item.displayOrder);
		v.put("click_status", item.clickStatus);
		v.put("click_time", item.clickTime);
		v.put("shown", item.shown ? 1 : 0);
		return v;
	}

	/** Stores the display count, click and shown state of the campaign. */
	public void update(CampaignItem item) {
		ContentValues v = new ContentValues();
		v.put("display_count", item.displayCount);
		v.put("click_status", item.clickStatus);
		v.put("click_time", item.clickTime);
		v.put("shown", item.shown ? 1 : 0);
		// Matched by campaign id alone, so rows with this id are updated under every type; an
		// unknown id changes nothing.
		db.update("campaigns", v, "campaign_id = ?", new String[] {item.campaignId});
	}

	/**
	 * Replaces the stored campaigns of the type matching where/args with the list.
	 *
	 * @return the ids stored before
	 */
	private synchronized Set<String> replace(int type, CampaignList list, String where, String[] args) {
		// Old display counts by campaign id, read before the delete; for a repeated id the last
		// row's count wins.
		Map<String, Integer> spent = new HashMap<String, Integer>();
		for (CampaignItem old : query(where, args, null)) {
			spent.put(old.campaignId, old.displayCount);
		}
		// The delete and the inserts commit together; if anything throws, endTransaction without
		// success rolls all of it back.
		db.beginTransaction();
		try {
			db.delete("campaigns", where, args);
			for (CampaignItem item : list) {
				if (spent.containsKey(item.campaignId)) {
					// Changes the caller's item: an old count of 3 replaces the new item's 0, so
					// displays already spent survive a refresh.
					item.displayCount = spent.get(item.campaignId);
				}
				db.insert("campaigns", null, values(item, type));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// The ids stored before, including ones missing from the new list.
		return spent.keySet();
	}

	private void replaceType(int type, CampaignList list) {
		replace(type, list, "type = ?", new String[] {String.valueOf(type)});
	}

	public void saveCustomCampaigns(CampaignList list) {
		replaceType(TYPE_CUSTOM, list);
	}

	public void saveRewardCampaigns(CampaignList list) {
		replaceType(TYPE_REWARD, list);
	}

	/** Replaces the native campaigns of the requested placements and returns the list stored. */
	public CampaignList saveNativeCampaigns(String[] placementIds, CampaignList list) {
		// Only the requested placements are replaced: items for other placements are not stored,
		// and a requested placement with no items is emptied.
		for (String placement : placementIds) {
			CampaignList ofPlacement = new CampaignList();
			for (CampaignItem item : list) {
				if (placement.equals(item.placementId)) {
					ofPlacement.add(item);
				}
			}
			replace(TYPE_NATIVE, ofPlacement, "type = ? AND placement_id = ?",
					new String[] {String.valueOf(TYPE_NATIVE), placement});
		}
		// Returns the list passed in, with display counts restored on the items that were stored.
		return list;
	}

	public void savePromotionCampaigns(CampaignList list) {
		Set<String> before = new HashSet<String>(replace(TYPE_PROMOTION, list, "type = ?",
				new String[] {String.valueOf(TYPE_PROMOTION)}));
		Set<String> now = new HashSet<String>();
		for (CampaignItem item : list) {
			now.add(item.campaignId);
		}
		// Compares id sets only, so {a, b} before and {b, a} now gives false, and changed details
		// with the same ids also count as unchanged.
		promotionListUpdated = !before.equals(now);
	}

	/** Whether the last saved promotion list differs from the one stored before it. */
	public boolean isPromotionListUpdated() {
		return promotionListUpdated;
	}
}
