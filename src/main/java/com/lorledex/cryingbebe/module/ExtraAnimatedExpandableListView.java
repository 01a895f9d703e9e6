package com.lorledex.cryingbebe.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups open and close with a short animation: the child rows of an
 * opened group grow in from the top, the rows of a closed group fold away before the group
 * collapses. The adapter must extend AnimatedExpandableListAdapter and give its rows through
 * getRealChildView / getRealChildrenCount.
 */
public class ExtraAnimatedExpandableListView extends ExpandableListView {
	private final String TAG = "ExtraAnimatedExpandableListView";
	private final boolean DEBUG = false;

	/** 그룹 열기/닫기 애니메이션 시간(ms) */
	private static final int ANIMATION_DURATION = 200;

	/** 닫기 애니메이션이 진행중인 그룹 (-1 = 없음) */
	private int mCollapsingGroup = -1;

	public ExtraAnimatedExpandableListView(Context context) {
		super(context);
	}

	public ExtraAnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExtraAnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 자식 목록이 어댑터 기본 getChildView/getChildrenCount 대신 getRealChildView/
	 * getRealChildrenCount 로 만들어지는 어댑터
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);

			// A recycled row may still carry an animation from an earlier open/close.
			if (view != null) view.clearAnimation();

			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			return getRealChildrenCount(groupPosition);
		}
	}

	/**
	 * 그룹을 열고, 새로 보이는 자식 행들을 위에서부터 펼쳐지듯 보여준다.
	 */
	public boolean expandGroupWithAnimation(final int groupPos) {
		if (groupPos == mCollapsingGroup) {
			mCollapsingGroup = -1;
		}

		boolean result = expandGroup(groupPos);

		// The child rows exist only after the next layout pass.
		post(new Runnable() {
			@Override
			public void run() {
				int count = getChildCount();

				for (int index = 0; index < count; index++) {
					if (isChildOfGroup(getFirstVisiblePosition() + index, groupPos)) {
						getChildAt(index).startAnimation(createAnimation(true));
					}
				}
			}
		});

		return result;
	}

	/**
	 * 보이는 자식 행들을 접는 애니메이션 후 그룹을 닫는다. 보이는 자식 행이 없으면 바로 닫는다.
	 */
	public boolean collapseGroupWithAnimation(final int groupPos) {
		if (!isGroupExpanded(groupPos)) {
			return collapseGroup(groupPos);
		}

		boolean isAnimated = false;
		int count = getChildCount();

		for (int index = 0; index < count; index++) {
			if (isChildOfGroup(getFirstVisiblePosition() + index, groupPos)) {
				getChildAt(index).startAnimation(createAnimation(false));
				isAnimated = true;
			}
		}

		if (!isAnimated) {
			return collapseGroup(groupPos);
		}

		mCollapsingGroup = groupPos;

		// The group closes once its rows have folded away; skipped when it was opened again in
		// the meantime.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mCollapsingGroup == groupPos) {
					mCollapsingGroup = -1;
					collapseGroup(groupPos);
				}
			}
		}, ANIMATION_DURATION);

		return true;
	}

	private boolean isChildOfGroup(int flatListPosition, int groupPos) {
		long packedPosition = getExpandableListPosition(flatListPosition);

		return getPackedPositionType(packedPosition) == PACKED_POSITION_TYPE_CHILD
				&& getPackedPositionGroup(packedPosition) == groupPos;
	}

	private Animation createAnimation(boolean isExpand) {
		AnimationSet animationSet = new AnimationSet(true);

		if (isExpand) {
			animationSet.addAnimation(new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f));
			animationSet.addAnimation(new AlphaAnimation(0.0f, 1.0f));
		} else {
			animationSet.addAnimation(new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.0f));
			animationSet.addAnimation(new AlphaAnimation(1.0f, 0.0f));
			animationSet.setFillAfter(true);
		}

		animationSet.setDuration(ANIMATION_DURATION);

		return animationSet;
	}
}
