/*
 * Holds one immutable analytics event and builds the labels that events carry.
 */
package com.ixtetec.xp.common.event;

/**
 * One analytics event: category, action, an optional label and value.
 */
public class AnalyticsEvent {
	private final String category;
	private final String action;
	private final String label;
	/**
	 * Boxed, so null means the event has no value.
	 */
	private final Long value;

	public AnalyticsEvent(String category, String action, String label, Long value) {
		this.category = category;
		this.action = action;
		this.label = label;
		this.value = value;
	}

	/** "name_detail", or the name alone without a detail. */
	public static String buildLabel(String name, String detail) {
		// For example, name "banner" with detail "top" gives "banner_top"; a null or empty detail
		// gives "banner" unchanged.
		return detail == null || detail.isEmpty() ? name : name + "_" + detail;
	}

	public String getCategory() {
		return category;
	}

	public String getAction() {
		return action;
	}

	public String getLabel() {
		return label;
	}

	public Long getValue() {
		return value;
	}
}
