/*
 * Orders files by last-modified time, oldest first, so sorting a file list with it puts newer
 * files later; files with equal timestamps compare as 0.
 */
package com.belvevel.etc;

import java.io.File;
import java.util.Comparator;

/*
 * 수정날짜 기준 정렬 위한 Compare 상속 
 */
public class RioModifiedDate implements Comparator<File>
{
	@SuppressWarnings("unused")
	private final String TAG = RioModifiedDate.class.getSimpleName();
	@SuppressWarnings("unused")
	private final boolean DEBUG = false;
	    
    @Override
	public int compare(File f1, File f2) 
    {
        if(f1.lastModified() > f2.lastModified())
        	return 1;
        else if(f1.lastModified() == f2.lastModified())
        	return 0;
        else
        	return -1;
    }	
}
