/*
 * Plain data holder for one permission row. The presenter sets its type, icon, title, description
 * and granted flag, and the adapter's binder reads them to draw the card.
 */
package com.file.explorer.manager.space.clean.permission.bean;

import android.text.SpannableStringBuilder;

public class PermissionItem {
	/**
	 * Type codes used both to find a row in updateItemState and to choose the action in the click
	 * handler. Each row the presenter builds has a different one.
	 */
	public static final int TYPE_ACCESSIBILITY = 1;
	public static final int TYPE_STORAGE = 2;
	public static final int TYPE_USAGE = 3;

	public int sortOrder;
	public int type;

	public String title;
	public SpannableStringBuilder description;
	public int iconRes;
	/**
	 * Controls the row's look: true hides the action button and shows the granted icon instead of
	 * iconRes.
	 */
	public boolean granted;

	public int getSortOrder() {
		return sortOrder;
	}

	public SpannableStringBuilder getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getType() {
		return type;
	}

	public boolean isGranted() {
		return granted;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setDescription(SpannableStringBuilder description) {
		this.description = description;
	}

	public void setGranted(boolean granted) {
		this.granted = granted;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public void setType(int type) {
		this.type = type;
	}
}
