/*
 * Shows a notice panel that scales in when the activity opens and scales out before it finishes;
 * the close button or the back key starts the scale-out. mIsAnimming gates the scale-out: while
 * either animation runs, close requests are ignored, so a tap during the scale-in does nothing.
 * mIsFinished tells onPause to play the slide-out transition.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.belvevel.util.RioRecycle;

public class ActivityWarning extends Activity
{
	@SuppressWarnings("unused")
	private final String TAG = ActivityDiary.class.getSimpleName();
	@SuppressWarnings("unused")
	private final boolean DEBUG = false;

	private LinearLayout mLinearLayoutLayout = null;
	private ExtraDrawableButton mExtraDrawableButtonClose = null;
	
	/**
	 * True from the start of either animation until the scale-in ends; after the scale-out starts
	 * it stays true until the activity finishes.
	 */
	private boolean mIsAnimming = false;
	private boolean mIsFinished = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning);

		setScreenOrientationPortrait();

		initialize();
		startAnimationView();
	}

	private void setScreenOrientationPortrait()
	{
		try
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (final IllegalStateException e)
		{
		}
	}

	private void initialize()
	{
		mLinearLayoutLayout = (LinearLayout) findViewById(R.id.ActivityNotice_LinearLayout_Layout);
		mExtraDrawableButtonClose = (ExtraDrawableButton) findViewById(R.id.ActivityNotice_ExtraDrawable_Close);
		
		mExtraDrawableButtonClose.setOnClickListener(mOnClickListener);
	}

	private void startAnimationView()
	{
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_show);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationEnd(Animation animation)
			{
				mIsAnimming = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationStart(Animation animation)
			{
			}
		});

		mIsAnimming = true;
		mLinearLayoutLayout.setVisibility(View.VISIBLE);
		// Clears any pending animation so the scale-in starts from its first frame.
		mLinearLayoutLayout.clearAnimation();
		mLinearLayoutLayout.startAnimation(animation);
	}
	
	private void startAnimationViewFinish()
	{
		// Has no effect while an animation runs, so a second tap cannot start a second scale-out.
		if (!mIsAnimming)
		{
			final Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_hide);
			animation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					// The panel is hidden when the scale-out ends so it stays out of sight until
					// the activity closes.
					mLinearLayoutLayout.setVisibility(View.INVISIBLE);	
					mIsFinished = true;
					
					finish();
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
				}
			});

			mIsAnimming = true;
			mLinearLayoutLayout.clearAnimation();
			mLinearLayoutLayout.startAnimation(animation);
		}
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (v == mExtraDrawableButtonClose)
			{
				startAnimationViewFinish();
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		// The flag is set even when the scale-out is skipped because an animation is running; the
		// back press is then consumed without closing anything.
		mIsFinished = true;
		startAnimationViewFinish();
	}

	@Override
	protected void onPause()
	{
		if(mIsFinished)
		{
			overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
		}
		 
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();

		super.onDestroy();
	}
}
