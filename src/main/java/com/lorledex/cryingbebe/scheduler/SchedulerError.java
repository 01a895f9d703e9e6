/*
 * Defines the integer result codes used by the scheduler package and turns any such code into a
 * localized message read from the app's string resources. A caller holding a code passes it with a
 * Context to getError, whose single switch picks the matching string resource. A default branch
 * covers every other value. The class keeps no state between calls, so each call depends only on
 * its two arguments and the Context's current resources.
 */
package com.lorledex.cryingbebe.scheduler;

import android.content.Context;

import com.lorledex.cryingbebe.R;

/**
 * Only static members are declared and no constructor is written, so the compiler supplies the
 * default public one. The class is meant to be used through its name, as SchedulerError.getError
 * and SchedulerError.FAILURE, not through instances.
 */
public final class SchedulerError {
	/**
	 * FAILURE is the only code below 100. getError gives it its own case, which returns the
	 * network error message rather than the default text.
	 */
	public static final int FAILURE = 0;
	/**
	 * APP_SUCCESS has no case in getError. Passing 100 therefore reaches the default branch and
	 * returns the same message as an unknown code.
	 */
	public static final int APP_SUCCESS = 100;
	/**
	 * Code 101 also has no case of its own, so it takes the default branch. Of all the constants
	 * declared here, 100 and 101 are the only two that getError does not name.
	 */
	public static final int APP_ERROR_USER_MESSAGE = 101;
	/**
	 * The codes from 102 to 106 run without gaps, and each one has its own case in getError.
	 */
	public static final int APP_ERROR_DB_CONNECT = 102;
	public static final int APP_ERROR_DB = 103;
	public static final int APP_ERROR_DB_NAMES_SET = 104;
	public static final int APP_ERROR_DB_SESSION = 105;
	public static final int APP_ERROR_DB_TIME_ZONE_SET = 106;
	
	/**
	 * Numbering jumps from 106 to 111, so 107 to 110 are not defined. If one of those values is
	 * passed to getError, it reaches the default branch.
	 */
	public static final int APP_ERROR_PARAMETER = 111;
	public static final int APP_ERROR_APP_PACKAGE_NAME = 112;
	public static final int APP_ERROR_APP_TOKEN_KEY = 113;
	public static final int APP_ERROR_AES_KEY = 114;
	public static final int APP_ERROR_INTERCEPT_IP = 115;
	public static final int APP_ERROR_NO_EXIST_MEMBER = 116;
	public static final int APP_ERROR_AUTH_KEY = 117;
	
	/**
	 * From 111 up to 181 the codes run with no gaps, and every value in that range has a matching
	 * case in getError.
	 */
	public static final int APP_ERROR_PASSWORD = 118;
	public static final int APP_ERROR_INTERCEPT_MEMBER = 119;
	public static final int APP_ERROR_LEAVE_MEMBER = 120;
	public static final int APP_ERROR_EXIST_MB_ID = 121;
	
	public static final int APP_ERROR_EXIST_MB_HP = 122;
	public static final int APP_ERROR_RESERVE_MB_ID = 123;
	public static final int APP_ERROR_RESERVE_MB_NICK = 124;
	public static final int APP_ERROR_RESERVE_MB_NAME = 125;
	public static final int APP_ERROR_RESERVE_MB_BABY_NAME = 126;
	
	public static final int APP_ERROR_NO_EXIST_BOARD = 127;
	public static final int APP_ERROR_NO_EXIST_CONTENT = 128;
	
	public static final int APP_ERROR_NO_USE_GOOD_BOARD = 129;
	public static final int APP_ERROR_NO_GOOD_MY_CONTENT = 130;
	
	public static final int APP_ERROR_FILE_UPLOAD = 131;
	public static final int APP_ERROR_LEVEL_BOARD_LIST = 132;
	
	public static final int APP_ERROR_LEVEL_BOARD_WRITE= 133;
	public static final int APP_ERROR_LEVEL_BOARD_READ = 134;
	
	public static final int APP_ERROR_GROUP_ACCESS = 135;
	public static final int APP_ERROR_NO_MY_CONTENT = 136;
	public static final int APP_ERROR_NO_USE_SECRET = 137;
	
