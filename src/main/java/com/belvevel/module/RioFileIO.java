/*
 * Wraps common Android file and storage operations around one held Context. It resolves storage
 * directory paths, tests for and creates files and folders, copies, renames and deletes files,
 * prunes a folder by file count or by file age, and reads and writes text in the app's private
 * files. Many methods catch their own exceptions and report failure as false, null or no action.
 * getFileName and getStringFromRawFile can still throw to the caller. Returned path strings pass
 * through pathReplace, which collapses triple slashes. The internal-file helpers work only inside
 * the context's private files directory, while the external helpers act on a folder path the
 * caller supplies.
 */
package com.belvevel.module;

import android.content.Context;
import android.os.Environment;

import com.belvevel.etc.RioModifiedDate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.Date;

public class RioFileIO 
{
	private final String 						TAG							= RioFileIO.class.getSimpleName();
	private final boolean						DEBUG						= false;
	
	/**
	 * Used by the private-directory, app-directory, internal-file and raw-resource methods for the
	 * whole life of the object.
	 */
	private final Context 						hContext;
	
	
	public RioFileIO(Context context)
	{
		hContext = context;
	}
	
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getContext()
	 * @return	Context
	 */
	private Context getContext() 
	{
		return hContext;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	isExternalStorage()
	 * @return	boolean
	 */
	public boolean isExternalStorage() 
	{
		// Only the fully mounted state counts: read-only, removed or unmounted storage gives
		// false, and so does any exception.
		boolean bResult = false;
		
		try
		{
			bResult = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		} 
		catch(Exception e) {}
		
		return bResult;
	}
	
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getRootDirectory()
	 * @return	String
	 */
	public String getRootDirectory() 
	{
		String strResult = null;
		
		try
		{
			strResult = Environment.getRootDirectory().getAbsolutePath();
		} 
		catch(Exception e) {}
		
		// If the lookup throws, strResult stays null and pathReplace hands null back, so callers
		// of this and the other directory getters must handle a null path.
		return pathReplace( strResult );
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getInternalStorageDirectory()
	 * @return	String
	 */
	public String getInternalStorageDirectory() 
	{
		String strResult = null;
		
		try
		{
			// This is the same private files directory that openFileOutput and openFileInput use
			// in writeInternalFile and readInternalFile.
			strResult = getContext().getFilesDir().getAbsolutePath();
		} 
		catch(Exception e) {}
		
		return pathReplace( strResult );
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getExternalStorageDirectory()
	 * @return	String
	 */
	public String getExternalStorageDirectory() 
	{
		String strResult = null;
		
		try
		{
			// This is the shared external storage root, not this app's folder, and it is not
			// checked for being mounted; use isExternalStorage for that.
			strResult = Environment.getExternalStorageDirectory().getAbsolutePath();
		} 
		catch(Exception e) {}
		
		return pathReplace( strResult );
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getExternalAppFileDirectory()
	 * @return	String
	 */
	public String getExternalAppFileDirectory() 
	{
		String strResult = null;
		
		try
		{
			// getExternalFilesDir returns null when shared storage is unavailable; the null check
			// turns that case into a null result instead of a NullPointerException.
			File 	hFile = getContext().getExternalFilesDir( null );
			
			if( hFile != null ) {
				strResult = hFile.getAbsolutePath();
			}
		} 
		catch(Exception e) {}
		
		return pathReplace( strResult );
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getExternalAppCacheDirectory()
	 * @return	String
	 */
	public String getExternalAppCacheDirectory() 
	{
		String strResult = null;
		
		try
		{
			// Null is handled the same way as in getExternalAppFileDirectory.
			File 	hFile = getContext().getExternalCacheDir();
			
			if( hFile != null ) {
				strResult = hFile.getAbsolutePath();
			}
		} 
		catch(Exception e) {}
		
		return pathReplace( strResult );
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getDataDirectory()
	 * @return	String
	 */
	public String getDataDirectory() 
	{
		String strResult = null;
		
		try
		{
			// This is the system data directory, not this app's private directory;
			// getInternalStorageDirectory gives that.
			strResult = Environment.getDataDirectory().getAbsolutePath();
		} 
		catch(Exception e) {}
		
		return pathReplace( strResult );
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getCacheDirectory()
	 * @return	String
	 */
	public String getCacheDirectory() 
	{
		String strResult = null;
		
		try
		{
			// This returns the system download cache directory, not the app's own cache directory.
			strResult = Environment.getDownloadCacheDirectory().getAbsolutePath();
		} 
		catch(Exception e) {}
		
		return pathReplace( strResult );
	}

	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	existsFolder()
	 * @param	strPath		String		folder path
	 * @return	boolean
	 */
	public boolean existsFolder(String strPath) 
	{
		// Delegates to existsFile, so an existing regular file also returns true; nothing checks
		// that the path is a directory.
		return existsFile( strPath );
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	existsFile()
	 * @param	strPath		String		file path
	 * @return	boolean
	 */
	public boolean existsFile(String strPath) 
	{
		boolean bResult = false;
		
		try
		{
			// A null path makes the File constructor throw, and the catch turns that into false.
			bResult = new File(strPath).exists();
		} 
		catch(Exception e) {}
		
		return bResult;
	}

	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	copyToFile()
	 * @param	strSrcPath		String
	 * @param	strDstPath		String
	 * @return	boolean		false when the source file is missing or the copy fails
	 */
	public boolean copyToFile(String strSrcPath, String strDstPath) 
	{
		boolean 			bResult = false;

		File 				srcFile;
		FileInputStream 	fis 	= null;
		FileOutputStream	fos 	= null;
		
		try
		{
			srcFile = new File(strSrcPath);
			// A missing source returns false before any stream is opened, so the destination is
			// neither created nor truncated.
			if( srcFile.exists() == false ) {
				return bResult;
			}			
		} 
		catch(Exception e) {
			return bResult;
		}
			
		try
		{
			fis = new FileInputStream(srcFile);
			// This creates the destination or truncates an existing one. If its parent folder is
			// missing, the open fails and the method returns false.
			fos = new FileOutputStream(strDstPath);
			
			byte[] 	buffer			= new byte[1024];
			int 	nByteLength		= 0;
			
			// Copies in 1024-byte chunks and writes only the nByteLength bytes actually read, so
			// the last partial chunk adds no stale bytes; a 2500-byte file goes as 1024, 1024 and
			// 452.
			while( (nByteLength = fis.read(buffer, 0, 1024)) != -1 ) {
				fos.write(buffer, 0, nByteLength);
			}
		} 
		catch (Exception e) {
			// A failure part way leaves the destination partly written, and the method returns
			// false.
			e.printStackTrace();
			return bResult;
		} 
		finally {
			// Each close has its own try, so a failing close of the output still lets the input
			// close.
			try {
				if( fos != null ) {
					fos.close();
				}
			} catch(Exception e) {}
			try {
				if( fis != null ) {
					fis.close();
				}
			} catch(Exception e) {}
		}
		
		// This is reached only after the whole loop has finished; close errors in the finally
		// block do not change the result.
		bResult = true;
			
		return bResult;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	renameToFile()
	 * @param	strSrcPath			String
	 * @param	strDstFileName		String
	 * @return	boolean
	 */
	public boolean renameToFile(String strSrcPath, String strDstFileName) 
	{
		boolean 			bResult 		= false;

		try
		{
			final File 			hSrcFile		= new File( strSrcPath );
			// The target takes the source's parent folder, so strDstFileName is a bare name:
			// "/a/b/old.txt" with "new.txt" becomes "/a/b/new.txt".
			final File 			hDstFile 		= new File( hSrcFile.getParent(), strDstFileName );
			
			if( hSrcFile.exists() == true && hSrcFile.renameTo( hDstFile ) ) {
				bResult = true;
			}
		} 
		catch(Exception e) {}
		
		return bResult;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	deleteFile()
	 * @param	strPath		String
	 * @return	boolean
	 */
	public boolean deleteFile(String strPath) 
	{
		boolean bResult = false;
		
		try
		{
			// File.delete removes a file or an empty directory only; a non-empty directory gives
			// false.
			bResult = new File(strPath).delete();
		} 
		catch (Exception e) { }
		
		return bResult;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	deleteAll()
	 * @param	strPath		String
	 */
	public void deleteAll(String strPath) 
	{
		try
		{
			// listFiles returns null when the path is not a readable directory; the loop then
			// throws, the catch swallows it, and nothing is deleted.
			File[] files = new File(strPath + "/").listFiles();
			
			for(File file : files) {
				// Only entries directly inside the folder that are not directories are deleted.
				// Subfolders and their contents stay, and each delete result is ignored.
				if(file.isDirectory() == false){
					file.delete();
				}
			}
		} 
		catch (Exception e) {}
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getExtension()
	 * @param	strPath		String
	 * @return	String
	 */
	public String getExtension(String strPath) 
	{
		// A null strPath is appended as the text "null", which has no dot and so yields "".
		StringBuffer strBuf = new StringBuffer();
		
		strBuf.append( strPath );
		
		// Takes the text after the last dot of the file name. A file name without a dot has no
		// extension: "a/b.txt" gives "txt", "a.b/c" gives "".
		int nDot = strBuf.lastIndexOf(".");
		// Because a dot must come after the last slash, a leading-dot name still counts: "a/.cfg"
		// has its dot at 2 and its slash at 1, giving "cfg".
		return nDot > strBuf.lastIndexOf("/") ? pathReplace( strBuf.substring(nDot + 1, strBuf.length()) ) : "";
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	writeInternalFile()
	 * @param	strData		String
	 * @param	strPath		String
	 */
	public void writeInternalFile(String strData, String strPath) 
	{
		FileOutputStream 	hFos 	= null;
		BufferedWriter 		hBufw	= null;
		
		try
		{
			// MODE_PRIVATE replaces any existing content. strPath must be a plain file name,
			// because openFileOutput rejects names containing a path separator; any failure here
			// is swallowed silently.
			hFos = getContext().openFileOutput( strPath, Context.MODE_PRIVATE );
			// The FileWriter writes through the stream's own descriptor and encodes the text with
			// the platform default charset.
			hBufw = new BufferedWriter( new FileWriter(hFos.getFD()) );
			hBufw.write( strData );
		} 
		catch(Exception e) {} 
		finally {
			try
			{
				// The writer is flushed and closed before the stream, so its buffered text reaches
				// the descriptor while that descriptor is still open.
				if( hBufw != null ) {
					hBufw.flush();
					hBufw.close();
				}
				
				if( hFos != null ) {
					hFos.flush();
					hFos.close();
				}
			} 
			catch(Exception e) {}
		}
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	readInternalFile()
	 * @param	strPath		String
	 * @return	String
	 */
	public String readInternalFile(String strPath) 
	{
		String 				strResult 	= null;
		FileInputStream 	hFis 		= null;
		BufferedReader 		hBufr 		= null;
		
		try
		{
			// A missing file throws FileNotFoundException; the catch leaves the result null, not
			// an empty string.
			hFis = getContext().openFileInput(strPath);
			hBufr = new BufferedReader( new InputStreamReader(hFis) );
			
			StringBuilder sb = new StringBuilder();
			
			// Reads lines as long as the reader reports ready and appends "\r\n" to each one, so
			// "a\nb" comes back as "a\r\nb\r\n" and an empty file comes back as "".
			while( hBufr.ready() ) {
				sb.append( hBufr.readLine() );
				sb.append( "\r\n" );
			}
			
			strResult = sb.toString();
		} 
		catch(Exception e) {} 
		finally {
			try
			{
				if( hBufr != null ) {
					hBufr.close();
				}
				
				if( hFis != null ) {
					hFis.close();
				}
			} 
			catch(Exception e) {}
		}
		
		return strResult;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	deleteExternalFileForUnit()
	 * @param	strPath				String
	 * @param	nDeleteFileUnit		int
	 */
	public void deleteExternalFileForUnit(String strPath, int nDeleteFileUnit) 
	{
		try
		{
			// A missing folder does nothing. If the path is a regular file, listFiles gives null
			// and the resulting exception is swallowed.
			if( existsFolder(strPath) ) {
				File[] arrFile 	= new File(strPath).listFiles();
				int nLength 	= arrFile.length;
				
				// With 5 entries and nDeleteFileUnit 3, the loop deletes indexes 4 and 3 and keeps
				// 0 to 2; 3 or fewer entries leave the folder untouched.
				if( nLength <= nDeleteFileUnit ) {
					return;
				}
				
				// The RioModifiedDate comparator sets the order, and the first nDeleteFileUnit
				// entries in that order are the ones kept.
				Arrays.sort( arrFile, new RioModifiedDate() );
				
				for(int i = nLength - 1; i >= nDeleteFileUnit; i--) {
					arrFile[i].delete();
				}
			}
		} 
		catch(Exception e) {}
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	deleteInternalFileForDay()
	 * @param	nDeleteFileDay		int
	 */
	public void deleteInternalFileForDay(int nDeleteFileDay) 
	{
		try
		{
			// fileList gives bare names from the private files directory, so each name is joined
			// back onto that directory below.
			String[] arrFileName = getContext().fileList();
			
			for(int i = 0, nLength = arrFileName.length; i < nLength; i++) {
				File 	hFile = new File(getInternalStorageDirectory() + "/" + arrFileName[i]);
				long 	l 	= hFile.lastModified();
				// The age is the millisecond difference divided down to days in float and
				// truncated: a file modified 36 hours ago gives 1.5, then 1. An nDeleteFileDay of
				// 0 deletes every file.
				int 	nDay 	= (int) ( ((new Date().getTime() - l) / 1000.0f / 60.0f / 60.0f / 24.0f) );
				
				if( nDay >= nDeleteFileDay ) {
					hFile.delete();
				}
			}
		} 
		catch(Exception e) {}
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	deleteExternalFileForDay()
	 * @param	strPath				String
	 * @param	nDeleteFileDay		int
	 */
	public void deleteExternalFileForDay(String strPath, int nDeleteFileDay) 
	{
		try
		{
			if( existsFolder(strPath) ) {
				File[] arrFile = new File(strPath).listFiles();
				
				for(int i = 0, nLength = arrFile.length; i < nLength; i++) {
					File 	hFile = arrFile[i];
					long 	l 	= hFile.lastModified();
					// Same day calculation as deleteInternalFileForDay, but any entry, including a
					// subfolder, is a candidate; File.delete fails on a non-empty folder.
					int 	nDay 	= (int) ( ((new Date().getTime() - l) / 1000.0f / 60.0f / 60.0f / 24.0f) );
					
					if( nDay >= nDeleteFileDay ) {
						hFile.delete();
					}
				}
			}
		} 
		catch(Exception e) {}
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	deleteInternalFile()
	 * @param	strFileName		String
	 */
	public void deleteInternalFile(String strFileName) 
	{
		try
		{
			// Uses the same private directory as readInternalFile; whether the delete succeeded is
			// not reported.
			new File( getInternalStorageDirectory() + "/" + strFileName ).delete();
		} 
		catch(Exception e) {}
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getStringFromRawFile()
	 * @param	nRawResourceID		int
	 * @return	String
	 */
	public String getStringFromRawFile(int nRawResourceID) 
	{
		// openRawResource throws Resources.NotFoundException for an unknown ID; nothing here
		// catches it, so it reaches the caller.
		InputStream		is		= getContext().getResources().openRawResource( nRawResourceID );
		// The stream is read to its end before it is closed; if reading fails, str is null.
		String 			str		= convertStreamToString( is );
		
		if( is != null ) {
			try
			{
				is.close();
			} 
			catch(Exception e) {}
		}
		
		return str;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	getFileName()
	 * @param	strPath		String
	 * @return	String
	 */
	public String getFileName(String strPath) 
	{
		// "/sdcard/a/b.txt" has its last slash at 9, giving "b.txt"; a path with no slash is
		// returned whole, and "a/" gives "". A null path throws here.
		int nIndex = strPath.lastIndexOf('/');
		
		if(nIndex >= 0) {
			nIndex++;
			strPath = strPath.substring(nIndex);
		}
		
		return pathReplace( strPath );
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	convertStreamToString()
	 * @param	is		InputStream
	 * @return	String
	 */
	public String convertStreamToString(InputStream is)
	{
		ByteArrayOutputStream 	baos 	= new ByteArrayOutputStream();
		String 					str		= null;
		
		try
		{
			// Reads one byte at a time into memory, so memory use grows with the stream size; a
			// null stream throws, and the catch makes the result null.
			for(int n = is.read(); n != -1; n = is.read()) {
				baos.write( n );
			}
			
			// The collected bytes are decoded with the platform default charset.
			str = baos.toString();
		} 
		catch(Exception e) {
			str = null;
		} 
		finally {
			if( baos != null ) {
				try
				{
					baos.close();
				} 
				catch(Exception e) { baos = null; }
			}
		}
		
		return str;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	pathReplace()
	 * @param	strPath		String
	 * @return	String
	 */
	public String pathReplace(String strPath) 
	{
		String 		strResult 	= strPath;
		// The two arrays are paired by index: each arrSrc[i] is replaced by arrTarget[i], in
		// order.
		String[] 	arrSrc 		= new String[] { "///" };
		String[] 	arrTarget 	= new String[] { "//" };
		int 		nLength 	= arrSrc.length;
		
		try
		{
			for(int i = 0; i < nLength; i++) {
				// One pass replaces non-overlapping matches from left to right: "a///b" becomes
				// "a//b", but "////" becomes "///". A null input throws, is caught, and null is
				// returned.
				strResult = strResult.replace( arrSrc[i] , arrTarget[i] );
			}
		} 
		catch(Exception e) {}
		
		return strResult;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	createFile()
	 * @param	strPath		String
	 * @return	boolean
	 */
	public boolean createFile(String strPath) 
	{
		boolean bResult = false;
		
		try
		{
			File f = new File(strPath);
			
			// Returns false when the path already exists, even if it is a folder; a missing parent
			// folder makes createNewFile throw, which also gives false.
			if(f.exists() == false) {
				bResult = f.createNewFile();
			}
		} 
		catch(Exception e) {}
		
		return bResult;
	}
	
	//******************************************************************//
	//******************************************************************//
	/**
	 * @brief	createFolder()
	 * @param	strPath		String
	 * @return	boolean
	 */
	public boolean createFolder(String strPath) 
	{
		boolean bResult = false;
		
		try
		{
			File f = new File(strPath);
			
			if(f.exists() == false) {
				// mkdir creates only the last path part, so every parent folder must already
				// exist.
				bResult = f.mkdir();
			}
		} 
		catch(Exception e) {}
		
		return bResult;
	}
}
