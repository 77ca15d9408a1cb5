/*
 * Holds one app's display label, package name and a checked flag, with plain setters and no
 * validation or shared state.
 */
package com.jallaren.mobilebattery.activity.optimize;

public class OptimizeItem {

	private String label;
	private String packageName;
	private boolean checked;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
}