	public static final int APP_ERROR_CONTENT_FILTER = 138;
	public static final int APP_ERROR_LEVEL_BOARD_COMMENT = 139;
	
	public static final int APP_ERROR_NO_EXIST_COMMENT = 140;
	public static final int APP_ERROR_IS_COMMENT = 141;
	public static final int APP_ERROR_NO_EXIST_MEMO = 142;
	
	public static final int APP_ERROR_USER_NO_EXIST_MEMBER = 143;
	public static final int APP_ERROR_USER_INTERCEPT_MEMBER = 144;
	public static final int APP_ERROR_USER_LEAVE_MEMBER = 145;
	public static final int APP_ERROR_NO_FRIEND = 146;
	public static final int APP_ERROR_NO_MY_MEMO = 147;
	
	public static final int APP_ERROR_DELETE_MEMO = 148;
	public static final int APP_ERROR_SAME_MEMBER = 149;
	public static final int APP_ERROR_MY_FRIEND = 150;
	public static final int APP_ERROR_ACCEPT_FRIEND = 151;
	public static final int APP_ERROR_ACCEPT_WAIT_FRIEND = 152;
	public static final int APP_ERROR_NO_EXIST_ACCEPT_FRIEND = 153;
	public static final int APP_ERROR_ACCEPT_PASS_FRIEND = 154;
	public static final int APP_ERROR_ACCEPT_CANCEL_FRIEND = 155;
	public static final int APP_ERROR_ACCEPT_NO_WAIT_FRIEND = 156;
	
	public static final int APP_ERROR_EXIST_SCRAP_CONTENT = 157;
	public static final int APP_ERROR_LEVEL_BOARD_SCRAP = 158;
	public static final int APP_ERROR_NO_SCRAP_MY_CONTENT = 159;
	
	public static final int APP_ERROR_BOARD_WRITE_PERMISSON = 160;
	public static final int APP_ERROR_BOARD_COMMENT_PERMISSON = 161;
	public static final int APP_ERROR_COMMENT_EXIST_NOT_DELETE = 162;
	public static final int APP_ERROR_BOARD_WRITE_POOR = 163;
	
	public static final int APP_ERROR_ALREADY_NOGOOD_BOARD = 164;
	public static final int APP_ERROR_GOOD_OR_NOGOOD_BOARD = 165;
	public static final int APP_ERROR_NOGOOD_SUCCESS = 166;
	public static final int APP_ERROR_NOT_COMMENT = 167;
	public static final int APP_ERROR_REQUEST_NOT_COMMENT = 168;
	/**
	 * The two supporters codes, 169 and 170, map to two different string resources, so each can
	 * show its own text.
	 */
	public static final int APP_ERROR_REQUEST_SUPPORTERS1 = 169;
	public static final int APP_ERROR_REQUEST_SUPPORTERS2 = 170;
	public static final int APP_ERROR_DELETE_CONTENT_NOT_OVER = 171;
	
	public static final int APP_ERROR_PHOTOBOOK_MONTH_OVER = 172;
	public static final int APP_ERROR_PHOTOBOOK_FILE_EMPTY = 173;
	public static final int APP_ERROR_CONSECUTIVELY_NOT_UPLOAD = 174;
	/**
	 * This constant lacks the ERROR prefix but is handled by the same switch as the other codes
	 * and returns a message in the same way.
	 */
	public static final int APP_PHOTOBOOK_ON_THE_ANVIL = 175;
	public static final int APP_ERROR_CONFIRM_HP = 176;
	public static final int APP_ERROR_GROWTH_DIARY_FILE_UPDATE_MAX = 177;
	public static final int APP_ERROR_SYSTEM_CHECK = 178;
	public static final int APP_ERROR_DAY_FRIEND_ACCEPT = 179;
	public static final int APP_ERROR_LEVEL = 180;
	/**
	 * At 181, this is the highest code declared. Adding a new code takes two steps, a constant
	 * here and a case in getError. If the case is left out, callers of the new code get the
	 * default message.
	 */
	public static final int APP_ERROR_AUTO_FRIEND = 181;

