package com.lorledex.cryingbebe.config;

import com.lorledex.cryingbebe.R;

/**
 * Fixed tables shared by the screens.
 */
public final class Config
{
	public static final class ARRAY
	{
		/**
		 * Board tables; a board is passed between screens as its index here (bo_index), so the
		 * order must not change. Index 0 is the default when no bo_index is given (e.g. the
		 * write button of the community screen). The *_group entries name the community menu's
		 * groups of several boards, so the menu can show their titles.
		 */
		public static final String[] BOARD_LIST = {
			"notice",
			"growth_diary",
			"qna",
			"anonymity",
			"maternity_class",
			"baby_expo",
			"advice",
			"event",
			"experience",
			"event_notes",
			"experience_notes",
			"baby_contest",
			"food_recipe",
			"photobook_notes",
			"insurance_notes",
			"comparison",
			"agonize_list",
			"contents_list",
			"best_contents_list",
			"new_contents_list",
			"same_age_list",
			"my_contents_list",
			"my_comments_list",
			"scrap_list",
			"event_group",
			"fair_mom_class_group",
			"insurance_group",
			"shopping_group",
			"photobook_group"
		};

		/**
		 * Board titles, parallel to BOARD_LIST.
		 */
		public static final int[] BOARD_TITLE = {
			R.string.board_title_notice,
			R.string.board_title_growth_diary,
			R.string.board_title_qna,
			R.string.board_title_anonymity,
			R.string.board_title_maternity_class,
			R.string.board_title_baby_expo,
			R.string.board_title_advice,
			R.string.board_title_event,
			R.string.board_title_experience,
			R.string.board_title_event_notes,
			R.string.board_title_experience_notes,
			R.string.board_title_baby_contest,
			R.string.board_title_food_recipe,
			R.string.board_title_photobook_notes,
			R.string.board_title_insurance_notes,
			R.string.board_title_comparison,
			R.string.board_title_agonize_list,
			R.string.board_title_contents_list,
			R.string.board_title_best_contents_list,
			R.string.board_title_new_contents_list,
			R.string.board_title_same_age_list,
			R.string.board_title_my_contents_list,
			R.string.board_title_my_comments_list,
			R.string.board_title_scrap_list,
			R.string.board_title_event_group,
			R.string.board_title_fair_mom_class_group,
			R.string.board_title_insurance_group,
			R.string.board_title_shopping_group,
			R.string.board_title_photobook_group
		};

		/**
		 * Community menu icons, parallel to BOARD_LIST; ic_group_none hides the icon.
		 */
		public static final int[] GROUP_RES_ICON = {
			R.drawable.ic_group_notice,
			R.drawable.ic_group_growth_diary,
			R.drawable.ic_group_qna,
			R.drawable.ic_group_anonymity,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_advice,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_baby_contest,
			R.drawable.ic_group_food_recipe,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_comparison,
			R.drawable.ic_group_agonize_list,
			R.drawable.ic_group_none,
			R.drawable.ic_group_best_contents_list,
			R.drawable.ic_group_new_contents_list,
			R.drawable.ic_group_same_age_list,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none,
			R.drawable.ic_group_none
		};

		/**
		 * Grow diary kinds, stored as text in the div column: breast feed, diaper, sleep,
		 * vaccination, etc.
		 */
		public static final int[] GROW_DIARY_DIV = {
			R.string.grow_diary_text_breast_feed,
			R.string.grow_diary_text_diaper,
			R.string.grow_diary_text_sleep,
			R.string.grow_diary_text_vaccination,
			R.string.grow_diary_text_etc
		};

		/**
		 * Labels of the nine baby food checkboxes of the breast feed diary, stored as text in the
		 * menu column.
		 */
		public static final int[] BREAST_FEED = {
			R.string.diary_breast_feed_menu_01,
			R.string.diary_breast_feed_menu_02,
			R.string.diary_breast_feed_menu_03,
			R.string.diary_breast_feed_menu_04,
			R.string.diary_breast_feed_menu_05,
			R.string.diary_breast_feed_menu_06,
			R.string.diary_breast_feed_menu_07,
			R.string.diary_breast_feed_menu_08,
			R.string.diary_breast_feed_menu_09
		};
	}

	public static final class PATH
	{
		/**
		 * Host fragments of the app's own sites; a link containing one is opened through the
		 * redirect page with the member session attached.
		 */
		public static final String[] AUTO_LIKN_FILTER = {
			"service-host.example",
			"service.example",
			"app-server.example",
			"appserver.example",
			"app-service.example",
			"app-host.example",
			"app.example",
			"appsite.example",
			"site.example",
			"board-app.example",
			"board-host.example",
			"board.example",
			"momboard.example",
			"community.example",
			"community-site.example",
			"infant-community.example",
			"nursery.example",
			"nursery-app.example",
			"babycare.example",
			"babycare-server.example",
			"babyapp.example",
			"baby-diary.example",
			"memo-service.example",
			"memoservice.example",
			"memo-app.example",
			"photo-service.example",
			"photo-host.example",
			"shop-app.example",
			"terms-site.example",
			"zipsearch.example"
		};
	}
}
