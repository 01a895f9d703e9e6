package com.lorledex.cryingbebe;

import android.app.Activity;
import android.os.Bundle;

public class ActivitySmartManagerAvoid extends Activity
{
	// Closes itself right away without any transition animation.
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Zero for both animations makes the launch and close appear as no transition at all.
		overridePendingTransition( 0, 0);
		finish();
	}
}
