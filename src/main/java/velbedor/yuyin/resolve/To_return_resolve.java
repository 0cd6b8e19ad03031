/*
 * Splits a response on "<body>" into records and each record on "<br>" into fields. Fields 0, 1
 * and 2 become a List_return's shopname, returntime and hadreturn; any extra fields are ignored.
 * Every record, even an empty one, adds one entry.
 */
package velbedor.yuyin.resolve;

import velbedor.yuyin.shopdatabean.List_return;

import java.util.Vector;

public class To_return_resolve
{
	public static Vector<List_return> getDetailVector(String str)
	{
		Vector<List_return> detailVector = new Vector<List_return>();
		String[] data=str.split("<body>");
		 for(int j=0;j<data.length;j++)
	     {
			 String[] detail=data[j].split("<br>");
			 getReturn_Detailed(detail, detailVector);
	     }
		return detailVector;
	}
	public static void getReturn_Detailed(String[] detail,Vector<List_return> detailVector)
	{
		List_return ldd = new List_return();
	     for(int i=0;i<detail.length;i++)
	     {
	    	 if(i==0)
				{
	    		 ldd.setShopname(detail[i]);
				}
		
			if(i==1)
			{
				ldd.setReturntime(detail[i]);
			}
			if(i==2)
			{
				ldd.setHadreturn(detail[i]);
			}
	     }
	  detailVector.add(ldd);
	}
}
