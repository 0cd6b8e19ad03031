/*
 * Splits text on "<body>", keeps the part before any "<" in the first piece as a total count, and
 * reads each later piece as alternating name and message fields separated by "<br>". Each
 * non-empty name becomes one List_butData added to a static vector that setVector empties, and
 * getPage gives pages of 12.
 */
package velbedor.yuyin.resolve;

import android.util.Log;

import velbedor.yuyin.shopdatabean.List_butData;

import java.util.Vector;

public class To_common_resolve {
	public static String sz;
	public static Vector<List_butData> lbdVector=new Vector<List_butData>();
	public static Vector<List_butData> getComButVector(String text){
		
		String[] strBut=text.split("<body>");
		
			if(strBut[0].indexOf("<")!=-1)
			{
				sz=strBut[0].substring(0, strBut[0].indexOf("<"));
			}
			else
			{
				sz=strBut[0];
			}
		
		Log.v("ggggggggg", text);
		for (int i = 1; i < strBut.length; i++) {
			String[] br=strBut[i].split("<br>");
			for (int j = 0; j < br.length; j=j+2) {
				List_butData lbd=new List_butData();
				// An empty field in a name position is skipped together with the slot after it.
				if(!br[j].equals("")){
					// a name without a following message gets an empty message
					if(j+1>=br.length){
						lbd.setName(br[j]);
						lbd.setMessage("");
					}else{
						lbd.setName(br[j]);
						lbd.setMessage(br[j+1]);
					}
					
					lbdVector.add(lbd);
				}
			}					
		}
			
		Log.v(">>>>>>>>>>>>>", lbdVector.size()+"");
		
		return lbdVector;
	}
	/**
	 * sz is only assigned by getComButVector, so that method must run before this one.
	 */
	public static int getPage(){
		int page=1;
		if(!sz.equals("")){
			int sumpage=Integer.parseInt(sz);
			if(sumpage%12==0){
				page=sumpage/12;
			}else if(sumpage%12>=1){
				page=sumpage/12+1;
			}
			
		}
		return page;
	}
	
	public static void setVector(){
		lbdVector.removeAllElements();//清空Vector对象 
	}
}
