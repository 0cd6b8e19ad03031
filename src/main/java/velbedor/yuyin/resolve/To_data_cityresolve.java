/*
 * Splits text on "<city>" and wraps each piece in a List_data_City, returning a new vector on
 * every call rather than a shared one.
 */
package velbedor.yuyin.resolve;

import velbedor.yuyin.shopdatabean.List_data_City;

import java.util.Vector;

public class To_data_cityresolve {
	public static Vector<List_data_City> getListVector(String text){
		Vector<List_data_City> listVector=new Vector<List_data_City>();			
			String ss[]=text.split("<city>");
			for (int k = 0; k < ss.length; k++) {
				List_data_City ldc=new List_data_City();
				ldc.setCity(ss[k]);					
				listVector.add(ldc);
			}			
		
		return listVector;
	}
}
