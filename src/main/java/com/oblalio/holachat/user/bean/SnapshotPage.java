package com.oblalio.holachat.user.bean;

import java.util.List;

/**
 * Page of {@link CamgirlSnapshot} entries with a count, a more flag and an empty flag.
 */
public class SnapshotPage {

	/**
	 * All four fields change only through their setters.
	 */
	private List<CamgirlSnapshot> snapshots;
	private int count;
	private boolean hasMore;
	private boolean empty;

	public List<CamgirlSnapshot> getSnapshots() {
		return snapshots;
	}

	public int getCount() {
		return count;
	}

	public boolean isEmpty() {
		return empty;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setSnapshots(List<CamgirlSnapshot> snapshots) {
		this.snapshots = snapshots;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEmpty(boolean empty) {
		this.empty = empty;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	/**
	 * The on* methods below have empty bodies. Calling one changes no field, so use the setters to
	 * update the list, count or flags.
	 */
	public void onSnapshotsRefresh(List<CamgirlSnapshot> newSnapshots) {
	}
	public void onCountRefresh(int newCount) {
	}
	public void onHasMoreRefresh(boolean newHasMore) {
	}
	public void onHasMoreAppend(boolean newHasMore) {
	}
	public void onHasMoreRemove(boolean newHasMore) {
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
