/*
 * Sends a password-reset request for an account given by email. checkField validates the entered
 * text with ExtraEmailChecker, then sendEmailCertify posts it, with spaces removed, to the web API
 * through a WebScheduler. A non-cancelable progress dialog covers the request; code 100 shows a
 * toast and closes the screen, any other code opens an error dialog, and codes 111 to 113 end the
 * process once the user confirms.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lorledex.cryingbebe.module.ExtraEmailChecker;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioRecycle;
import com.belvevel.widget.RioProgressDialog;

public class ActivityPasswordLost extends Activity
{	
	private final String TAG = ActivityPasswordLost.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private ExtraEmailChecker mExtraEmailChecker = null;
	private RioProgressDialog mRioProgressDialog = null;
	private ExtraCustomDialog mExtraCustomDialog = null;
	
	private EditText mEditTextIdEmail = null;
	private ExtraDrawableButton mExtraDrawableButtonSend = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_lost);
		
		setScreenOrientationPortrait();
		
		initialize();
	}
	
	private void setScreenOrientationPortrait()
	{
		try 
		{
			// The IllegalStateException some platform versions throw here is swallowed so onCreate
			// still completes with the default orientation.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // this fixes the orientation
		}
		catch (IllegalStateException isE)
		{
		}
	}
	
	private void initialize()
	{
		// Lets showAppMessage call isShowing() without a null check; it is replaced each time an
		// error dialog is shown.
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mExtraEmailChecker = new ExtraEmailChecker();
		mRioProgressDialog = new RioProgressDialog(this);
		
		mEditTextIdEmail = (EditText)findViewById(R.id.ActivityPasswordLost_EditText_IdEmail);
		
		mExtraDrawableButtonSend = (ExtraDrawableButton)findViewById(R.id.ActivityPasswordLost_ExtraDrawableButton_Send);
		mExtraDrawableButtonSend.setOnClickListener(mOnClickListener);
		
		// Not cancelable by the user; only hideProgressDialog, called from the scheduler's
		// onFinish, closes it.
		mRioProgressDialog.setCancelable(false);
		mRioProgressDialog.setBackgroundResource(R.drawable.bg_progress);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == mExtraDrawableButtonSend)
			{
				if(checkField())
				{
					sendEmailCertify();
				}
			}
		}
	};
	
	private boolean checkField()
	{
		boolean bEven = false;
		
		// Validation sees the raw text with any spaces; spaces are removed only later, in
		// sendEmailCertify, when the value is sent.
		String strIdEmail = mEditTextIdEmail.getText().toString();
		boolean bCheckIdEmail = mExtraEmailChecker.emailCheck(strIdEmail);
		
		if(bCheckIdEmail == false)
		{
			Toast.makeText(getBaseContext(), R.string.password_lost_edittext_check_id_email, Toast.LENGTH_SHORT).show();
		}
		else
		{
			bEven = true;
		}
		
		return bEven;
	}
	
	private void sendEmailCertify()
	{
		RioJson jsonMessage = null;
		WebScheduler webScheduler = null;
		String strIdEmail;
		
		jsonMessage = new RioJson();
		webScheduler = new WebScheduler(this);
		
		strIdEmail = mEditTextIdEmail.getText().toString();
		strIdEmail = strIdEmail.replace(" ", "");
		
		// mode selects the server action and mb_id carries the email entered by the user.
		jsonMessage.add(new RioJsonItemEx("mode", "password_lost"));
		jsonMessage.add(new RioJsonItemEx("mb_id", strIdEmail));
		
		webScheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener()
		{
			@Override
			public void onSuccess(int nCode, String strMessage)
			{
				// Code 100 is success: show a toast that the mail was sent and close; every other
				// code goes to the error dialog.
				if(nCode == 100)
				{
					Toast.makeText(getApplicationContext(), R.string.app_msg_email_certify, Toast.LENGTH_SHORT).show();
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
		
		webScheduler.runScheduler("https://www.app-server.example/api/?", jsonMessage);
	}
	
	private void showAppMessage(int nErrorCode)
	{
		final int nCode = nErrorCode;
        String strErrorMessage = SchedulerError.getError(this, nErrorCode);
        
        // A new error is dropped while an earlier error dialog is still showing.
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
									       
									        // Codes 111, 112 and 113 background the task, finish
									        // the activity and kill the process after
									        // confirmation; other codes only close the dialog.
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
	
	@Override
	protected void onDestroy()
	{
		// The view tree is recycled before super.onDestroy, while the decor view is still
		// reachable.
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
}
