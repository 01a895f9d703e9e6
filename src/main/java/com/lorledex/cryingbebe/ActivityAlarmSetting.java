/*
 * Settings screen for push alarms: two alarm modes picked from a list dialog, three on/off
 * checkboxes and, from API 26, links to the system settings of four notification channels. All
 * values live in RioPreferences. onCreate builds the views, the action button and the sliding
 * quick menu, then reads stored values into the checkboxes and both mode fields and shows the mode
 * labels. Each mode field holds either a stored code (-1, 1, 2 or 4) or a list index (0 to 3). The
 * set and get method pairs convert between the two, so the get method must run after each set.
 * Checkbox changes are saved at once.
 */
package com.lorledex.cryingbebe;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioPreferences;

public class ActivityAlarmSetting extends FragmentActivity {
	private final String TAG = "ActivityAlarmSetting";
	private final boolean DEBUG = false;
	
	private LinearLayout mLinearLayoutOldAlarmMode = null;
	private LinearLayout mLinearLayoutAlarmMode = null;
	private TextView mTextViewMode = null;
	private LinearLayout mLinearLayoutEventAlarmMode = null;
	private TextView mTextViewEventMode = null;
	private LinearLayout mLinearLayoutOreoAlarmMode = null;
	
	private LinearLayout mLinearLayoutCommunityAlarmSetting = null;
	private LinearLayout mLinearLayoutEventAlarmSetting = null;
	private LinearLayout mLinearLayoutFriendAlarmSetting = null;
	private LinearLayout mLinearLayoutNoticeAlarmSetting = null;
	
	private CheckBox mCheckBoxPreview = null;
	private CheckBox mCheckBoxPopup = null;
	private CheckBox mWakeup = null;
	
	private AlertDialog mAlertDialog = null;
	
	/**
	 * Hold the stored code after setAlarmMode or getSetting, and the list index after
	 * getAlarmMode; -1 before anything is read.
	 */
	int mAlarmMode = -1;
	int mEventAlarmMode = -1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Passes null instead of savedInstanceState, so no saved view or fragment state is
		// restored after recreation.
		super.onCreate(null);
		
		setContentView(R.layout.activity_alarm_setting);
		
