/*
 * Uses reflection to fill an Activity's fields with the views whose resource id name matches each
 * field name. Only fields declared on the Activity's own class are scanned.
 */
package com.belvevel.util;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

public final class RioUIHelper {
	
	// Log 출력 활성화 여부 지정
	private static final boolean DEBUG = false;
	private static final String TAG = "RioUIHelper";
	
	// 필드 이름과 같은 id 를 가진 View 를 찾아 Activity 의 필드에 주입
	public static boolean injectViews( Object obj ) {
		if( obj instanceof Activity ) {
			Activity activity = ( Activity )obj;
			Class<?> cls = activity.getClass();
			Field[] fields = cls.getDeclaredFields();
			for( Field field : fields ) {
				String strName = field.getName();
				// getIdentifier returns 0 when no id has that name, so such fields are skipped.
				int nId = activity.getResources().getIdentifier( strName, "id", activity.getPackageName() );
				if( nId != 0 ) {
					View view = activity.findViewById( nId );
					// The view's runtime class must equal the field type exactly, so a TextView is
					// not stored in a field declared as View.
					if( view != null && view.getClass() == field.getType() ) {
						try {
							field.setAccessible( true );
							field.set( obj, view );
						} catch( IllegalArgumentException e ) {
							e.printStackTrace();
							// Returns at the first failure, and any fields set before it stay set.
							return false;
						} catch( IllegalAccessException e ) {
							e.printStackTrace();
							return false;
						}
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}
}
