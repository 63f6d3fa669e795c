/*
 * Draws a grid from a TableAdapter: one header row, then getRows() data rows of getColumns()
 * equal-width cells. Cells are stored in one flat list, row by row with the header first, and
 * invalidate maps a flat index back to a column and row. setBorderStyle and setCellTextStyle must
 * be called before setTableAdapter, and the fragment's view must already exist, since
 * setTableAdapter builds every cell at once.
 */
package com.wellebex.sdlcyy.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellebex.sdlcyy.adapter.TableAdapter;
import com.medutilities.PixValue;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格：标题行加 getRows() 行，每行 getColumns() 格；格子按行编号，标题行在前。
 */
public class TableFragment extends Fragment {
	/**
	 * x is the column and y the zero-based data row, never the header.
	 */
	public interface OnCellClickListener {
		void onCellClick(View v, int x, int y);
	}

	/**
	 * Created in onCreateView; setTableAdapter fails if called before the view exists.
	 */
	private LinearLayout mLayout;
	private TableAdapter mAdapter;
	private OnCellClickListener mListener;
	/**
	 * Border width is kept in pixels; data text defaults to opaque black.
	 */
	private int mBorder, mBorderColor, mCellDrawable, mTextColor = 0xff000000;
	/**
	 * Holds every cell in build order, header cells first, which is the order invalidate relies
	 * on.
	 */
	private final List<TextView> mCells = new ArrayList<TextView>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayout = new LinearLayout(getActivity());
		mLayout.setOrientation(LinearLayout.VERTICAL);
		return mLayout;
	}

	/** 边框的宽度(dp)与颜色 */
	public void setBorderStyle(int width, int color) {
		// Converted from dp with PixValue.dip and rounded to whole pixels.
		mBorder = Math.round(PixValue.dip.valueOf(width));
		mBorderColor = color;
	}

	/** 数据格的背景与文字颜色 */
	public void setCellTextStyle(int drawable, int textColor) {
		mCellDrawable = drawable;
		mTextColor = textColor;
	}

	public void setOnCellClickListener(OnCellClickListener listener) {
		mListener = listener;
	}

	public void setTableAdapter(TableAdapter adapter) {
		mAdapter = adapter;
		// Clears the old grid so a second adapter rebuilds it from scratch.
		mLayout.removeAllViews();
		mCells.clear();
		mLayout.setBackgroundColor(mBorderColor);
		// Only left and top padding here; each cell adds right and bottom margins, so the gaps
		// show the border colour as grid lines.
		mLayout.setPadding(mBorder, mBorder, 0, 0);
		// y starts at -1 for the header row.
		for (int y = -1; y < adapter.getRows(); y++) {
			LinearLayout row = new LinearLayout(getActivity());
			mLayout.addView(row);
			for (int x = 0; x < adapter.getColumns(); x++) {
				TextView cell = new TextView(getActivity());
				// Width 0 with weight 1 gives every column the same width.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				lp.setMargins(0, 0, mBorder, mBorder);
				cell.setGravity(Gravity.CENTER);
				cell.setPadding(8, 16, 8, 16);
				// The cell drawable and text colour apply to data rows only; the header keeps the
				// defaults.
				if (y >= 0) {
					if (mCellDrawable != 0)
						cell.setBackgroundResource(mCellDrawable);
					cell.setTextColor(mTextColor);
				}
				int color = adapter.getRowHighlight(y);
				// A row highlight wins over a column highlight; 0 means none.
				color = color != 0 ? color : adapter.getColumnHighlight(x);
				// A highlight colour replaces the cell drawable set above.
				if (color != 0)
					cell.setBackgroundColor(color);
				if (y >= 0 && adapter.isCellEnable(y, x)) {
					// Copies for the listener, which runs after the loop variables have moved on.
					final int cx = x, cy = y;
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The listener is read at click time, so it can be set after the table
							// is built.
							if (mListener != null)
								mListener.onCellClick(v, cx, cy);
						}
					});
				}
				row.addView(cell, lp);
				mCells.add(cell);
				// Sets each cell's text as it is added, using the index the cell just took.
				invalidate(mCells.size() - 1);
			}
		}
	}

	/** 重新读取一格的内容 */
	public void invalidate(int cell) {
		// E.g. with 3 columns, cell 7 gives x = 1, y = 1 (the second data row); cells 0–2 are the
		// header.
		int columns = mAdapter.getColumns(), x = cell % columns, y = cell / columns - 1;
		mCells.get(cell).setText(y < 0 ? mAdapter.getTitle(x) : mAdapter.getValue(y, x));
	}
}
