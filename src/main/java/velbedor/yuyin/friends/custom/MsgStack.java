/*
 * Keeps message ids most recent first: insertMsg moves an id that is already present to the front
 * instead of adding a duplicate, getMsg peeks at the front and readMsg removes it.
 */
package velbedor.yuyin.friends.custom;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class MsgStack {
	private List<String> msgList;
	
	public MsgStack(){
		msgList = new LinkedList<String>();
	}
	
	public void insertMsg(String id){
		if(msgList.contains(id)){
			msgList.remove(id);
			msgList.add(0, id);
		}else{
			msgList.add(0, id);
		}
	}
	
	public String getMsg(){
		Log.i("list num", String.valueOf(msgList.size()));
		// On an empty list this throws IndexOutOfBoundsException, and so does readMsg, so check
		// isEmpty first.
		return msgList.get(0);
	}
	
	public String readMsg(){
		return msgList.remove(0);
	}
	
	public boolean isEmpty(){
		return msgList.isEmpty();
	}
	
	public void removeMsg(String id){
		if(msgList.contains(id)) msgList.remove(id);
	}
}
