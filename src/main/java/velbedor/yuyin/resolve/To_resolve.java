/*
 * Pulls city or district Tag objects out of a response string. getListVector first rewrites "#-1"
 * into a synthetic city element, takes the text after the first "#", and splits it on "|". It
 * passes each piece to xmlPaserCity, which scans for "<city ...>text</city>" pairs and builds
 * Tag(name, text, href) from each.
 */
package velbedor.yuyin.resolve;

import velbedor.yuyin.shopdatabean.Tag;

import java.util.Vector;

public class To_resolve {
/***********************
 * 解析城市数据的位置
 */

	
	
	
	/**
	 * 城区Xml解析
	 */
	public static Vector xmlPaserCity(String cityStr,String bq)
	{	
		String href; 
		String str;
		Vector v=new Vector();
		Tag t;
		
		int start=cityStr.indexOf("<"+bq); 
		int end=cityStr.indexOf("</"+bq); 
		while(start!=-1&&end!=-1&&end>start)
		{	
			href="";
			int end2=(cityStr.indexOf(">"));
			if(end2>(("<"+bq+">").length()))
			{
				// The searches for ">" and "href" run over the whole remaining string, not only
				// from start. The substring skips the six characters "href='" and drops the
				// closing quote: "<city href='A'>B</city>" yields href "A" and text "B".
				int starth=(cityStr.indexOf("href"));
				if(starth!=-1)
					href=(cityStr.substring(starth+6,end2-1));
			}
			str=cityStr.substring(end2+1,end);
			
			t=new Tag(bq,str,href);
			v.addElement(t);
			
			if(end+8>cityStr.length()) break;
			// end+7 steps past "</city>", which is seven characters long for bq "city".
			cityStr=cityStr.substring(end+7);
			start=cityStr.indexOf("<"+bq); 
			end=cityStr.indexOf("</"+bq); 
		}
		return v;
	}
	/**
	 * 返回所有标签集合
	 */
	public static Vector<Tag> getListVector(String str)	
	{
		Vector v = new Vector();
		Vector<Tag> listVector = new Vector<Tag>();
		// Turns the "-1" marker into an element that the loop below parses like any other city.
		str=str.replace("#-1", "#<city href='全部区域'>全部区域</city>|");
		String[] ss=str.split("#");
		String[] ssss=ss[1].split("\\|");
	      for(int j=0;j<ssss.length;j++)
	       {
	    	  Vector dis=xmlPaserCity(ssss[j], "city");
	    	listVector.addAll(dis);
	       }
		return listVector;
	}
}
