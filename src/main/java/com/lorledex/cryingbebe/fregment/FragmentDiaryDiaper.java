/*
 * Shows a fragment that loads one diaper entry of the grow diary by the id held by the hosting
 * ActivityDiary, lets the user edit it, and saves or deletes it. onCreateView runs initialize,
 * getDiaryID and setData in that order: views and the database are set up, the row is queried into
 * mCursor, and its values are copied into the buttons, date fields, image and memo. Button taps go
 * through one shared click listener, which updates the selected indexes, date fields or picture. A
 * new picture comes from the camera or the album, passes through ActivityImageEffect, and is then
 * decoded into mBitmapCrap. Saving or deleting writes the row, cancels the alarm keyed by the same
 * id, and hands a result code to the activity.
 */
package com.lorledex.cryingbebe.fregment;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.io.InputStream;

import androidx.fragment.app.Fragment;

import com.lorledex.cryingbebe.ActivityDiary;
import com.lorledex.cryingbebe.ActivityImageEffect;
import com.lorledex.cryingbebe.ActivityImageZoom;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.config.Config;
import com.lorledex.cryingbebe.item.ExtraDateTimeItemEx;
import com.lorledex.cryingbebe.item.ExtraGrowDiaryItemEx;
import com.lorledex.cryingbebe.module.ExtraDatabase;
import com.lorledex.cryingbebe.receiver.ExtraAlarmReceiver;
import com.lorledex.cryingbebe.utils.ExtraUtilCalendar;
import com.lorledex.cryingbebe.utils.ExtraUtilImage;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.lorledex.cryingbebe.widget.ExtraDrawableButton;
import com.lorledex.cryingbebe.widget.ExtraPressedButton;
import com.belvevel.module.RioFileIO;
import com.belvevel.util.RioCalendar;

public class FragmentDiaryDiaper extends Fragment {

	/**
	 * The two pickers are created anew on each tap, starting from the current mYear to mMinute
	 * values.
	 */
	private DatePickerDialog mDatePickerDialog = null;
	private TimePickerDialog mTimePickerDialog = null;

	private ExtraPressedButton[] mExtraPressedButtonKind = null;
	private ExtraDrawableButton[] mExtraDrawableButtonDate = null;
	private ExtraPressedButton[] mExtraPressedButtonState = null;
	private ExtraPressedButton[] mExtraPressedButtonAmount = null;
	private ImageView mImageViewCrap = null;
	private ExtraDrawableButton mExtraDrawableButtonImageFull = null;
	private EditText mEditTextMemo = null;
	private ExtraDrawableButton mExtraDrawableButtonSave = null;
	private ExtraDrawableButton mExtraDrawableButtonDelete = null;
	private TextView mTextViewImageInfo = null;

