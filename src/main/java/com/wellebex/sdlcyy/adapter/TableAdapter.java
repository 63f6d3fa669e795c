/*
 * Data source for TableFragment: sizes, header texts, cell values, highlight colours and which
 * cells react to taps.
 */
package com.wellebex.sdlcyy.adapter;

/** 表格的数据：标题行为第 -1 行 */
public interface TableAdapter {
	/**
	 * Number of cells in each row, the header row included.
	 */
	int getColumns();

	/**
	 * Counts data rows only; the header row comes in addition.
	 */
	int getRows();

	CharSequence getTitle(int column);

	/**
	 * Row here is zero-based and never -1; header texts come from getTitle.
	 */
	CharSequence getValue(int row, int column);

	/** 行的背景色，0 为无 */
	int getRowHighlight(int row);

	/** 列的背景色，0 为无 */
	int getColumnHighlight(int column);

	/**
	 * Asked only for data rows; header cells never react to taps.
	 */
	boolean isCellEnable(int row, int column);
}
