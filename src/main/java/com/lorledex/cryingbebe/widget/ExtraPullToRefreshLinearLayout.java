package com.lorledex.cryingbebe.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;

/**
 * Vertical layout with a pull-to-refresh header, built in code, above the children of its layout.
 * The screen hands the touches of its list to touchDelegate and tells with setTop whether the list
 * stands at its first row. A downward drag at the top opens the header (PULL), past the threshold
 * it turns READY_TO_REFRESH, and releasing it there starts REFRESH; the screen reloads and ends
 * the refresh with completeRefresh.
 */
public class ExtraPullToRefreshLinearLayout extends LinearLayout {
	private final String		TAG						= "ExtraPullToRefreshLinearLayout";
	private final boolean		DEBUG					= false;

	public enum MODE {
		NORMAL,
		PULL,
		READY_TO_REFRESH,
		REFRESH
	}

	public interface OnChangeListener {
		void onChangeMode(MODE mode);
	}

	// Header height while refreshing, and the pull distance that makes a refresh
	private static final int	REFRESH_HEIGHT_DP		= 60;

	private MODE				mMode					= MODE.NORMAL;
	private OnChangeListener	mOnChangeListener		= null;

	private boolean				mIsTop					= true;
	private boolean				mIsTouchDown			= false;
	private float				mStartY					= 0;
	private int					mRefreshHeight			= 0;

	private LinearLayout		mLinearLayoutHeader		= null;
	private ProgressBar			mProgressBar			= null;
	private TextView			mTextView				= null;

	public ExtraPullToRefreshLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public ExtraPullToRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public ExtraPullToRefreshLinearLayout(Context context) {
		super(context);
		initialize(context);
	}

	private void initialize(Context context) {
		setOrientation(VERTICAL);

		mRefreshHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, REFRESH_HEIGHT_DP, getResources().getDisplayMetrics());

		mLinearLayoutHeader = new LinearLayout(context);
		mLinearLayoutHeader.setOrientation(HORIZONTAL);
		mLinearLayoutHeader.setGravity(Gravity.CENTER);

		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgressBar.setVisibility(View.GONE);
		mLinearLayoutHeader.addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTextView = new TextView(context);
		mTextView.setTextColor(Color.DKGRAY);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		mTextView.setPadding(mRefreshHeight / 6, 0, 0, 0);
		mTextView.setText(R.string.pull_to_refresh_pull);
		mLinearLayoutHeader.addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		// The header comes first; the children of the layout file are added after it.
		addView(mLinearLayoutHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}

	/**
	 * The screen reports here whether its list stands at the first row, flush with the top.
	 */
	public void setTop(boolean isTop) {
		mIsTop = isTop;
	}

	public boolean isTop() {
		return mIsTop;
	}

	/**
	 * Takes the touches of the list (or of a view on it). Raw screen coordinates are used, because
	 * the list itself moves down while the header opens.
	 */
	public void touchDelegate(View view, MotionEvent event) {
		float fY = event.getRawY();

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mIsTouchDown = true;
				mStartY = fY;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!mIsTouchDown) {
					mIsTouchDown = true;
					mStartY = fY;
					break;
				}
				if (mMode == MODE.REFRESH) {
					break;
				}
				// Until the list reaches its top the drag scrolls the list; the pull starts from there.
				if (!mIsTop && mMode == MODE.NORMAL) {
					mStartY = fY;
					break;
				}

				int nPull = (int) ((fY - mStartY) / 2);
				if (nPull <= 0) {
					setHeaderHeight(0);
					setMode(MODE.NORMAL);
				} else {
					setHeaderHeight(nPull);
					setMode(nPull >= mRefreshHeight ? MODE.READY_TO_REFRESH : MODE.PULL);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mIsTouchDown = false;
				if (mMode == MODE.READY_TO_REFRESH) {
					setHeaderHeight(mRefreshHeight);
					setMode(MODE.REFRESH);
				} else if (mMode == MODE.PULL) {
					setHeaderHeight(0);
					setMode(MODE.NORMAL);
				}
				break;
		}
	}

	/**
	 * Drops a pull in progress and closes the header. A running refresh stays until
	 * completeRefresh.
	 */
	public void allClear() {
		mIsTouchDown = false;
		if (mMode != MODE.REFRESH) {
			setHeaderHeight(0);
			setMode(MODE.NORMAL);
		}
	}

	/**
	 * Ends a refresh: closes the header and goes back to NORMAL.
	 */
	public void completeRefresh() {
		if (mMode == MODE.REFRESH) {
			setHeaderHeight(0);
			setMode(MODE.NORMAL);
		}
	}

	private void setHeaderHeight(int nHeight) {
		LayoutParams params = (LayoutParams) mLinearLayoutHeader.getLayoutParams();
		if (params.height != nHeight) {
			params.height = nHeight;
			mLinearLayoutHeader.setLayoutParams(params);
		}
	}

	private void setMode(MODE mode) {
		if (mMode == mode) {
			return;
		}
		mMode = mode;

		switch (mode) {
			case NORMAL:
			case PULL:
				mProgressBar.setVisibility(View.GONE);
				mTextView.setText(R.string.pull_to_refresh_pull);
				break;
			case READY_TO_REFRESH:
				mProgressBar.setVisibility(View.GONE);
				mTextView.setText(R.string.pull_to_refresh_release);
				break;
			case REFRESH:
				mProgressBar.setVisibility(View.VISIBLE);
				mTextView.setText(R.string.pull_to_refresh_refreshing);
				break;
		}

		if (mOnChangeListener != null) {
			mOnChangeListener.onChangeMode(mode);
		}
	}
}
