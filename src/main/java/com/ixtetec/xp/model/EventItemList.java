package com.ixtetec.xp.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Recorded shows and clicks waiting for upload, each a map of its columns.
 */
public class EventItemList extends ArrayList<HashMap<String, String>> {
}
