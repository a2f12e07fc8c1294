package com.oblalio.holachat.user.bean;

import java.util.List;

/**
 * Page of {@link CamgirlSnapshot} entries with a count and two flags.
 */
public class SnapshotPage {

	/**
	 * All four fields change only through their setters.
	 */
	private List<CamgirlSnapshot> snapshots;
	private int count;
	private boolean flagA;
	private boolean flagB;

	public List<CamgirlSnapshot> getSnapshots() {
		return snapshots;
	}

	public int getCount() {
		return count;
	}

	public boolean isFlagB() {
		return flagB;
	}

	public boolean isFlagA() {
		return flagA;
	}

	public void setSnapshots(List<CamgirlSnapshot> snapshots) {
		this.snapshots = snapshots;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFlagB(boolean flagB) {
		this.flagB = flagB;
	}

	public void setFlagA(boolean flagA) {
		this.flagA = flagA;
	}

	/**
	 * The on* methods below have empty bodies. Calling one changes no field, so use the setters to
	 * update the list, count or flags.
	 */
	public void onSnapshotsRefresh(List<CamgirlSnapshot> newSnapshots) {
	}
	public void onCountRefresh(int newCount) {
	}
	public void onFlagAChanged(boolean newFlagA) {
	}
	public void onFlagBChanged(boolean newFlagB) {
	}
	public void onFlagToggled(boolean flagB) {
	}
	public void onSnapshotsAppend(List<CamgirlSnapshot> appended) {
	}
	public void onCountAppend(int appendedCount) {
	}
	public void onSnapshotsRemove(List<CamgirlSnapshot> removed) {
	}
	public void onCountRemove(int removedCount) {
	}
}
