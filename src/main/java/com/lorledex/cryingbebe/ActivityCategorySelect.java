/*
 * Lets the user pick a board, or a category within a board, from an expandable list and returns
 * the choice to the calling activity through setResult. The list loads on first window focus: a
 * cached JSON file is read into mCategorySelectListItemEx, then a web request is sent, and a good
 * reply replaces the lists and rewrites the cache. mCategorySelectListItemEx holds both the menu
 * rows and the per-board button settings. The adapter is given its result list, so updates clear
 * and refill those lists in place. A selection first looks up the button settings with getBtnSet,
 * then setSelect packs everything into the result and finishes.
 */
package com.lorledex.cryingbebe;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.lorledex.cryingbebe.adapter.ExtraCommunityMenuListAdapter;
import com.lorledex.cryingbebe.module.ExtraAnimatedExpandableListView;
import com.lorledex.cryingbebe.scheduler.SchedulerError;
import com.lorledex.cryingbebe.scheduler.WebScheduler;
import com.lorledex.cryingbebe.scheduler.decode.DecodeUTF8;
import com.lorledex.cryingbebe.scheduler.item.BtnSetItemEx;
import com.lorledex.cryingbebe.scheduler.item.CommunityMenuListItemEx;
import com.lorledex.cryingbebe.scheduler.item.CommunityMenuListResultItemEx;
import com.lorledex.cryingbebe.widget.ExtraCustomDialog;
import com.google.gson.reflect.TypeToken;
import com.belvevel.item.RioJsonItemEx;
import com.belvevel.module.RioFileIO;
import com.belvevel.protocol.RioJson;
import com.belvevel.util.RioParser;
import com.belvevel.util.RioRecycle;

import java.util.ArrayList;
import java.util.List;

/** 
 * 카테고리 게시판 선택 Activity
 */
public class ActivityCategorySelect extends Activity 
{
	private final String TAG = ActivityCategorySelect.class.getSimpleName();
	private final boolean DEBUG = false;
	
	private LinearLayout							mLinearLayoutLayout			= null;	/** 전체화면 Layout */
	
	private RioFileIO								mRioFileIO					= null;	/** 파일 입출력 Module */
	
	/** 알림창 */
	private ExtraCustomDialog						mExtraCustomDialog			= null;

	/** 카테고리 게시판 선택 리스트뷰 관련 객체 */
	private ExtraAnimatedExpandableListView			mListViewCategorySelect;
	private ExtraCommunityMenuListAdapter			mExtraCategorySelectListAdapter 	= null;
	private CommunityMenuListItemEx					mCategorySelectListItemEx 	= null;

	private boolean									mIsFirst					= true;
	/**
	 * Guards against starting a second menu request. The scheduler's onFinish sets it back to
	 * false.
	 */
	private boolean									mIsTaskRunning				= false;

	/**
	 * Button settings that getBtnSet finds for the chosen board. They keep these defaults when no
	 * entry matches and are returned with the selection.
	 */
	private boolean									mIsBtnText					= false;
	private String									mStrBtnCaName				= "";
	private String									mStrBtnText					= "";
	
	/** 전체화면 Layout 클릭 리스너 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Tapping the full-screen layout closes the screen without calling setResult.
			if(v == mLinearLayoutLayout) ActivityCategorySelect.this.finish();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_category_select);
		setScreenOrientationPortrait();
		initialize();
	}

	private void setScreenOrientationPortrait() 
	{
		try
		{
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		catch (IllegalStateException e) 
		{
		}		
	}
	
	private void initialize()
	{
		/* Layout 초기화 */
		mLinearLayoutLayout = (LinearLayout)findViewById(R.id.ActivityCategorySelect_Layout);

		/* Object 초기화 */
		mExtraCustomDialog = new ExtraCustomDialog(this);
		mRioFileIO = new RioFileIO(this);
		
