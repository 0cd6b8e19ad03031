/*
 * Keeps at most 20 recent contacts, newest first, in one static list that every instance shares;
 * inserting a contact whose id is already listed moves it to the front instead of adding it again.
 */
package velbedor.yuyin.friends.custom;

import velbedor.yuyin.friends.beans.FriendsBean;

import java.util.LinkedList;
import java.util.List;

public class RecentContactsListStack {
	private static List<FriendsBean> list = new LinkedList<FriendsBean>();

	public void insertFriendBean(FriendsBean friendsBean) {
		int index;
		if ((index = contains(friendsBean)) != -1) {
			list.remove(index);
			list.add(0, friendsBean);
		} else {
			list.add(0, friendsBean);
		}
		// Trims from the tail, so the oldest entries are the ones dropped.
		limtListNum(20);
	}
	
	//若包含，则返回索引，若不包含，则返回 -1
	private int contains(FriendsBean friendsBean) {
		String id = friendsBean.getId();
		for (FriendsBean fb : list) {
			if (fb.getId().equals(id)) {
				return list.indexOf(fb);
			}
		}
		
		return -1;
	}
	
	private void limtListNum(int max) {
		while (list.size() > max) {
			list.remove(list.size() - 1);
		}
	}

	public List<FriendsBean> getList() {
		// Returns the shared list itself, not a copy.
		return list;
	}

}
