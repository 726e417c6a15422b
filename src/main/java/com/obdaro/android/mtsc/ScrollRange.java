package com.obdaro.android.mtsc;

/**
 * The horizontal scroll positions, both ends included, that snap to one tile of a row.
 */
class ScrollRange {
	private final int start;
	private final int end;

	/**
	 * Both ends count; start is not checked against end here.
	 */
	ScrollRange(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}
}
