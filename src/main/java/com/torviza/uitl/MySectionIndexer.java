/*
 * Maps list positions to sections from per-section item counts. The constructor prefix-sums the
 * counts into start positions, and both lookups read those arrays.
 */
package com.torviza.uitl;

import android.widget.SectionIndexer;

/**
 * 按字母分段的索引: 每段的起始位置是前面各段条数之和
 */
public class MySectionIndexer implements SectionIndexer {
	private final String[] mSections;
	private final int[] mPositions;
	private final int[] mCounts;

	public MySectionIndexer(String[] sections, int[] counts) {
		mSections = sections;
		mCounts = counts;
		mPositions = new int[counts.length];
		int position = 0;
		for (int i = 0; i < counts.length; i++) {
			mPositions[i] = position;
			position += counts[i];
		}
	}

	@Override
	public Object[] getSections() {
		return mSections;
	}

	@Override
	public int getPositionForSection(int section) {
		if (section < 0 || section >= mSections.length) {
			return -1;
		}
		return mPositions[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		for (int i = 0; i < mCounts.length; i++) {
			// With counts 2, 0, 3 the starts are 0, 2, 2. Position 3 falls in section 2, and the
			// empty section 1 never matches.
			if (position >= mPositions[i] && position < mPositions[i] + mCounts[i]) {
				return i;
			}
		}
		return -1;
	}
}
