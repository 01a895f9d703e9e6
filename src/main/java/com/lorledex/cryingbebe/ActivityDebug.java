/*
 * Shows a debug message passed in the intent's debug_msg extra in a full-size, transparent,
 * untitled window that closes when its cancel button is tapped. onCreate sets up the window, and
 * initialize binds the views and fills them.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belvevel.util.RioUIHelper;

public class ActivityDebug extends Activity
{
//	===============================================================================================//
//	Views
//	===============================================================================================//

    private TextView mTextViewEdit;

    private Button mButtonCancel;

//	===============================================================================================//
//	Override; Activity LifeCycle
//	===============================================================================================//

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // requestWindowFeature must be called before setContentView, otherwise the framework
        // throws and the title bar cannot be removed.
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_debug);

        // An IllegalStateException from the orientation request is swallowed in
        // setScreenOrientationPortrait, so the dialog still opens.
        setScreenOrientationPortrait();

        // Stretches the window to the whole screen and clears its background, so the layout's own
        // drawing decides what is covered.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        initialize();
    }

    private void setScreenOrientationPortrait()
    {
        try
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        catch(IllegalStateException e) { /* do nothing */ }
    }



//	===============================================================================================//
//	Initialize
//	===============================================================================================//

    private void initialize()
    {
        // injectViews must run first, since mTextViewEdit and mButtonCancel are used right after
        // it; a missing debug_msg extra gives null, which TextView shows as empty text.
        RioUIHelper.injectViews(this);

        // get debug message
        String strDebugMessage = getIntent().getStringExtra("debug_msg");
        // set message
        mTextViewEdit.setText(strDebugMessage);

        // set cancel button event
        mButtonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
    }
}
