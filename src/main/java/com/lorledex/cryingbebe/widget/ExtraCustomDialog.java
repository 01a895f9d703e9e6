/*
 * Builds a dialog from a layout with a title, message, text input, checkbox and three custom
 * buttons, configured through chained setters that each return the dialog. Setting a button
 * listener also sets that button's text and makes it visible through setVisiable. The input or the
 * checkbox is shown only when the matching positive listener is set. A positive click dispatches
 * to one of three positive listeners in a fixed order, and a neutral click also closes the dialog.
 * The back key respects the cancelable flag kept here.
 */
package com.lorledex.cryingbebe.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;

public class ExtraCustomDialog extends Dialog implements View.OnClickListener {
	boolean							mIsFirst							= true;

	private TextView				mTextViewTitle						= null;
	private TextView				mTextViewMessage					= null;
	private EditText				mEditTextInput						= null;
	private CheckBox				mCheckBoxTitle						= null;
	
	private ExtraDrawableButton		mExtraDrawableButtonPositive		= null;
	private ExtraDrawableButton		mExtraDrawableButtonNegative		= null;
	private ExtraDrawableButton		mExtraDrawableButtonNeutral			= null;

	private OnPositiveClickListener mOnPositiveClickListener			= null;
	private OnNegativeClickListener mOnNegativeClickListener			= null;
	private OnNeutralClickListener  mOnNeutralClickListener 			= null;
	
	/**
	 * At most one positive listener fires: the plain one first, then the text-result one, then the
	 * checkbox-result one.
	 */
	private OnPositiveClickForResultListener mOnPositiveClickForResultListener = null;
	private OnPositiveClickForCheckResultListener mOnPositiveClickForCheckResultListener = null;

	/**
	 * Mirrors the flag given to setCancelable so that onBackPressed can read it.
	 */
	private boolean					mIsCancelable						= true;

	public interface OnPositiveClickListener {
		public void onPositive();
	}

	public interface OnNegativeClickListener {
		public void onNegative();
	}
	
	public interface OnNeutralClickListener {
        public void onNeutral();
    }
	
	public interface OnPositiveClickForResultListener {
	    public void onPositive(String out);
	}
	
	public interface OnPositiveClickForCheckResultListener {
	    public void onPositive(boolean out);
	}

	public ExtraCustomDialog(Context context) {
		super(context);

		// The layout has to be set before initialize(), whose findViewById calls search this
		// content.
		setContentView(R.layout.custom_dialog);
		// Color 0 is fully transparent, so only what the layout itself draws is visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		
		initialize();
	}

	/**
	 * Each lookup depends on the layout having these ids with these types; a missing id gives
	 * null, and the setOnClickListener calls below would then throw.
	 */
	private void initialize() {
		mTextViewTitle					= (TextView)			findViewById(R.id.CustomDialog_TextView_Title);
		mTextViewMessage				= (TextView)			findViewById(R.id.CustomDialog_TextView_Message);
		mEditTextInput                  = (EditText)            findViewById(R.id.CustomDialog_EditText_Input);
		mCheckBoxTitle				= (CheckBox)            findViewById(R.id.CustomDialog_CheckBox_Literacy);
		mExtraDrawableButtonPositive	= (ExtraDrawableButton) findViewById(R.id.CustomDialog_ExtraDrawable_Positive);
		mExtraDrawableButtonNegative	= (ExtraDrawableButton) findViewById(R.id.CustomDialog_ExtraDrawable_Negative);
		mExtraDrawableButtonNeutral		= (ExtraDrawableButton) findViewById(R.id.CustomDialog_ExtraDrawable_Neutral);
		
		mExtraDrawableButtonPositive.setOnClickListener(this);
		mExtraDrawableButtonNegative.setOnClickListener(this);
		mExtraDrawableButtonNeutral.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
	    // Because this is an else-if chain, if both the plain and the text-result listeners are
	    // set, only the plain one runs and the input text is never read.
	    if(v==mExtraDrawableButtonPositive){
	        if(mOnPositiveClickListener!=null){
	            mOnPositiveClickListener.onPositive();
	            
	        }else if(mOnPositiveClickForResultListener!=null){
	            mOnPositiveClickForResultListener.onPositive(mEditTextInput.getText().toString());
	        
	        } else if(mOnPositiveClickForCheckResultListener!=null){
	            mOnPositiveClickForCheckResultListener.onPositive(mCheckBoxTitle.isChecked());
	        }
	        
	        
	    } else if(v==mExtraDrawableButtonNegative){
	        // Negative and positive clicks leave the dialog open unless the listener closes it;
	        // only the neutral branch closes it here.
	        if(mOnNegativeClickListener!=null) mOnNegativeClickListener.onNegative();
	    
	    } else if(v==mExtraDrawableButtonNeutral){
            if(mOnNeutralClickListener!=null) mOnNeutralClickListener.onNeutral();
            // The neutral button closes the dialog whether or not a listener was set.
            dismiss();
            cancel();
        }
	}

	@Override
	public void setCancelable(boolean flag) {
		mIsCancelable = flag;
		super.setCancelable(flag);
	}

	@Override
	public void onBackPressed() {
		// When the flag is false the back key is consumed and nothing happens.
		if (!mIsCancelable) {
			return;
		}

		super.onBackPressed();
	}
	
