/*
 * Splits a "<br>"-delimited string into a total count followed by name, discount and message
 * triples, adding one List_butData per triple to a static vector. The vector keeps its entries
 * until setlbdVector clears it, and getPage turns the saved total into pages of 12.
 */
package velbedor.yuyin.resolve;

import android.util.Log;

import velbedor.yuyin.shopdatabean.List_butData;

import java.util.Vector;

public class To_adbbut_resolve  {
	public static String sz="";
	public static Vector<List_butData> lbdVector= new Vector<List_butData>();
	public static Vector<List_butData> getButVector(String text){
		String[] strBut=text.split("<br>");
		sz=strBut[0];
		Log.v("sz====", ""+sz);
		Log.v("strBut.length", strBut.length+"");
		for(int i=1;i<strBut.length;i=i+3){
			List_butData lbd=new List_butData();
			lbd.setName(strBut[i]);
			lbd.setDiscount(strBut[i+1]);
			lbd.setMessage(strBut[i+2]);
			
			lbdVector.add(lbd);
		}
		return lbdVector;
	}
	public static int getPage(){
		int page=1;
		if(!sz.equals("")){
			int sumpage=Integer.parseInt(sz);
			// Rounds up: a total of 25 gives 25/12+1 = 3 pages and 24 gives 2, while an empty
			// total keeps the default of 1.
			if(sumpage%12==0){
				page=sumpage/12;
			}else if(sumpage%12>=1){
				page=sumpage/12+1;
			}
			
		}
		return page;
	}
	
	public static void setlbdVector(){
		if(lbdVector!=null)
		{
			lbdVector.removeAllElements();
		}
	}
	
}
