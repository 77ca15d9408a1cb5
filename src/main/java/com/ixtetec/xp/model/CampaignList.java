package com.ixtetec.xp.model;

import java.util.ArrayList;

/**
 * Campaigns as the server lists them and the database keeps them.
 */
public class CampaignList extends ArrayList<CampaignItem> {
}
