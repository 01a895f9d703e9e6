/*
 * Lets the user change their password from three input fields. checkField removes spaces and
 * requires the new password and its confirmation to be at least six characters long and equal.
 * Only then does changePasswordConfirm post the old and new passwords to the web API through a
 * WebScheduler, whose listener shows a non-cancelable progress dialog, finishes the screen with a
 * toast on code 100 and otherwise opens an error dialog built from SchedulerError. A left sliding
 * quick menu is attached to the activity and linked to an action button, so onCreate must build
 * the button before the menu.
 */
package com.lorledex.cryingbebe;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lorledex.cryingbebe.global.ExtraSlidingMenu;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.widget.ExtraActionButton;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioDisplay;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

public class ActivityPasswordChange extends FragmentActivity
{	
	private final String TAG = ActivityPasswordChange.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private RioProgressDialog mRioProgressDialog = null;
	private ExtraCustomDialog mExtraCustomDialog = null;
	
	private EditText mEditTextOldPassword = null;
	private EditText mEditTextNewPassword = null;
	private EditText mEditTextNewPasswordConfirm = null;
	private ExtraDrawableButton mExtraDrawableButtonConfirm = null;
	
	private SlidingMenu mSlidingMenu = null;
	private ExtraActionButton mActionButton = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Passing null instead of savedInstanceState means FragmentActivity restores no saved
		// fragment or view state on recreation, so the screen always starts from a fresh layout.
		super.onCreate(null);
		
		setContentView(R.layout.activity_password_change);
		
		setScreenOrientationPortrait();
		