	/**
	 * Indexes 0 to 2 of the selected kind, state and amount buttons; saveDatabase stores the text
	 * of the button at each index.
	 */
	private int mKind = 0;
	private int mState = 0;
	private int mAmount = 0;
	private int mYear;
	/**
	 * Zero-based month as DatePicker reports it; it is shown as mMonth+1.
	 */
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private ExtraDatabase mExtraDatabase = null;
	private Cursor mCursor = null;
	/**
	 * The picture on screen, or null when there is none; it is recycled whenever it is replaced by
	 * no image or the fragment is destroyed.
	 */
	private Bitmap mBitmapCrap = null;
	private ActivityDiary mActivityDiary = null;
	private ExtraCustomDialog mExtraCustomDialog = null;
	/**
	 * Which source the current picture came from (1 camera, 2 album), so a cancelled effect screen
	 * can send the user back to the same source.
	 */
	private int mPrevActivity;
	private String mStrImageFilePath;
	private AlertDialog mAlertDialog = null;
	/**
	 * Set in onAttach; every method here that builds dialogs, intents or the database uses it, so
	 * onAttach must run before onCreateView.
	 */
	private Context hContext = null;
	private View mView = null;
	private LayoutInflater mLayoutInflater = null;
	private ViewGroup mViewGroup = null;
	private RioFileIO mRioFileIO = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mLayoutInflater = inflater;
		mViewGroup = container;
		initialize();
		getDiaryID();
		setData();
		return mView;
	}

	private void initialize() {
		// On a second onCreateView the inflated view is reused, so it is first detached from its
		// old parent, because a view that still has a parent cannot be added to another one.
		if (mView == null) {
			mView = mLayoutInflater.inflate(R.layout.fragment_diary_diaper, mViewGroup, false);
		} else {
			ViewGroup parent = (ViewGroup)mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
		}
		mExtraCustomDialog = new ExtraCustomDialog(hContext);
		// A cursor or database left from an earlier view creation is closed before a new database
		// object replaces it.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		if (mExtraDatabase != null && mExtraDatabase.isOpen()) {
			mExtraDatabase.close();
		}
		mExtraDatabase = new ExtraDatabase(hContext);

		// Three kind, state and amount buttons and two date buttons; the fixed sizes must match
		// the view ids looked up below.
		mExtraPressedButtonKind = new ExtraPressedButton[3];
		mExtraDrawableButtonDate = new ExtraDrawableButton[2];
		mExtraPressedButtonState = new ExtraPressedButton[3];
		mExtraPressedButtonAmount = new ExtraPressedButton[3];
		mRioFileIO = new RioFileIO(hContext);

		mExtraPressedButtonKind[0] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_Kind01);
		mExtraPressedButtonKind[1] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_Kind02);
		mExtraPressedButtonKind[2] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_Kind03);

		mExtraPressedButtonState[0] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_State01);
		mExtraPressedButtonState[1] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_State02);
		mExtraPressedButtonState[2] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_State03);

		mExtraPressedButtonAmount[0] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_Amount01);
		mExtraPressedButtonAmount[1] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_Amount02);
		mExtraPressedButtonAmount[2] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraPressedButton_Amount03);

		mExtraDrawableButtonDate[0] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraDrawableButton_Date01);
		mExtraDrawableButtonDate[1] = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraDrawableButton_Date02);

		mImageViewCrap = mView.findViewById(R.id.FragmentDiaryDiaper_ImageView_Crap);
		mExtraDrawableButtonImageFull = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraDrawableButton_ImageFull);
		mEditTextMemo = mView.findViewById(R.id.FragmentDiaryDiaper_EditText_Memo);
		mExtraDrawableButtonSave = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraDrawableButton_Save);
		mExtraDrawableButtonDelete = mView.findViewById(R.id.FragmentDiaryDiaper_ExtraDrawableButton_Delete);
		mTextViewImageInfo = mView.findViewById(R.id.FragmentDiarDiaper_TextView_ImageInfo);

		int nCount = mExtraPressedButtonKind.length;
		for (int i=0; i<nCount; i++) {
			mExtraPressedButtonKind[i].setOnClickListener(mOnClickListener);
		}
		nCount = mExtraPressedButtonState.length;
		for (int i=0; i<nCount; i++) {
			mExtraPressedButtonState[i].setOnClickListener(mOnClickListener);
		}
		nCount = mExtraPressedButtonAmount.length;
		for (int i=0; i<nCount; i++) {
			mExtraPressedButtonAmount[i].setOnClickListener(mOnClickListener);
		}
		mExtraDrawableButtonDate[0].setOnClickListener(mOnClickListener);
		mExtraDrawableButtonDate[1].setOnClickListener(mOnClickListener);
		mImageViewCrap.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonImageFull.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonSave.setOnClickListener(mOnClickListener);
		mExtraDrawableButtonDelete.setOnClickListener(mOnClickListener);

		// Name, table, version and create query are set here, before getDiaryID first queries the
		// database; the columns listed are the ones setData and saveDatabase read and write.
		mExtraDatabase.setDatabaseName("db_grow_diary.db");
		mExtraDatabase.setTableName("tb_grow_diary");
		mExtraDatabase.setDatabaseVersion(3);
		mExtraDatabase.setCreateQuery("(_id INTEGER PRIMARY KEY AUTOINCREMENT, div TEXT, kind TEXT, date TEXT, "
				+ "time TEXT, virus TEXT, week TEXT, menu TEXT, position TEXT, state TEXT, amount TEXT, "
				+ "alarm_msg TEXT, image BLOB, sub_01 TEXT, sub_02 TEXT, sub_03 TEXT, sub_04 TEXT, "
				+ "sub_05 TEXT, sub_06 BLOB, sub_07 BLOB, sub_08 BLOB, sub_09 BLOB, sub_10 BLOB, memo TEXT)");

	}

	private void delete() {
		// The confirmation message shows the date and time exactly as the two date buttons display
		// them, with the time in parentheses.
		String strDate = mExtraDrawableButtonDate[0].getText().toString()
				+ " ("
				+ mExtraDrawableButtonDate[1].getText().toString()
				+ ")";

		// A dialog already on screen blocks a second one, so repeated taps do not stack
		// confirmations.
		if (!mExtraCustomDialog.isShowing()) {
			try {
				mExtraCustomDialog = new ExtraCustomDialog(hContext);
				mExtraCustomDialog.setTitleText(R.string.grow_diary_delete_msg)
				.setMessageText(strDate)
				.setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() {
					@Override
					public void onPositive() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();

						// The row is matched by the id from ActivityDiary; only when the delete
						// succeeds is its alarm cancelled and result code 4 passed to the
						// activity.
						boolean bSuccess = mExtraDatabase.delete("_id", "" + mActivityDiary.getId());
						if (bSuccess == true) {
							deleteAlarm(mActivityDiary.getId());
							mActivityDiary.setResultForFinish(4);
						}
					}
				})
				.setOnNegativeClickListener(R.string.cancel, new ExtraCustomDialog.OnNegativeClickListener() {
					@Override
					public void onNegative() {
						mExtraCustomDialog.dismiss();
						mExtraCustomDialog.cancel();
					}
				})
				.show();
			} catch(Exception e) {

			}
		}
	}

	/**
	 * Builds a PendingIntent with the same receiver, action and request code (the diary id) that
	 * identify the alarm, so AlarmManager.cancel finds and removes it. On Android M and later
	 * FLAG_IMMUTABLE is added.
	 */
	private void deleteAlarm(int nCancelID) {
		AlarmManager am = (AlarmManager)hContext.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(hContext, ExtraAlarmReceiver.class);
		intent.setAction("aco.cryingbebe.action.VACCINATION_ALARM");

		PendingIntent pending;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			pending = PendingIntent.getBroadcast(hContext, nCancelID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			pending = PendingIntent.getBroadcast(hContext, nCancelID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		am.cancel(pending);
	}

	private void showImageFull() {
		// With no picture loaded the tap does nothing; otherwise the bitmap is passed as a byte
		// array extra to the zoom screen.
		if (mBitmapCrap != null) {
			Intent intent = new Intent(hContext, ActivityImageZoom.class);
			intent.putExtra("image_byte_array", ExtraUtilImage.bitmapToByteArray(mBitmapCrap));
			intent.putExtra("zoom_mode", 2);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.appear_from_right, R.anim.nothing);
		}
	}

	private void showPictureMenu() {
		mAlertDialog = new AlertDialog.Builder(hContext)
		.setTitle(R.string.register_select_picture)
		.setItems(mBitmapCrap==null? R.array.choice_picture_01:R.array.choice_picture_02, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is zero-based, so the first item (which 0) maps to case 1, camera; case 2
				// opens the album, and case 3 removes the picture.
				switch (1+which) {
				case 1:
					doTakePhotoAction();
					break;
				case 2:
					doTakeAlbumAction();
					break;
				case 3:
					deleteImage();
					break;
				default:
					break;
				}
				mAlertDialog.dismiss();
				mAlertDialog.cancel();
			}
		})
		.show();
	}

	private void doTakePhotoAction() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// On Android Q and later a MediaStore row in DCIM is created first and its uri passed as
		// EXTRA_OUTPUT, so the camera writes the photo there. Older versions pass no output;
		// onActivityResult then looks up the last picture path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			ContentResolver resolver = hContext.getContentResolver();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, "/CryingBeBe_" + RioCalendar.getDateForFileName("png"));
			values.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
			values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM);
			Uri uriDestination = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uriDestination);
		}
		// Request code 1 is handled in onActivityResult as a camera result.
		startActivityForResult(intent, 1);
	}

	private void doTakeAlbumAction() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "vnd.android.cursor.dir/image");
		// Request code 2 is handled in onActivityResult as an album result.
		startActivityForResult(intent, 2);
	}

	private void deleteImage() {
		// Resets the image view to the empty placeholder background and shows the hint text again.
		mImageViewCrap.setImageResource(android.R.color.transparent);
		mImageViewCrap.setBackgroundResource(R.drawable.bg_crap);
		if (mBitmapCrap != null) {
			mBitmapCrap.recycle();
			mBitmapCrap = null;
		}
		mTextViewImageInfo.setVisibility(View.VISIBLE);
	}

	/**
	 * Only div, kind, date, state, amount, image and memo are put into the values; the other
	 * columns of the row are not listed.
	 */
	private void saveDatabase() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("div", getString(Config.ARRAY.GROW_DIARY_DIV[1]));
		contentValues.put("kind", mExtraPressedButtonKind[mKind].getText().toString());
		// The date is stored as milliseconds built from the picked fields with seconds set to 0;
		// setData turns it back into fields with ExtraUtilCalendar.getDateTime.
		contentValues.put("date", ExtraUtilCalendar.getMilliSecond(mYear, mMonth, mDay, mHour, mMinute, 0));
		contentValues.put("state", mExtraPressedButtonState[mState].getText().toString());
		contentValues.put("amount", mExtraPressedButtonAmount[mAmount].getText().toString());
		// Without a picture an empty string is put in the image column; setData shows no picture
		// when the stored image is null or exactly 1 byte long.
		if (mBitmapCrap == null) {
			contentValues.put("image", "");
		} else {
			contentValues.put("image", ExtraUtilImage.bitmapToByteArray(mBitmapCrap));
		}
		contentValues.put("memo", mEditTextMemo.getText().toString());

		// The row is updated in place by its id, its alarm is cancelled, and result code 5 is
		// passed to the activity.
		mExtraDatabase.update("_id", "" + mActivityDiary.getId(), contentValues);
		deleteAlarm(mActivityDiary.getId());
		mActivityDiary.setResultForFinish(5);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			int nCount = mExtraPressedButtonKind.length;
			for (int i=0; i<nCount; i++) {
				if (view == mExtraPressedButtonKind[i]) {
					setChangeKind(i);
					break;
				}
			}

			nCount = mExtraPressedButtonState.length;
			for (int i=0; i<nCount; i++) {
				if (view == mExtraPressedButtonState[i]) {
					setChangeState(i);
					break;
				}
			}

			nCount = mExtraPressedButtonAmount.length;
			for (int i=0; i<nCount; i++) {
				if (view == mExtraPressedButtonAmount[i]) {
					setChangeAmount(i);
					break;
				}
			}

			if (view == mExtraDrawableButtonDate[0]) {
				showDatePickerDialog();
			} else if (view == mExtraDrawableButtonDate[1]) {
				showTimePickerDialog();
			} else if (view == mImageViewCrap) {
				showPictureMenu();
			} else if (view == mExtraDrawableButtonImageFull) {
				showImageFull();
			} else if (view == mExtraDrawableButtonSave) {
				// The keyboard is hidden before the save or delete, so it does not stay open over
				// the next screen or dialog.
				hideSoftKeyboard();
				saveDatabase();
			} else if (view == mExtraDrawableButtonDelete) {
				hideSoftKeyboard();
				delete();
			}
		}
	};

	private DatePickerDialog.OnDateSetListener mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int nYear, int nMonth, int nDayOfMonth) {
			mYear = nYear;
			mMonth = nMonth;
			mDay = nDayOfMonth;
			// For example, nMonth 2 and day 7 appear as month 03 and day 07.
			mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, mMonth+1, mDay));
		}
	};

	private TimePickerDialog.OnTimeSetListener mOnTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int nHour, int nMinute) {
			mHour = nHour;
			mMinute = nMinute;
			// Hour and minute are zero-padded, each followed by its localized unit; 9 and 5 become
			// "09", the hour text, " 05", the minute text.
			mExtraDrawableButtonDate[1].setText(String.format("%02d" + hContext.getString(R.string.hour) + " %02d" + hContext.getString(R.string.minute), mHour, mMinute));
		}
	};

	private void showDatePickerDialog() {
		mDatePickerDialog = new DatePickerDialog(hContext, android.R.style.Theme_Holo_Light, mOnDateSetListener, mYear, mMonth, mDay);
		mDatePickerDialog.show();
	}

	private void showTimePickerDialog() {
		// The last argument selects the 24-hour picker, which matches the 0 to 23 hour stored in
		// mHour.
		mTimePickerDialog = new TimePickerDialog(hContext, mOnTimeSetListener, mHour, mMinute, true);
		mTimePickerDialog.show();
	}

	/**
	 * Marks only the tapped amount button as pressed and clears the others, so exactly one stays
	 * selected; the index is kept for saveDatabase. setChangeState and setChangeKind below work
	 * the same way.
	 */
	private void setChangeAmount(int nSubIndex) {
		int nCount = mExtraPressedButtonAmount.length;
		for (int i=0; i<nCount; i++) {
			if (i != nSubIndex) {
				mExtraPressedButtonAmount[i].setOnClick(false);
				mExtraPressedButtonAmount[i].onPressed(false);
			} else {
				mExtraPressedButtonAmount[i].setOnClick(true);
				mExtraPressedButtonAmount[i].onPressed(true);
			}
		}
		mAmount = nSubIndex;
	}

	private void setChangeState(int nSubIndex) {
		int nCount = mExtraPressedButtonState.length;
		for (int i=0; i<nCount; i++) {
			if (i != nSubIndex) {
				mExtraPressedButtonState[i].setOnClick(false);
				mExtraPressedButtonState[i].onPressed(false);
			} else {
				mExtraPressedButtonState[i].setOnClick(true);
				mExtraPressedButtonState[i].onPressed(true);
			}
		}
		mState = nSubIndex;
	}

	private void setChangeKind(int nSubIndex) {
		int nCount = mExtraPressedButtonKind.length;
		for (int i=0; i<nCount; i++) {
			if (i != nSubIndex) {
				mExtraPressedButtonKind[i].setOnClick(false);
				mExtraPressedButtonKind[i].onPressed(false);
			} else {
				mExtraPressedButtonKind[i].setOnClick(true);
				mExtraPressedButtonKind[i].onPressed(true);
			}
		}
		mKind = nSubIndex;
	}

	/**
	 * restore is called on the database before the row with the activity's id is selected, ordered
	 * by _id.
	 */
	private void getDiaryID() {
		mExtraDatabase.restore();
		mCursor = mExtraDatabase.getSelect("_id", "" + mActivityDiary.getId(), "_id");
	}

	private void setData() {
		try {
			// With no matching row, or when any read below throws, the activity is closed instead
			// of showing an empty form.
			if (mCursor != null && mCursor.getCount() > 0) {
				// Only the first row is read, since the id is the primary key.
				mCursor.moveToNext();

				ExtraGrowDiaryItemEx extraGrowDiaryEx = new ExtraGrowDiaryItemEx();
				extraGrowDiaryEx.nId = mCursor.getInt(mCursor.getColumnIndex("_id"));
				extraGrowDiaryEx.strDiv = mCursor.getString(mCursor.getColumnIndex("div"));
				extraGrowDiaryEx.strKind = mCursor.getString(mCursor.getColumnIndex("kind"));
				extraGrowDiaryEx.nDate = mCursor.getLong(mCursor.getColumnIndex("date"));
				extraGrowDiaryEx.nTime = mCursor.getInt(mCursor.getColumnIndex("time"));
				extraGrowDiaryEx.strVirus = mCursor.getString(mCursor.getColumnIndex("virus"));
				extraGrowDiaryEx.strWeek = mCursor.getString(mCursor.getColumnIndex("week"));
				extraGrowDiaryEx.strMenu = mCursor.getString(mCursor.getColumnIndex("menu"));
				extraGrowDiaryEx.strPosition = mCursor.getString(mCursor.getColumnIndex("position"));
				extraGrowDiaryEx.strState = mCursor.getString(mCursor.getColumnIndex("state"));
				extraGrowDiaryEx.strAmount = mCursor.getString(mCursor.getColumnIndex("amount"));
				extraGrowDiaryEx.abImage = mCursor.getBlob(mCursor.getColumnIndex("image"));
				extraGrowDiaryEx.strMemo = mCursor.getString(mCursor.getColumnIndex("memo"));

				// The stored text is matched against the button labels. Each label that does not
				// match first resets the choice to index 0, and a later match overrides that, so
				// the result is the matching index or 0. For example, a stored kind equal to the
				// third label ends on index 2. The state and amount loops below work the same way.
				if (extraGrowDiaryEx.strKind != null) {
					int nCount = mExtraPressedButtonKind.length;
					for (int i=0; i<nCount; i++) {
						if (extraGrowDiaryEx.strKind.equals(mExtraPressedButtonKind[i].getText().toString())) {
							setChangeKind(i); break;
						} setChangeKind(0);
					}
				} else {
					setChangeKind(0);
				}

				// Splits the stored milliseconds into the fields the pickers and labels use, with
				// the month zero-based.
				ExtraDateTimeItemEx extraDateTime = ExtraUtilCalendar.getDateTime(extraGrowDiaryEx.nDate);
				mYear = extraDateTime.nYear;
				mMonth = extraDateTime.nMonth;
				mDay = extraDateTime.nDay;
				mHour = extraDateTime.nHour;
				mMinute = extraDateTime.nMinute;
				mExtraDrawableButtonDate[0].setText(String.format("%04d-%02d-%02d", mYear, mMonth+1, mDay));
				mExtraDrawableButtonDate[1].setText(String.format("%02d" + hContext.getString(R.string.hour) + " %02d" + hContext.getString(R.string.minute), mHour, mMinute));

				if (extraGrowDiaryEx.strState != null) {
					int nCount = mExtraPressedButtonState.length;
					for (int i=0; i<nCount; i++) {
						if (extraGrowDiaryEx.strState.equals(mExtraPressedButtonState[i].getText().toString())) {
							setChangeState(i); break;
						} setChangeState(0);
					}
				} else {
					setChangeState(0);
				}

				if (extraGrowDiaryEx.strAmount != null) {
					int nCount = mExtraPressedButtonAmount.length;
					for (int i=0; i<nCount; i++) {
						if (extraGrowDiaryEx.strAmount.equals(mExtraPressedButtonAmount[i].getText().toString())) {
							setChangeAmount(i); break;
						} setChangeAmount(0);
					}
				} else {
					setChangeAmount(0);
				}

				// A decoded image switches the background to the framed box and hides the hint;
				// otherwise the hint stays visible.
				if (extraGrowDiaryEx.abImage != null && extraGrowDiaryEx.abImage.length != 1) {
					mBitmapCrap = BitmapFactory.decodeByteArray(extraGrowDiaryEx.abImage, 0, extraGrowDiaryEx.abImage.length);
					mTextViewImageInfo.setVisibility(View.GONE);
					mImageViewCrap.setImageBitmap(mBitmapCrap);
					mImageViewCrap.setBackgroundResource(R.drawable.bg_box_20);
				} else {
					mTextViewImageInfo.setVisibility(View.VISIBLE);
				}

				// A null memo leaves the EditText as the layout defines it.
				if (extraGrowDiaryEx.strMemo != null) {
					mEditTextMemo.setText(extraGrowDiaryEx.strMemo);
				}
			} else {
				mActivityDiary.finish();
			}
		} catch (Exception e) {
			mActivityDiary.finish();
		}
	}

	private void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager)hContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditTextMemo.getWindowToken(), 0);
	}

	private void showActivityImageRotate() {
		Intent intent = new Intent(hContext, ActivityImageEffect.class);
		// The effect screen gets the picked file path and a resize size of 300; request code 16
		// brings its result back to onActivityResult.
		intent.putExtra("image_file", mStrImageFilePath);
		intent.putExtra("image_resizing_size", 300);
		startActivityForResult(intent, 16);
	}

	private Uri getUriFromPath(Context context, String strPath) {
		// Finds the MediaStore row whose _data column equals the file path and builds its content
		// uri from the row's _ID. The cursor is closed in finally even when reading throws.
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?", new String[] { strPath }, null);
		try {
			cursor.moveToNext();
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
			Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
			return uri;
		} finally {
			cursor.close();
		}
	}

	private void setCrapImage() {
		// A path with no file behind it only shows the hint and leaves the current bitmap in
		// place.
		if (mRioFileIO.existsFile(mStrImageFilePath)) {
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					// On Android Q and later, files outside the app's external file directory are
					// read through MediaStore with setRequireOriginal, which asks for the
					// unredacted original. Files inside that directory, and all files on older
					// versions, are decoded straight from the path.
					if (mStrImageFilePath != null && !mStrImageFilePath.contains(new RioFileIO(hContext).getExternalAppFileDirectory())) {
						Uri imageOrgUri = MediaStore.setRequireOriginal(getUriFromPath(hContext, mStrImageFilePath));
						try (InputStream inputStream = hContext.getContentResolver().openInputStream(imageOrgUri)) {
							mBitmapCrap = BitmapFactory.decodeStream(inputStream);
						}
					} else {
						mBitmapCrap = BitmapFactory.decodeFile(mStrImageFilePath);
					}
				} else {
					mBitmapCrap = BitmapFactory.decodeFile(mStrImageFilePath);
				}
			} catch (Exception e) {
				mBitmapCrap = null;
			}
			if (mBitmapCrap != null) {
				mTextViewImageInfo.setVisibility(View.GONE);
				mImageViewCrap.setImageBitmap(mBitmapCrap);
				mImageViewCrap.setBackgroundResource(R.drawable.bg_box_20);
			} else {
				deleteImage();
			}
		} else {
			mTextViewImageInfo.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				// For the camera the path is not taken from the result intent; it is looked up as
				// the last picture taken.
				mStrImageFilePath = ExtraUtilImage.getLastPicturePath(hContext);
				mPrevActivity = 1;
				showActivityImageRotate();
			}
			break;

		case 2:
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// For the album the chosen item's uri comes back in data and is turned into a
					// file path.
					mStrImageFilePath = ExtraUtilImage.getPicturePath(hContext, data.getData());
					mPrevActivity = 2;
					showActivityImageRotate();
				}
			}
			break;

		case 16:
			if (resultCode == Activity.RESULT_OK) {
				// On success the effect screen returns the path of the picture to show, and only a
				// non-empty path is loaded.
				mStrImageFilePath = data.getStringExtra("image_file");
				if (mStrImageFilePath != null && !"".equals(mStrImageFilePath)) {
					setCrapImage();
				}
			} else if (resultCode == Activity.RESULT_CANCELED || resultCode == 6) {
				// The image effect screen was left without a result: go back to the camera or album
				if (mPrevActivity == 1) {
					// For the camera the photo just taken is deleted before the camera opens
					// again; for the album only the path is cleared before the album opens again.
					if (mRioFileIO.existsFile(mStrImageFilePath)) {
						mRioFileIO.deleteFile(mStrImageFilePath);
					}
					doTakePhotoAction();
				} else if (mPrevActivity == 2) {
					mStrImageFilePath = null;
					doTakeAlbumAction();
				}
			}
			break;
		}
		// The result is also passed on to the superclass after it is handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Releases the cursor and database opened in initialize, and the bitmap behind the image
		// view.
		if (mCursor != null) {
			mCursor.close();
			mCursor = null;
		}
		if (mExtraDatabase != null) {
			if (mExtraDatabase.isOpen()) {
				mExtraDatabase.close();
			}
		}

		mImageViewCrap.setImageResource(android.R.color.transparent);
		if (mBitmapCrap != null) {
			mBitmapCrap.recycle();
			mBitmapCrap = null;
		}
		// The file at the last picture path is deleted when the fragment is destroyed.
		mRioFileIO.deleteFile(mStrImageFilePath);
		super.onDestroy();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hContext = activity;
		// The cast requires the host to be an ActivityDiary; any other activity throws
		// ClassCastException here.
		mActivityDiary = (ActivityDiary)activity;
	}

}
