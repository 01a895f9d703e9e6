package com.lorledex.cryingbebe.boards;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.ServerTestSupport;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.server.Comment;
import stubs.server.Post;
import stubs.server.ReplacementServer;

/** Seeds board records on the replacement server and drives the board screens' lists and dialogs. */
final class BoardTestSupport
{
	private BoardTestSupport() {}

	static Post addPost(ReplacementServer server, String boTable, String mbId, String content, String datetime)
	{
		Post post = new Post();
		post.wr_id = server.getStore().nextId("posts");
		post.bo_table = boTable;
		post.mb_id = mbId;
		post.wr_content = content;
		post.wr_subject = content;
		post.wr_datetime = datetime;
		server.getStore().table("posts", Post.class).add(post);
		return post;
	}

	static Comment addComment(ReplacementServer server, Post post, String mbId, String content, String datetime)
	{
		Comment comment = new Comment();
		comment.wr_id = server.getStore().nextId("posts");
		comment.wr_parent = post.wr_id;
		comment.bo_table = post.bo_table;
		comment.mb_id = mbId;
		comment.wr_content = content;
		comment.wr_datetime = datetime;
		server.getStore().table("comments", Comment.class).add(comment);
		return comment;
	}

	static List<Post> posts(ReplacementServer server)
	{
		return server.getStore().table("posts", Post.class);
	}

	static List<Comment> comments(ReplacementServer server)
	{
		return server.getStore().table("comments", Comment.class);
	}

	/** Runs the main looper, its clock moving on (the screens post delayed loads), until the condition holds, at most 30 s. */
	static void waitFor(BooleanSupplier condition)
	{
		ServerTestSupport.waitFor(condition, 50, 30000, () -> "");
	}

	/** The list's own rows, without its header and footer. */
	static ListAdapter rows(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** What the list's scroll listener hears when the user drags the list down to its end. */
	static void scrollToEnd(ListView listView)
	{
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(listView, "mOnScrollListener");
		listener.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		int total = listView.getAdapter().getCount();
		listener.onScroll(listView, Math.max(0, total - 3), 3, total);
	}

	/** A screen's private state the tests wait on (e.g. whether its request is still running). */
	static <T> T field(Object object, String name)
	{
		return ReflectionHelpers.getField(object, name);
	}

	/** The message of the dialog on screen (ExtraCustomDialog), or null. */
	static String dialogMessage()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		if(dialog == null || !dialog.isShowing())
			return null;
		TextView message = dialog.findViewById(R.id.CustomDialog_TextView_Message);
		return message == null ? null : message.getText().toString();
	}

	static void confirmDialog()
	{
		View positive = ShadowDialog.getLatestDialog().findViewById(R.id.CustomDialog_ExtraDrawable_Positive);
		positive.performClick();
	}
}