		initialize();
		// Order matters: createQuickMenu calls mActionButton.setSlidingMenu, so the action button
		// must already exist or a NullPointerException follows.
		createActionButton();
		createQuickMenu();
	}
	
	private void setScreenOrientationPortrait()
	{
		// setRequestedOrientation can throw IllegalStateException on some platform versions;
		// swallowing it lets onCreate finish with the default orientation.
		try 
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // this fixes the orientation
		}
		catch (IllegalStateException isE)
		{
		}
	}
	
	private void initialize()
	{
		// This first dialog only lets showAppMessage call isShowing() without a null check;
		// showAppMessage replaces it with a new instance each time it shows an error.
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mRioProgressDialog = new RioProgressDialog(this);
		
		mEditTextOldPassword = (EditText)findViewById(R.id.ActivityPasswordChange_EditText_OldPassword);
		mEditTextNewPassword = (EditText)findViewById(R.id.ActivityPasswordChange_EditText_NewPassword);
		mEditTextNewPasswordConfirm = (EditText)findViewById(R.id.ActivityPasswordChange_EditText_NewPasswordConfirm);
		
		mExtraDrawableButtonConfirm = (ExtraDrawableButton)findViewById(R.id.ActivityPasswordChange_ExtraDrawableButton_Confirm);
		mExtraDrawableButtonConfirm.setOnClickListener(mOnClickListener);
		
		// The user cannot dismiss the progress dialog; it closes only through hideProgressDialog,
		// which the scheduler listener calls from onFinish.
		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}
	
    private void createActionButton()
    {
    	// A 45dp square converted to pixels for the screen density, e.g. 90px at density 2.0.
    	int nButtonWidth = (int)RioDisplay.convertDpToPixel(this, 45.0f);
    	int nButtonHeight = nButtonWidth;
    	
    	mActionButton = new ExtraActionButton(this);
    	mActionButton.setActivity(this);
    	mActionButton.setButtionImageResource(R.drawable.btn_action);
    	mActionButton.setButtonWidth(nButtonWidth);
    	mActionButton.setButtonHeight(nButtonHeight);
    	mActionButton.initialize();
    }
    
	private void createQuickMenu()
    {
    	mSlidingMenu = new SlidingMenu(this);
    	
    	// action button과 슬라이딩 메뉴 연동
    	mActionButton.setSlidingMenu(mSlidingMenu);
		
    	// fConvert is the display width in dp, e.g. 720px at density 2.0 gives 360dp, and the two
    	// sizes below are derived from it.
    	int nDisplayWidth = RioDisplay.getDisplayWidth(this);
    	float fConvert = (float)RioDisplay.convertPixelToDp(this, nDisplayWidth);
		
    	mSlidingMenu.setMode(SlidingMenu.LEFT);
    	mSlidingMenu.setShadowDrawable(R.drawable.shadow);
    	mSlidingMenu.setShadowWidth((int)RioDisplay.convertDpToPixel(this, 15.0f));
    	mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    	// A drag opens the menu only when it starts within fConvert / 1.5 dp of the edge; for a
    	// 360dp screen that is 240dp.
    	mSlidingMenu.setTouchmodeMarginThreshold((int)RioDisplay.convertDpToPixel(this, (int)(fConvert / 1.5f)));
    	// The content stays visible by fConvert − 220 dp when the menu is open, leaving the menu
    	// 220dp wide; for 360dp the offset is 140dp.
    	mSlidingMenu.setBehindOffset((int)RioDisplay.convertDpToPixel(this, (int)(fConvert - 220)));
    	mSlidingMenu.setFadeDegree(0.35f);
    	mSlidingMenu.setBehindScrollScale(0.0f);
    	mSlidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
    	mSlidingMenu.setOnOpenedListener(mOnOpenedListener);
    	mSlidingMenu.setOnClosedListener(mOnClosedListener);
    	mSlidingMenu.setMenu(R.layout.fragment_quick_menu);
    }
	
	private SlidingMenu.OnOpenedListener mOnOpenedListener = new SlidingMenu.OnOpenedListener()
	{
		@Override
		public void onOpened()
		{
			// This activity publishes its menu to ExtraSlidingMenu while it is open and clears it
			// again in onClosed.
			ExtraSlidingMenu.setSlidingMenu(mSlidingMenu);
		}
	};
    
	private SlidingMenu.OnClosedListener mOnClosedListener = new SlidingMenu.OnClosedListener()
	{
		@Override
		public void onClosed()
		{
			ExtraSlidingMenu.setSlidingMenu(null);
		}
	};
	
	@Override
    public void onBackPressed()
    {
		// Back first closes an open quick menu and consumes the event; the activity is left only
		// when the content is already showing.
		if(mSlidingMenu.isMenuShowing() == true)
		{
			mSlidingMenu.showContent(true);
			return;
		}
    	super.onBackPressed();
    }
    
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mExtraDrawableButtonConfirm)
			{
				// The request is sent only after validation passes; checkField has already shown a
				// toast on failure.
				if(checkField())
				{
					changePasswordConfirm();
				}
			}
		}
	};
	
	private void changePasswordConfirm()
	{
		RioJson jsonMessage = null;
		WebScheduler webScheduler = null;
		String strOldPassword;
		String strNewPassword;
		
		jsonMessage = new RioJson();
		webScheduler = new WebScheduler(this);
		
		strOldPassword = mEditTextOldPassword.getText().toString();
		// Spaces are stripped before sending, the same way checkField strips them before checking
		// length and match.
		strOldPassword = strOldPassword.replace(" ", "");
		
		strNewPassword = mEditTextNewPassword.getText().toString();
		strNewPassword = strNewPassword.replace(" ", "");
		
		// Request body: mode selects the server action, then the old password, which checkField
		// does not validate and so may be empty, and the new password.
		jsonMessage.add(new RioJsonItemEx("mode", "password_change"));
		jsonMessage.add(new RioJsonItemEx("mb_password", strOldPassword));
		jsonMessage.add(new RioJsonItemEx("mb_new_password", strNewPassword));
		
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
		{
			@Override
			public void onSuccess(int nCode, String strMessage)
			{
				// Code 100 is success here: show a confirmation toast and close the screen; every
				// other code becomes an error dialog.
				if(nCode == 100)
				{
					Toast.makeText(getApplicationContext(), R.string.app_msg_password_change, Toast.LENGTH_SHORT).show();
					finish();
					
				}
				else
				{
					showAppMessage(nCode);
				}
			}
			
			@Override
			public void onStart()
			{
				mRioProgressDialog.show();
			}
		
			@Override
			public void onFinish()
			{
				hideProgressDialog();
			}
		});
		
		// The listener is registered before runScheduler so its callbacks are in place when the
		// request starts.
		webScheduler.runScheduler("https://www.app-server.example/api/?", jsonMessage);
	}
	
	private void showAppMessage(int nErrorCode)
	{
		// Copied into a final local so the anonymous positive-click listener can read it.
		final int nCode = nErrorCode;
        String strErrorMessage = SchedulerError.getError(this, nErrorCode);
        
        // If an error dialog is already showing, the new error is dropped instead of stacking a
        // second dialog.
        if(mExtraCustomDialog.isShowing() == false)
        {
        	try
        	{
		        mExtraCustomDialog = new ExtraCustomDialog(this);
		        mExtraCustomDialog.setCancelFlag(false)
									.setMessageText(strErrorMessage)
									.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener()
									{
										@Override
										public void onPositive()
										{
											mExtraCustomDialog.dismiss();
									        mExtraCustomDialog.cancel();
									       
									        // After the user confirms, codes 111, 112 and 113 send
									        // the task to the background, finish the activity and
									        // kill the process; any other code only closes the
									        // dialog.
									        switch(nCode)
									        {
											case 111:
											case 112:
											case 113:
												
												moveTaskToBack(true);
												finish();
												
												android.os.Process.killProcess(android.os.Process.myPid());
												break;
									        }
										}
									})
									.show();
	        }
	        catch(Exception e)
	        {
	        	
	        }
        }
	}
	
	private void hideProgressDialog()
	{
		if(mRioProgressDialog != null)
		{
			mRioProgressDialog.dismiss();
			mRioProgressDialog.cancel();
		}
	}
	
	private boolean checkField()
	{
		boolean bEven = false;
		
		// Spaces are removed before checking, e.g. "ab c12 3" becomes "abc123", length 6, which
		// meets the minimum.
		String strNewPassword = mEditTextNewPassword.getText().toString().replace(" ", "");
		String strNewPasswordConfirm = mEditTextNewPasswordConfirm.getText().toString().replace(" ", "");
		
		// The checks run in order, so only the first failure is reported; each shows the same
		// toast and moves focus to the field to correct.
		if(strNewPassword.length() <6)
		{
			Toast.makeText(getBaseContext(), R.string.password_change_edittext_check_password, Toast.LENGTH_SHORT).show();
			mEditTextNewPassword.requestFocus();
		}
		else if(strNewPasswordConfirm.length() < 6)
		{
			Toast.makeText(getBaseContext(), R.string.password_change_edittext_check_password, Toast.LENGTH_SHORT).show();
			mEditTextNewPasswordConfirm.requestFocus();
		}
		else if(strNewPassword.equals(strNewPasswordConfirm) == false)
		{
			Toast.makeText(getBaseContext(), R.string.password_change_edittext_check_password, Toast.LENGTH_SHORT).show();
			mEditTextNewPasswordConfirm.requestFocus();
		}
		else
		{
			bEven = true;
		}
		
		return bEven;
	}
	
	@Override
	protected void onDestroy()
	{
		// The view tree is recycled before super.onDestroy, while the window and its decor view
		// are still available.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
}
