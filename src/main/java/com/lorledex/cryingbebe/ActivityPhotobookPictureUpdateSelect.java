/*
 * Shows a small choice screen that closes with a result code telling the caller which of two
 * buttons was tapped, or with no result when the surrounding layout is tapped. One shared click
 * listener picks the action by comparing the clicked view with the stored views. Every closing
 * path, including the back press, sets mIsFinished first so that onPause plays the slide-out exit
 * transition.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.belvevel.util.RioRecycle;

/*
*   사진 선택 화면
*/
public class ActivityPhotobookPictureUpdateSelect extends Activity {
    private final String TAG = ActivityPhotobookPictureUpdateSelect.class.getSimpleName();
    private final boolean DEBUG = false;

    private LinearLayout mLinearLayoutLayout = null;
    private ExtraDrawableButton mExtraDrawableButtonOnePictureSelect = null;
    private ExtraDrawableButton mExtraDrawableButtonManyPictureSelect = null;
    /**
     * True once the screen is closing on purpose; onPause reads it to tell a real exit from the
     * screen being covered by another activity.
     */
    private boolean mIsFinished = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photobook_picture_update_select);

        setScreenOrientationPortrait();
        initialize();
    }

    /**
     * setRequestedOrientation can throw IllegalStateException for some window styles; swallowing
     * it lets the screen still open.
     */
    private void setScreenOrientationPortrait() {
       try {
           setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
       } catch (IllegalStateException exception) {}
    }

    private void initialize() {
        mLinearLayoutLayout = (LinearLayout) this.findViewById(R.id.ActivityPhotobookPictureUpdateSelect_Layout);
        mExtraDrawableButtonManyPictureSelect = (ExtraDrawableButton) this.findViewById(R.id.ActivityPhotobookPictureUpdateSelect_ExtraDrawableButton_Many_Picture_Select);
        mExtraDrawableButtonOnePictureSelect = (ExtraDrawableButton) this.findViewById(R.id.ActivityPhotobookPictureUpdateSelect_ExtraDrawableButton_One_Picture_Select);

        // One listener serves all three views and onClick tells them apart by reference, so these
        // fields must be assigned before any click can arrive.
        mLinearLayoutLayout.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonManyPictureSelect.setOnClickListener(mOnClickListener);
        mExtraDrawableButtonOnePictureSelect.setOnClickListener(mOnClickListener);
    }

    /**
     * The value reaches the caller's onActivityResult as resultCode, not as a request code.
     */
    private void setSelect(int requestCode) {
        setResult(requestCode);

        mIsFinished = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        RioRecycle.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        mIsFinished = true;

        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The exit animation is overridden only when this screen itself is closing.
        if (mIsFinished == true) {
            overridePendingTransition(R.anim.nothing, R.anim.disappear_to_right);
        }

        super.onPause();
    }

    /*
    *   AndroidListener Start -------------------------------------------------------------------------------------------------
    */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Finishing without setResult leaves the default RESULT_CANCELED for the caller.
            if (v == mLinearLayoutLayout) {
                mIsFinished = true;
                finish();
            } else if (v == mExtraDrawableButtonOnePictureSelect) {
                // RESULT_FIRST_USER is 1, so this returns 11 and the other button returns 12; the
                // caller must compare against the same sums.
                setSelect(Activity.RESULT_FIRST_USER + 10);
            } else if (v == mExtraDrawableButtonManyPictureSelect) {
                setSelect(Activity.RESULT_FIRST_USER + 11);
            }
        }
    };
    /*
    *   AndroidListener End ---------------------------------------------------------------------------------------------------
    */
}