	/**
	 * A chainable form of setCancelable, so the back-key flag stays in step.
	 */
	public ExtraCustomDialog setCancelFlag(boolean flag){
		setCancelable(flag);
		return this;
	}

	public ExtraCustomDialog setOnPositiveClickListener(String strText, OnPositiveClickListener listener) {
		// Only this listener is replaced; any other positive listener already set stays, but it
		// loses priority to this one on click.
		mOnPositiveClickListener = listener;
		mExtraDrawableButtonPositive.setText(strText);
		mExtraDrawableButtonPositive.setVisiable(View.VISIBLE);
		
		return this;
	}
	
	public ExtraCustomDialog setOnPositiveClickListener(int id, OnPositiveClickListener listener) {
		// Resolves the string resource and delegates; every int overload in this class works the
		// same way.
		String strText = getContext().getString(id);
		return setOnPositiveClickListener(strText, listener);
	}
	
	// edittext에서 값을 받아오기 위한 리스너
	public ExtraCustomDialog setmOnPositiveClickForResultListener(String strText, OnPositiveClickForResultListener listener){
	    // The input text is read only when the button is clicked, so typing between setup and
	    // click is captured; an empty field gives an empty string.
	    mOnPositiveClickForResultListener=listener;
	    mExtraDrawableButtonPositive.setText(strText);
        mExtraDrawableButtonPositive.setVisiable(View.VISIBLE);
        mEditTextInput.setVisibility(View.VISIBLE);
        return this;
	}
	
	public ExtraCustomDialog setmOnPositiveClickForResultListener(int id, OnPositiveClickForResultListener listener){
	    String strText = getContext().getString(id);
        return setmOnPositiveClickForResultListener(strText, listener);
	}

	
	// CheckBox에서 값을 받아오기 위한 리스너
    public ExtraCustomDialog setmOnPositiveClickForCheckResultListener(String strText, OnPositiveClickForCheckResultListener listener){
        // The checkbox state is read when the button is clicked, not when this setter runs.
        mOnPositiveClickForCheckResultListener=listener;
        mExtraDrawableButtonPositive.setText(strText);
        mExtraDrawableButtonPositive.setVisiable(View.VISIBLE);
        mCheckBoxTitle.setVisibility(View.VISIBLE);
        return this;
    }
    
    public ExtraCustomDialog setmOnPositiveClickForCheckResultListener(int id, OnPositiveClickForCheckResultListener listener) {
        String strText = getContext().getString(id);
        return setmOnPositiveClickForCheckResultListener(strText, listener);
    }
	
	public ExtraCustomDialog setOnNeutralClickListener(String strText, OnNeutralClickListener listener){
	    mOnNeutralClickListener = listener;
	    mExtraDrawableButtonNeutral.setText(strText);
	    mExtraDrawableButtonNeutral.setVisiable(View.VISIBLE);
	    return this;
	}

	public ExtraCustomDialog setOnNeutralClickListener(int id, OnNeutralClickListener listener){
        String strText = getContext().getString(id);
        return setOnNeutralClickListener(strText, listener);
    }
	
	public ExtraCustomDialog setOnNegativeClickListener(String strText, OnNegativeClickListener listener) {
		mOnNegativeClickListener = listener;
		mExtraDrawableButtonNegative.setText(strText);
		mExtraDrawableButtonNegative.setVisiable(View.VISIBLE);
		
		return this;
	}

	public ExtraCustomDialog setOnNegativeClickListener(int id, OnNegativeClickListener listener) {
		String strText = getContext().getString(id);
		return setOnNegativeClickListener(strText, listener);
	}

	/**
	 * The title view is made visible only once text is set, and the message view behaves the same
	 * way.
	 */
	public ExtraCustomDialog setTitleText(String strTitle) {
		mTextViewTitle.setText(strTitle);
		mTextViewTitle.setVisibility(View.VISIBLE);
		return this;
	}

	public ExtraCustomDialog setTitleText(int id) {
		String strTitle = getContext().getString(id);
		return setTitleText(strTitle);
	}

	public ExtraCustomDialog setMessageText(String strMessage) {
		mTextViewMessage.setText(strMessage);
		mTextViewMessage.setVisibility(View.VISIBLE);
		return this;
	}

	public ExtraCustomDialog setMessageText(int id) {
		String strMessage = getContext().getString(id);
		return setMessageText(strMessage);
	}
	
	// editText에서 값을 받으므로 setInputType 설정을 해줘야 함
    public ExtraCustomDialog setInputType(int inputType){
        mEditTextInput.setInputType(inputType);
        return this;
    }
    
    /**
     * Exposes the input field so callers can, for example, set a hint or read its text outside the
     * click callback.
     */
    public EditText getInputEdit(){
        return mEditTextInput;
    }
	
	// CheckBox에서 텍스트 지정
	public ExtraCustomDialog setCheckBoxText(String strCheckText) {
        // This sets only the label; the checkbox becomes visible only through
        // setmOnPositiveClickForCheckResultListener.
        mCheckBoxTitle.setText(strCheckText);
        return this;
    }
	
	public ExtraCustomDialog setCheckBoxText(int id) {
        String strCheckText = getContext().getString(id);
        return setCheckBoxText(strCheckText);
    }
	
}