		/** 리스트뷰 및 어댑터 초기화 */
		mCategorySelectListItemEx = new CommunityMenuListItemEx();
		// The adapter receives this object's result list, which later loads change in place rather
		// than replace.
		mExtraCategorySelectListAdapter = new ExtraCommunityMenuListAdapter(this, R.layout.row_community_menu_group_list, R.layout.row_community_menu_sub_list, mCategorySelectListItemEx.getResult(), true);
		mListViewCategorySelect = (ExtraAnimatedExpandableListView)findViewById(R.id.ActivityCategorySelect_ListView);
		
		/* Listener 설정 */
		mLinearLayoutLayout.setOnClickListener(mOnClickListener);
		// A null group indicator removes the default expand arrow from each group row.
		mListViewCategorySelect.setGroupIndicator(null);
		mListViewCategorySelect.setDrawingCacheEnabled(false);
		
		/* ListView Adapter 연결 */
		mListViewCategorySelect.setAdapter(mExtraCategorySelectListAdapter);		
		
		/** 리스트뷰 클릭 리스너 설정 */
		mListViewCategorySelect.setOnGroupClickListener(mOnGroupClickListener);
		mListViewCategorySelect.setOnChildClickListener(mOnChildClickListener);
	}
	
	/** 리스트뷰 그룹 클릭 리스너 */
	private ExpandableListView.OnGroupClickListener mOnGroupClickListener = new ExpandableListView.OnGroupClickListener() 
	{
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
		{
			// These seven boards are chosen by tapping the group itself, with an empty category
			// name. Other groups only expand or collapse, and returning true stops the list's
			// default toggle so the animated one runs instead.
			String boTable = mCategorySelectListItemEx.getResult().get(groupPosition).getBoTable();
			if("event_notes".equals(boTable) ||
			   "experience_notes".equals(boTable) ||
			   "baby_contest".equals(boTable) || 
			   "food_recipe".equals(boTable) ||
			   "anonymity".equals(boTable) ||
			   "photobook_notes".equals(boTable) ||
			   "insurance_notes".equals(boTable))
			{
				getBtnSet(boTable, "");
				setSelect(boTable, "");
				return false;
			}
			
			if(mListViewCategorySelect.isGroupExpanded(groupPosition)) 
			{
				mListViewCategorySelect.collapseGroupWithAnimation(groupPosition);
			} 
			else 
			{
				mListViewCategorySelect.expandGroupWithAnimation(groupPosition);
			}
			return true;
		}
	};
	
	/** 리스트뷰 자식 클릭 리스너 */
	private ExpandableListView.OnChildClickListener mOnChildClickListener = new ExpandableListView.OnChildClickListener() 
	{
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
		{
			String boTable = mCategorySelectListItemEx.getResult().get(groupPosition).getBoTable();
			String caName = "";
			// A group without its own table (null, empty, a single space, or event_group) holds
			// children that are separate boards, so the child's sub-table is used and the category
			// stays empty. Otherwise the child names a category of the group's board.
			if(boTable == null || " ".equals(boTable) || "".equals(boTable) || boTable.equals("event_group"))
			{
				boTable = mCategorySelectListItemEx.getResult().get(groupPosition).getSubBoTable().get(childPosition);
			}
			else
			{
				caName = mCategorySelectListItemEx.getResult().get(groupPosition).getSubName().get(childPosition);
			}
			
			// getBtnSet must run before setSelect, which reads the button fields it sets and then
			// finishes the activity.
			getBtnSet(boTable, caName);
			setSelect(boTable, caName);
			return false;
		}
	};
	
	private void setSelect(String boTable, String caName) 
	{
		// The caller receives the board table, the category name and the button settings in a
		// RESULT_OK Intent.
		Intent intent = new Intent();
		intent.putExtra("bo_table", boTable);
		intent.putExtra("ca_name", caName);
		intent.putExtra("is_btn_text", mIsBtnText);
		intent.putExtra("btn_ca_name", mStrBtnCaName);
		intent.putExtra("btn_text", mStrBtnText);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() 
	{
		RioRecycle.recursiveRecycle(getWindow().getDecorView());
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		// mIsFirst makes the list load run only the first time the window gains focus.
		if(hasFocus && mIsFirst)
		{
			mIsFirst = false;
			getCategorySelectListCache();
		}
		
		super.onWindowFocusChanged(hasFocus);
	}
	
	private void getCategorySelectListCache()	
	{
		String strFileName = "category_select_board_json.cbb";
		String data = mRioFileIO.readInternalFile(strFileName);
		// A missing or empty cache file skips straight to the network request.
		if(data != null && !"".equals(data))
		{
			ArrayList<CommunityMenuListItemEx> items = new ArrayList<CommunityMenuListItemEx>();
			int jsonCount = RioParser.getJsonObject(data, items, new TypeToken<List<CommunityMenuListItemEx>>() {});
			// Cached rows are decoded the same way as a fresh reply and appended to the
			// still-empty lists. A parse count of 0 or less clears the lists instead.
			if(jsonCount > 0)
			{
				/* Json String Decoding */
				DecodeUTF8.decodeCommunityResult(items.get(0).getResult());
				DecodeUTF8.decodeBtnSet(items.get(0).getBtnSet());
				
				if(items.get(0).getResult().size() > 0)
				{
					mCategorySelectListItemEx.getResult().addAll(items.get(0).getResult());
					mCategorySelectListItemEx.getBtnSet().addAll(items.get(0).getBtnSet());
					mExtraCategorySelectListAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				mCategorySelectListItemEx.getResult().clear();
				mCategorySelectListItemEx.getBtnSet().clear();
			}
		}
		
        // The network request always follows, so cached data shows first and is then refreshed.
        getCategorySelectList();
	}
	
	private void setCategorySelectListCache(String strJson)
	{
		/* Save Json */
		String strFileName = "category_select_board_json.cbb";
		mRioFileIO.writeInternalFile(strJson, strFileName);
	}
	
	private void getCategorySelectList()
	{
		/* 중복 Task 방지 */
        if(!mIsTaskRunning)
        {
        	RioJson json = new RioJson();
			WebScheduler scheduler = new WebScheduler(this);
			
			/* Json 설정 */
			json.add(new RioJsonItemEx("mode", "community_menu"));
			json.add(new RioJsonItemEx("bo_mode", "category_select"));
			
			scheduler.setOnWebSchedulerListener(new WebScheduler.OnWebSchedulerListener() 
			{
				@Override
				public void onStart() 
				{
					
				}
				
				@Override
				public void onSuccess(int id, String result) 
				{
					// Result id 100 marks a usable reply. Any other id is treated as an error code
					// and shown in a dialog.
					if(id == 100)
					{
						responseCategorySelect(result);
					}
					else
					{
						showAppMessage(id);
					}
				}
				
				@Override
				public void onFinish() 
				{
					mIsTaskRunning = false;
				}
			});
			scheduler.runScheduler("https://www.momboard.example/api/?", json);
        }
        
        // Runs right after the request is started, so the list redraws with whatever the cache
        // loaded.
        mExtraCategorySelectListAdapter.notifyDataSetChanged();
	}
	
	private void responseCategorySelect(String result)
	{
		try 
		{
			ArrayList<CommunityMenuListItemEx> items = new ArrayList<CommunityMenuListItemEx>();
			int jsonCount = RioParser.getJsonObject(result, items, new TypeToken<List<CommunityMenuListItemEx>>() {});
			// A count of -1 shows the message for code 0 and leaves the list unchanged. A positive
			// count with rows replaces both lists and saves the raw reply as the new cache. A
			// count of 0 empties the lists and blanks the cache file. A positive count with no
			// rows changes nothing.
			if(jsonCount == -1) 
			{
				showAppMessage(0);
			}
			else if(jsonCount > 0) 
			{
				/** Json String Decoding */
				DecodeUTF8.decodeCommunityResult(items.get(0).getResult());
				DecodeUTF8.decodeBtnSet(items.get(0).getBtnSet());
				
				if(items.get(0).getResult().size() > 0)
				{
					/* 그룹 게시판 정보 갱신 */
					mCategorySelectListItemEx.getResult().clear();
					mCategorySelectListItemEx.getBtnSet().clear();
					mCategorySelectListItemEx.getResult().addAll(items.get(0).getResult());
					mCategorySelectListItemEx.getBtnSet().addAll(items.get(0).getBtnSet());
					
					/* Response Json 저장 */
					setCategorySelectListCache(result);
				}
			}
			else
			{
				mCategorySelectListItemEx.getResult().clear();
				mCategorySelectListItemEx.getBtnSet().clear();
				setCategorySelectListCache("");
			}
		} 
		catch (Exception e) 
		{
		}
		
		// Runs even after a swallowed exception, so the list always reflects the current lists.
		mExtraCategorySelectListAdapter.notifyDataSetChanged();
	}
	
	/** 상태에 따른 Error 출력 */
	private void showAppMessage(final int nErrorCode)
	{
		String strMessage = SchedulerError.getError(this, nErrorCode);
		
		// A new dialog opens only if none is showing, and a fresh one is built for each message.
		if(!mExtraCustomDialog.isShowing())
		{
			try
			{
				mExtraCustomDialog = new ExtraCustomDialog(ActivityCategorySelect.this);
				mExtraCustomDialog.setCancelFlag(false)
								  .setMessageText(strMessage)
								  .setOnPositiveClickListener(R.string.confirm, new ExtraCustomDialog.OnPositiveClickListener() 
								  {
									@Override
									public void onPositive() 
									{
										mExtraCustomDialog.dismiss();
										mExtraCustomDialog.cancel();
										
										switch(nErrorCode)
										{
										// Codes 111 to 113 close the app entirely: the task moves
										// to the back, this screen finishes and the process is
										// killed.
										case 111:
										case 112:
										case 113:
											moveTaskToBack(true);
											ActivityCategorySelect.this.finish();
											android.os.Process.killProcess(android.os.Process.myPid());										
											break;
										}										
									}
								}).show();				
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	private void getBtnSet(String strBoTable, String strCaName)
	{
		try
		{
			// Without a board table the defaults stay and no lookup is done.
			if(strBoTable == null || "".equals(strBoTable)) return;
			
			int size = mCategorySelectListItemEx.getBtnSet().size();
			for (int i = 0; i < size; i++) 
			{
				// Only the first btnSet entry for the board is used, and mIsBtnText comes from it
				// whatever the category.
				if(strBoTable.equals(mCategorySelectListItemEx.getBtnSet().get(i).getBoTable()))
				{
					mIsBtnText = mCategorySelectListItemEx.getBtnSet().get(i).isBtnText();
					
					int size1 = mCategorySelectListItemEx.getBtnSet().get(i).getCaName().size();
					int size2 = mCategorySelectListItemEx.getBtnSet().get(i).getBtnText().size();
					
					// Category names and button texts are parallel lists. With names ["A", "B"]
					// and texts ["x", "y"], category "B" yields caName "B" and text "y".
					if(!"".equals(strCaName))
					{
						for (int j = 0; j < size1; j++) 
						{
							if(strCaName.equals(mCategorySelectListItemEx.getBtnSet().get(i).getCaName().get(j)))
							{
								mStrBtnCaName = mCategorySelectListItemEx.getBtnSet().get(i).getCaName().get(j);
								mStrBtnText = mCategorySelectListItemEx.getBtnSet().get(i).getBtnText().get(j);
								return;
							}
						}
					}
					
					// With no category names and exactly one text, that text applies to the whole
					// board. This is also reached when the category did not match, which leaves
					// mStrBtnCaName empty.
					if(size2 == 1 && size1 == 0)
					{
						mStrBtnText = mCategorySelectListItemEx.getBtnSet().get(i).getBtnText().get(0);
					}
					return;
				}
			}
		}
		catch(Exception e)
		{
		}
	}
}