		setScreenOrientationPortrait();
		initialize();
		createActionButton();
		createQuickMenu();
		// Order matters: views and listeners exist before getSetting fills them, and getSetting
		// loads the stored codes that getAlarmMode and getEventAlarmMode turn into labels.
		getSetting();
		getAlarmMode();
		getEventAlarmMode();
	}
	
	private void setScreenOrientationPortrait() {
		try {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} catch (IllegalStateException e) { }
	}
	
	private void initialize() {
		mLinearLayoutOldAlarmMode =			(LinearLayout)	findViewById(R.id.ActivityAlarmSetting_LinearLayout_OldAlarmMode);
		mLinearLayoutAlarmMode =			(LinearLayout)	findViewById(R.id.ActivityAlarmSetting_LinearLayout_AlarmMode);
		mTextViewMode =						(TextView)		findViewById(R.id.ActivityAlarmSetting_TextView_AlarmMode);
		mLinearLayoutEventAlarmMode =		(LinearLayout)	findViewById(R.id.ActivityAlarmSetting_LinearLayout_Event_AlarmMode);
		mTextViewEventMode =				(TextView)		findViewById(R.id.ActivityAlarmSetting_TextView_Event_AlarmMode);
		mLinearLayoutOreoAlarmMode =		(LinearLayout)	findViewById(R.id.ActivityAlarmSetting_LinearLayout_OreoAlarmMode);
		mLinearLayoutCommunityAlarmSetting =(LinearLayout)	findViewById(R.id.ActivityAlarmSetting_LinearLayout_Community_AlarmSetting);
		mLinearLayoutEventAlarmSetting =	(LinearLayout)	findViewById(R.id.ActivityAlarmSetting_LinearLayout_Event_AlarmSetting);
		mLinearLayoutFriendAlarmSetting =	(LinearLayout)	findViewById(R.id.ActivityAlarmSetting_LinearLayout_Friend_AlarmSetting);
		mLinearLayoutNoticeAlarmSetting =	(LinearLayout)	findViewById(R.id.ActivityAlarmSetting_LinearLayout_Notice_AlarmSetting);
		mCheckBoxPreview =					(CheckBox)		findViewById(R.id.ActivityAlarmSetting_CheckBox_Preview);
		mCheckBoxPopup =					(CheckBox)		findViewById(R.id.ActivityAlarmSetting_CheckBox_Popup);
		mWakeup =							(CheckBox)		findViewById(R.id.ActivityAlarmSetting_CheckBox_Wakeup);
		
		mCheckBoxPreview.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mCheckBoxPopup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		mWakeup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		mLinearLayoutAlarmMode.setOnClickListener(mOnClickListener);
		mLinearLayoutEventAlarmMode.setOnClickListener(mOnClickListener);
		mLinearLayoutCommunityAlarmSetting.setOnClickListener(mOnClickListener);
		mLinearLayoutEventAlarmSetting.setOnClickListener(mOnClickListener);
		mLinearLayoutFriendAlarmSetting.setOnClickListener(mOnClickListener);
		mLinearLayoutNoticeAlarmSetting.setOnClickListener(mOnClickListener);
		
		// From API 26 the old mode rows are hidden and the channel-settings rows shown; below it
		// the reverse.
		if(Build.VERSION.SDK_INT >= 26) {
			mLinearLayoutOldAlarmMode.setVisibility(View.GONE);
			mLinearLayoutOreoAlarmMode.setVisibility(View.VISIBLE);
		} else {
			mLinearLayoutOldAlarmMode.setVisibility(View.VISIBLE);
			mLinearLayoutOreoAlarmMode.setVisibility(View.GONE);
		}
	}
	
	private ExtraActionButton mActionButton = null;
	
	private void createActionButton() {
		// 45 dp converted to pixels for the current density, used for both sides of the action
		// button.
		int width = (int) RioDisplay.convertDpToPixel(this, 45);
		int height = (int) RioDisplay.convertDpToPixel(this, 45);

		mActionButton = new ExtraActionButton(this);
		mActionButton.setActivity(this);
		mActionButton.setButtionImageResource(R.drawable.btn_action);
		mActionButton.setButtonWidth(width);
		mActionButton.setButtonHeight(height);
		mActionButton.initialize();
	}
	
	private SlidingMenu mSlidingMenu = null;
	
	private void createQuickMenu() {
		mSlidingMenu = new SlidingMenu(this);
		// The action button is given the menu before the menu is configured; createActionButton
		// must run first or mActionButton is null here.
		mActionButton.setSlidingMenu(mSlidingMenu);
		
		// Screen width in dp drives the sizes below; e.g. 360 dp gives a touch margin of 240 dp
		// (width / 1.5) and a behind offset of 140 dp (width - 220), leaving 220 dp of menu
		// visible when open.
		float dsWidth = RioDisplay.convertPixelToDp(this, RioDisplay.getDisplayWidth(this));
		
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setShadowWidth((int) RioDisplay.convertDpToPixel(this, 15));
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		mSlidingMenu.setTouchmodeMarginThreshold((int) RioDisplay.convertDpToPixel(this, (int) (dsWidth / 1.5f)));
		mSlidingMenu.setBehindOffset((int) RioDisplay.convertDpToPixel(this, (int) (dsWidth - 220)));
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
		mSlidingMenu.setOnClosedListener(mOnClosedListener);
		mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
	}
	
	/**
	 * While the menu is open it is published through ExtraSlidingMenu.setSlidingMenu; on close the
	 * entry is set back to null.
	 */
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener() {
		
		@Override
		public void onOpened() {
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};
	
	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener() {
		
		@Override
		public void onClosed() {
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};
	
	@Override
	public void onBackPressed() {
		// Back first closes an open quick menu with animation and only leaves the screen when the
		// menu is already closed.
		if(mSlidingMenu.isMenuShowing()) {
			mSlidingMenu.showContent(true);
		} else {
			super.onBackPressed();
		}
	}
	
	/**
	 * One listener for all six clickable rows, matched by identity; any other view is ignored.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v == mLinearLayoutAlarmMode) {
				showAlarmMode();
			} else if(v == mLinearLayoutEventAlarmMode) {
				showEventAlarmMode();
			} else if(v == mLinearLayoutCommunityAlarmSetting) {
				showCommunityAlarmSetting();
			} else if(v == mLinearLayoutEventAlarmSetting) {
				showEventAlarmSetting();
			} else if(v == mLinearLayoutFriendAlarmSetting) {
				showFriendAlarmSetting();
			} else if(v == mLinearLayoutNoticeAlarmSetting) {
				showNoticeAlarmSetting();
			}
		}
	};
	
	/**
	 * Opens the system settings page for this app's community channel;
	 * ACTION_CHANNEL_NOTIFICATION_SETTINGS and EXTRA_CHANNEL_ID need API 26. The three methods
	 * below differ only in the channel id string.
	 */
	@TargetApi(26)
	private void showCommunityAlarmSetting() {
		Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_CHANNEL_ID, getString(R.string.str_channelId_community));
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		startActivity(intent);
	}
	
	@TargetApi(26)
	private void showEventAlarmSetting() {
		Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_CHANNEL_ID, getString(R.string.str_channelId_event));
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		startActivity(intent);
	}
	
	@TargetApi(26)
	private void showFriendAlarmSetting() {
		Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_CHANNEL_ID, getString(R.string.str_channelId_friend));
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		startActivity(intent);
	}
	
	@TargetApi(26)
	private void showNoticeAlarmSetting() {
		Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
		intent.putExtra(Settings.EXTRA_CHANNEL_ID, getString(R.string.str_channelId_notice));
		intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
		startActivity(intent);
	}
	
	private void showAlarmMode() {
		mAlertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.setting_textview_push_alarm_mode)
				.setItems(R.array.choice_alarm_mode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped list index; setAlarmMode turns it into a code and
						// saves it, then getAlarmMode turns it back into an index and shows its
						// label.
						mAlarmMode = which;
						
						setAlarmMode();
						getAlarmMode();
						
						mAlertDialog.dismiss();
						mAlertDialog.cancel();
					}
				}).show();
	}
	
	/**
	 * Same flow as showAlarmMode, writing mEventAlarmMode and the alarm_event_mode key.
	 */
	private void showEventAlarmMode() {
		mAlertDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.setting_textview_push_event_alarm_mode)
				.setItems(R.array.choice_alarm_mode, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mEventAlarmMode = which;
						
						setEventAlarmMode();
						getEventAlarmMode();
						
						mAlertDialog.dismiss();
						mAlertDialog.cancel();
					}
				}).show();
	}
	
	/**
	 * Maps a list index to the stored code: 0 to -1, 1 and 2 unchanged, 3 to 4; e.g. picking the
	 * fourth item saves 4 under alarm_mode. Any other value is saved as is.
	 */
	private void setAlarmMode() {
		switch(mAlarmMode) {
		case 0:
			mAlarmMode = -1;
			break;
		case 1:
			mAlarmMode = 1;
			break;
		case 2:
			mAlarmMode = 2;
			break;
		case 3:
			mAlarmMode = 4;
			break;
		}
		
		RioPreferences.saveInteger(this, "alarm_mode", mAlarmMode);
	}
	
	/**
	 * Same index-to-code mapping as setAlarmMode, saved under alarm_event_mode.
	 */
	private void setEventAlarmMode() {
		switch(mEventAlarmMode) {
		case 0:
			mEventAlarmMode = -1;
			break;
		case 1:
			mEventAlarmMode = 1;
			break;
		case 2:
			mEventAlarmMode = 2;
			break;
		case 3:
			mEventAlarmMode = 4;
			break;
		}
		
		RioPreferences.saveInteger(this, "alarm_event_mode", mEventAlarmMode);
	}
	
	/**
	 * Loads the stored codes, not indices, into both mode fields. The checkbox listener is already
	 * attached, so each setChecked that changes a box writes all three keys; after the last call
	 * the stored values equal those just read.
	 */
	private void getSetting() {
		mAlarmMode = RioPreferences.readInteger(this, "alarm_mode");
		mEventAlarmMode = RioPreferences.readInteger(this, "alarm_event_mode");
		
		boolean preview	= RioPreferences.readBoolean(this, "alarm_preview"); 
		boolean popup	= RioPreferences.readBoolean(this, "alarm_popup");
		boolean wakeup	= RioPreferences.readBoolean(this, "alarm_wake_up");
		
		mCheckBoxPreview.setChecked(preview);
		mCheckBoxPopup.setChecked(popup);
		mWakeup.setChecked(wakeup);
	}
	
	/**
	 * Inverse of setAlarmMode: code -1 becomes index 0, 4 becomes 3, and 1 and 2 stay. Other
	 * values are kept and used as the index directly, so they must lie within the
	 * choice_alarm_mode array. E.g. a stored 4 shows item 3.
	 */
	private void getAlarmMode() {
		String[] choiceAlarmMode = getResources().getStringArray(R.array.choice_alarm_mode);
		
		switch(mAlarmMode) {
		case -1:
			mAlarmMode = 0;
			break;
		case 1:
			mAlarmMode = 1;
			break;
		case 2:
			mAlarmMode = 2;
			break;
		case 4:
			mAlarmMode = 3;
			break;
		}
		
		mTextViewMode.setText(choiceAlarmMode[mAlarmMode]);
	}
	
	/**
	 * Same code-to-index mapping for the event mode, shown in mTextViewEventMode.
	 */
	private void getEventAlarmMode() {
		String[] choiceAlarmMode = getResources().getStringArray(R.array.choice_alarm_mode);
		
		switch(mEventAlarmMode) {
		case -1:
			mEventAlarmMode = 0;
			break;
		case 1:
			mEventAlarmMode = 1;
			break;
		case 2:
			mEventAlarmMode = 2;
			break;
		case 4:
			mEventAlarmMode = 3;
			break;
		}
		
		mTextViewEventMode.setText(choiceAlarmMode[mEventAlarmMode]);
	}
	
	/**
	 * Shared by all three checkboxes; any change rewrites all three keys from the current box
	 * states, not only the one that changed.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			boolean preview	= mCheckBoxPreview.isChecked();
			boolean popup	= mCheckBoxPopup.isChecked();
			boolean wakeup	= mWakeup.isChecked();
			
			RioPreferences.saveBoolean(ActivityAlarmSetting.this, "alarm_preview", preview);
			RioPreferences.saveBoolean(ActivityAlarmSetting.this, "alarm_popup", popup);
			RioPreferences.saveBoolean(ActivityAlarmSetting.this, "alarm_wake_up", wakeup);
		}
	};
}
