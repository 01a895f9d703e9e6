/*
 * Holds three booleans, isOnly, isContent and isComment, plus a caName String list; each boolean
 * reads back through an is-prefixed getter.
 */
package com.lorledex.cryingbebe.scheduler.iitem;

import java.util.ArrayList;

public interface IFriendSetItemEx {

	public void setIsOnly(boolean isOnly);

	public void setIsContent(boolean isContent);

	public void setIsComment(boolean isComment);

	public void setCaName(ArrayList<String> caName);

	public boolean isOnly();

	public boolean isContent();

	public boolean isComment();

	public ArrayList<String> getCaName();

}