	/**
	 * 에러 코드 체크
	 * @param mContext
	 * @param errCode
	 * @return 에러 코드에 해당하는 메시지
	 */
	public static String getError(Context mContext, int errCode){
		// Every branch of the switch assigns errString, the default branch included. This initial
		// value is therefore always overwritten and is never what the method returns.
		String errString = "";

		// 에러 코드
		switch(errCode){
		// Code 0 returns the network error text. It is matched before any code from 100 upward is
		// considered.
		case FAILURE:
			// This is the first of the getString calls, and each one dereferences mContext. A null
			// Context therefore throws NullPointerException whatever code is passed. Each text is
			// resolved against the Context's current configuration, so the language follows the
			// device settings.
			errString = mContext.getString(R.string.app_error_network_error);
			break;
			
		
		// The five cases from here to 137 cover codes 102 to 106 and map them one to one onto
		// their own resources.
		case APP_ERROR_DB_CONNECT:
			errString = mContext.getString(R.string.app_error_db_connect);
			break;

		case APP_ERROR_DB:
			errString = mContext.getString(R.string.app_error_db);
			break;

		case APP_ERROR_DB_NAMES_SET:
			errString = mContext.getString(R.string.app_error_db_names_set);
			break;

		case APP_ERROR_DB_SESSION:
			errString = mContext.getString(R.string.app_error_db_session);
			break;

		case APP_ERROR_DB_TIME_ZONE_SET:
			errString = mContext.getString(R.string.app_error_db_time_zone_set);
			break;

		// Code 111 starts the run of cases that continues unbroken to 181. Each case fetches one
		// resource and breaks, so no case falls through into the next.
		case APP_ERROR_PARAMETER:			
			errString = mContext.getString(R.string.app_error_parameter);
			break;
			
		case APP_ERROR_APP_PACKAGE_NAME:
			errString = mContext.getString(R.string.app_error_app_package_name);
			break;

		case APP_ERROR_APP_TOKEN_KEY:
			errString = mContext.getString(R.string.app_error_app_token_key);
			break;
			
		case APP_ERROR_AES_KEY:
			errString = mContext.getString(R.string.app_error_aes_key);
			break;
			
		case APP_ERROR_INTERCEPT_IP:
			errString = mContext.getString(R.string.app_error_intercept_ip);
			break;
			
		case APP_ERROR_NO_EXIST_MEMBER:
			errString = mContext.getString(R.string.app_error_no_exist_member);
			break;
			
		case APP_ERROR_AUTH_KEY:
			errString = mContext.getString(R.string.app_error_auth_key);
			break;
			
			
			
		case APP_ERROR_PASSWORD:
			errString = mContext.getString(R.string.app_error_password);
			break;
			
		case APP_ERROR_INTERCEPT_MEMBER:
			errString = mContext.getString(R.string.app_error_intercept_member);
			break;
			
		case APP_ERROR_LEAVE_MEMBER:
			errString = mContext.getString(R.string.app_error_leave_member);
			break;
			
		case APP_ERROR_EXIST_MB_ID:
			errString = mContext.getString(R.string.app_error_exist_member_id);
			break;
			
		case APP_ERROR_EXIST_MB_HP:
			errString = mContext.getString(R.string.app_error_exist_mb_hp);
			break;
			
		case APP_ERROR_RESERVE_MB_ID:
			errString = mContext.getString(R.string.app_error_reserve_mb_id);
			break;
			
		case APP_ERROR_RESERVE_MB_NICK:
			errString = mContext.getString(R.string.app_error_reserve_mb_nick);
			break;
			
		case APP_ERROR_RESERVE_MB_NAME:
			errString = mContext.getString(R.string.app_error_reserve_mb_name);
			break;
			
		case APP_ERROR_RESERVE_MB_BABY_NAME:
			errString = mContext.getString(R.string.app_error_reserve_mb_baby_name);
			break;
			
		case APP_ERROR_NO_EXIST_BOARD:
			errString = mContext.getString(R.string.app_error_no_exist_board);
			break;
		
		case APP_ERROR_NO_EXIST_CONTENT:
			errString = mContext.getString(R.string.app_error_no_exist_content);
			break;
			
		case APP_ERROR_NO_USE_GOOD_BOARD:
			errString = mContext.getString(R.string.app_error_no_exist_use_good_board);
			break;
			
		case APP_ERROR_NO_GOOD_MY_CONTENT:
			errString = mContext.getString(R.string.app_error_no_good_my_content);
			break;
			
		// Example: getError(context, 131) matches APP_ERROR_FILE_UPLOAD here and returns the text
		// of R.string.app_error_file_upload.
		case APP_ERROR_FILE_UPLOAD:
			errString = mContext.getString(R.string.app_error_file_upload);
			break;
			
		case APP_ERROR_LEVEL_BOARD_LIST:
			errString = mContext.getString(R.string.app_error_level_board_list);
			break;
			
		case APP_ERROR_LEVEL_BOARD_WRITE:
			errString = mContext.getString(R.string.app_error_level_board_write);
			break;
			
		case APP_ERROR_LEVEL_BOARD_READ:
			errString = mContext.getString(R.string.app_error_level_board_read);
			break;
			
		case APP_ERROR_GROUP_ACCESS:
			errString = mContext.getString(R.string.app_error_group_access);
			break;
			
		case APP_ERROR_NO_MY_CONTENT:
			errString = mContext.getString(R.string.app_error_no_my_content);
			break;
			
		case APP_ERROR_NO_USE_SECRET:
			errString = mContext.getString(R.string.app_error_no_use_secret);
			break;
			
		case APP_ERROR_CONTENT_FILTER:
			errString = mContext.getString(R.string.app_error_content_filter);
			break;
			
		case APP_ERROR_LEVEL_BOARD_COMMENT:
			errString = mContext.getString(R.string.app_error_level_board_comment);
			break;

		case APP_ERROR_NO_EXIST_COMMENT:
			errString = mContext.getString(R.string.app_error_no_exist_comment);
			break;
			
		case APP_ERROR_IS_COMMENT:
			errString = mContext.getString(R.string.app_error_is_comment);
			break;
			
		case APP_ERROR_NO_EXIST_MEMO:
			errString = mContext.getString(R.string.app_error_no_exist_memo);
			break;
			
		case APP_ERROR_USER_NO_EXIST_MEMBER:
			errString = mContext.getString(R.string.app_error_user_no_exist_member);
			break;
			
		case APP_ERROR_USER_INTERCEPT_MEMBER:
			errString = mContext.getString(R.string.app_error_user_intercept_member);
			break;
		// From this case on, the cases are written without blank lines between them but keep the
		// same pattern, one getString call followed by break.
		case APP_ERROR_USER_LEAVE_MEMBER:
			errString = mContext.getString(R.string.app_error_user_leave_member);
			break;	
		case APP_ERROR_NO_FRIEND:
			errString = mContext.getString(R.string.app_error_no_friend);
			break;	
		case APP_ERROR_NO_MY_MEMO:
			errString = mContext.getString(R.string.app_error_no_my_memo);
			break;	
		case APP_ERROR_DELETE_MEMO:
			errString = mContext.getString(R.string.app_error_delete_memo);
			break;	
		case APP_ERROR_SAME_MEMBER:
			errString = mContext.getString(R.string.app_error_same_member);
			break;	
		case APP_ERROR_MY_FRIEND:
			errString = mContext.getString(R.string.app_error_my_friend);
			break;	
		case APP_ERROR_ACCEPT_FRIEND:
			errString = mContext.getString(R.string.app_error_accept_friend);
			break;	
		case APP_ERROR_ACCEPT_WAIT_FRIEND:
			errString = mContext.getString(R.string.app_error_accept_wait_friend);
			break;	
		case APP_ERROR_NO_EXIST_ACCEPT_FRIEND:
			errString = mContext.getString(R.string.app_error_no_exist_accept_friend);
			break;	
		case APP_ERROR_ACCEPT_PASS_FRIEND:
			errString = mContext.getString(R.string.app_error_accept_pass_friend);
			break;	
		case APP_ERROR_ACCEPT_CANCEL_FRIEND:
			errString = mContext.getString(R.string.app_error_accept_cancel_friend);
			break;	
		case APP_ERROR_ACCEPT_NO_WAIT_FRIEND:
			errString = mContext.getString(R.string.app_error_accept_no_wait_friend);
			break;	
		case APP_ERROR_EXIST_SCRAP_CONTENT:
			errString = mContext.getString(R.string.app_error_exist_scrap_content);
			break;	
		case APP_ERROR_LEVEL_BOARD_SCRAP:
			errString = mContext.getString(R.string.app_error_level_board_scrap);
			break;	
		case APP_ERROR_NO_SCRAP_MY_CONTENT:
			errString = mContext.getString(R.string.app_error_no_scrap_my_content);
			break;	
		case APP_ERROR_BOARD_WRITE_PERMISSON:
			errString = mContext.getString(R.string.app_error_board_write_permisson);
			break;	
		case APP_ERROR_BOARD_COMMENT_PERMISSON:
			errString = mContext.getString(R.string.app_error_board_comment_permisson);
			break;	
		case APP_ERROR_COMMENT_EXIST_NOT_DELETE:
			errString = mContext.getString(R.string.app_error_comment_exist_not_delete);
			break;	
		case APP_ERROR_BOARD_WRITE_POOR:
			errString = mContext.getString(R.string.app_error_board_write_poor);
			break;	
		case APP_ERROR_ALREADY_NOGOOD_BOARD:
			errString = mContext.getString(R.string.app_error_already_nogood_booard);
			break;	
		case APP_ERROR_GOOD_OR_NOGOOD_BOARD:
			errString = mContext.getString(R.string.app_error_good_or_nogood_board);
			break;	
		case APP_ERROR_NOGOOD_SUCCESS:
			errString = mContext.getString(R.string.app_error_nogood_success);
			break;	
		case APP_ERROR_NOT_COMMENT:
			errString = mContext.getString(R.string.app_error_not_comment);
			break;	
		case APP_ERROR_REQUEST_NOT_COMMENT:
			errString = mContext.getString(R.string.app_error_request_not_comment);
			break;	
		// For code 169 the resource name has no numeric suffix, while code 170 on the next case
		// uses the one ending in 2.
		case APP_ERROR_REQUEST_SUPPORTERS1:
			errString = mContext.getString(R.string.app_error_request_supporters);
			break;
		case APP_ERROR_REQUEST_SUPPORTERS2:
			errString = mContext.getString(R.string.app_error_request_supporters2);
			break;
		case APP_ERROR_DELETE_CONTENT_NOT_OVER:
			errString = mContext.getString(R.string.app_error_delete_content_not_over);
			break;
		case APP_ERROR_PHOTOBOOK_MONTH_OVER:
			errString = mContext.getString(R.string.app_error_photobook_month_over);
			break;
		case APP_ERROR_PHOTOBOOK_FILE_EMPTY:
			errString = mContext.getString(R.string.app_error_photobook_file_empty);
			break;
		case APP_ERROR_CONSECUTIVELY_NOT_UPLOAD:
			errString = mContext.getString(R.string.app_error_consecutively_not_upload);
			break;
		// This is handled like the error cases, returning a message for code 175 even though the
		// constant's name lacks the ERROR prefix.
		case APP_PHOTOBOOK_ON_THE_ANVIL:
			errString = mContext.getString(R.string.app_photobook_on_the_anvil);
			break;
		case APP_ERROR_CONFIRM_HP:
			errString = mContext.getString(R.string.app_error_confirm_hp);
			break;
		case APP_ERROR_GROWTH_DIARY_FILE_UPDATE_MAX:
			errString = mContext.getString(R.string.app_error_growth_diary_file_update_max);
			break;
		case APP_ERROR_SYSTEM_CHECK:
			errString = mContext.getString(R.string.app_error_system_check);
			break;
		case APP_ERROR_DAY_FRIEND_ACCEPT:
			errString = mContext.getString(R.string.app_error_day_friend_accept);
			break;
		case APP_ERROR_LEVEL:
			errString = mContext.getString(R.string.app_error_level);
			break;
		// Code 181 is the last named case. Any higher value passed in, such as 182, falls to the
		// default branch below.
		case APP_ERROR_AUTO_FRIEND:
			errString = mContext.getString(R.string.app_error_auto_friend);
			break;
			
		// The default branch handles every int without a case. That covers 100, 101, 107 to 110,
		// negative numbers and anything above 181. For example, getError(context, 107) and
		// getError(context, 100) both return the text of R.string.app_error_user_messgae.
		default:
			errString = mContext.getString(R.string.app_error_user_messgae);
			break;

		}

		// The returned text comes from exactly one getString call, the one on the branch that
		// matched errCode.
		return errString;
	}
}
