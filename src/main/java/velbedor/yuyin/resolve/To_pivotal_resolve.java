/*
 * Turns a server response into a list of List_Shop_Data shop records. The text before the first
 * "#" is kept in sz as a total count. The text after it is split into records on "<body>", and
 * each record into fields on "<br>". Field 6 is a type code that picks one of five builders; each
 * builder copies chosen positions into setters and appends the record to the shared static
 * listVector. Records pile up across calls until setPivotalVector clears them, and getPage reads
 * sz, so getPivotalVector must run before getPage.
 */
package velbedor.yuyin.resolve;

import android.util.Log;

import velbedor.yuyin.shopdatabean.List_Shop_Data;

import java.util.Vector;

public class To_pivotal_resolve
{
	/**
	 * Raw text before the first "#"; getPage parses it as a whole number, so it must be empty or
	 * numeric.
	 */
	public static String sz;
	/**
	 * Shared across calls: getPivotalVector only appends, so callers clear it with
	 * setPivotalVector before a fresh parse.
	 */
	public static Vector<List_Shop_Data> listVector = new Vector<List_Shop_Data>();
	public static Vector<List_Shop_Data> getPivotalVector(String str)
	{
		String[] ss=str.split("#");
		sz=ss[0];
		Log.v("ss====>", ""+ss.length);
		Log.v("sz====>", ""+sz);
		// Needs at least one "#" in str, or ss[1] throws; anything after a second "#" lands in
		// ss[2] and is ignored.
		String[] res=ss[1].split("<body>");
	     for(int j=0;j<res.length;j++)
	     {
	    	 String[] re=res[j].split("<br>");
	    	 // Every record needs at least seven fields for re[6]. A code that matches none of the
	    	 // five branches adds no record.
	    	 if(re[6].equals("01")||re[6].equals("02")||re[6].equals("05")||re[6].equals("14"))
	    	 {
	    		 getRepast(re, listVector);
	    	 }
	    	else if(re[6].equals("03"))
	    	{
	    		getPub(re, listVector);
	    	}
	    	else if(re[6].equals("04")||re[6].equals("06")||re[6].equals("08")||re[6].equals("09")||re[6].equals("10")||re[6].equals("11")||re[6].equals("13")||re[6].equals("97")||re[6].equals("15")||re[6].equals("16"))
	    	{
	    		getHousekeeping(re, listVector);
	    	}
	    	else if(re[6].equals("07"))
	    	{
	    		getHospital(re, listVector);
	    	}
	    	else if(re[6].equals("12"))
	    	{
	    		getwokaokeeping(re, listVector);
	    	}
	    }
	     Log.v("listVector.size()====>", ""+listVector.size());
		// Returns the static vector itself, so the caller's reference sees later appends and
		// clears.
		return listVector;
	}
	//清空中央站的vector
	public static void setPivotalVector()
	{
		listVector.removeAllElements();
	}
	/**
	 * Restaurant-style mapping: positions 0,1,3,6 and 8 to 14 are copied, 2,4,5,7 are dropped, and
	 * anything past 14 is ignored. A shorter array simply leaves the later setters uncalled.
	 */
	public static void getRepast(String[] dat,Vector<List_Shop_Data> listVector)
	{
		List_Shop_Data lsd = new List_Shop_Data();
		for(int l=0;l<dat.length;l++)
        {
       	  if(l==2||l==4||l==5||l==7)
       	  { 	  }
       	  else{
       		  
       		 if(l==3){
       			lsd.setMobile(dat[l]);
		      	}
       		 if(l==0){
		    		 lsd.setId(dat[l]);
				}
		     if(l==1){
				 lsd.setName(dat[l]);
			  }
		    if(l==6){
		    	lsd.setType(dat[l]);
			}
		    if(l==8){
		    	lsd.setDiscount(dat[l]);
			}
		    if(l==9){
		    	lsd.setAdvance_num(dat[l]);
			}
		    if(l==10){
		    	lsd.setCharacteristics(dat[l]);
			}	
		    if(l==11){
		    	lsd.setAddress(dat[l]);
			}	
		    if(l==12){
		    	lsd.setImgurl(dat[l]);
			}
		    if(l==13){
		    	lsd.setRecommendnum(dat[l]);
			}
		    if(l==14){
		    	lsd.setFreedish(dat[l]);
			}
       	  }
		}
	  listVector.add(lsd);
    }
	/**
	 * Like getRepast, but position 8 goes to advance_num and position 9 is reformatted into
	 * room_type. Needs at least ten fields, because dat[9] is read before the loop.
	 */
	public static void getPub(String[] dat,Vector<List_Shop_Data> listVector)
	{
		List_Shop_Data lsd = new List_Shop_Data();
		String dm="";
       		 // One trailing "<bm>" is cut first so it does not become a trailing newline. For
       		 // example "A<bm>B<bm>" becomes "A<bm>B", then "A\nB".
       		 if(dat[9].endsWith("<bm>"))
       		 {
       			 dat[9]=dat[9].substring(0,dat[9].length()-4);
       		 }
       		 dm=dat[9].replace("<bm>","\n");
        for(int j=0;j<dat.length;j++)
        {
      	  if(j==2||j==4||j==5||j==7)
      	  { 	  }
      	  else{
      		  
      		  if(j==3){
    			  lsd.setMobile(dat[j]);
  		      	}
      		 if(j==0){
		    		 lsd.setId(dat[j]);
				}
		     if(j==1){
				 lsd.setName(dat[j]);
			  }
		    if(j==6){
		    	lsd.setType(dat[j]);
			}
		    if(j==8){
		    	lsd.setAdvance_num(dat[j]);
			}
		    if(j==9){
		    	// Uses the reformatted dm rather than the raw dat[9].
		    	lsd.setRoom_type(dm);
			}
		    if(j==10){
		    	lsd.setService(dat[j]);
			}	
		    if(j==11){
		    	lsd.setAddress(dat[j]);
			}	
		    if(j==12){
		    	lsd.setImgurl(dat[j]);
			}
		    if(j==13){
		    	lsd.setRecommendnum(dat[j]);
			}
      	  }
		}
      listVector.add(lsd);
	}
	/**
	 * Positions 8 to 11 map to tag, address, imgurl and recommendnum, with the same skipped
	 * positions as the other builders.
	 */
	public static void getHousekeeping(String[] dat,Vector<List_Shop_Data> listVector)
	{
		List_Shop_Data lsd = new List_Shop_Data();
        for(int h=0;h<dat.length;h++)
        {
      	  if(h==2||h==4||h==5||h==7)
      	  { 	  }
      	  else{	  
     		 if(h==3){
     			lsd.setMobile(dat[h]);
		      	}
     		 if(h==0){
		    		 lsd.setId(dat[h]);
				}
		     if(h==1){
				 lsd.setName(dat[h]);
			  }
		    if(h==6){
		    	lsd.setType(dat[h]);
			}
		    if(h==8){
		    	lsd.setTag(dat[h]);
			}
		    if(h==9){
		    	lsd.setAddress(dat[h]);
			}
		    if(h==10){
		    	lsd.setImgurl(dat[h]);
			}
		    if(h==11){
		    	lsd.setRecommendnum(dat[h]);
			}
      	  }
		}
     listVector.add(lsd);
	}
	/**
	 * Same as getHousekeeping except position 9 is never read, so address, imgurl and recommendnum
	 * come from 10 to 12.
	 */
	public static void getwokaokeeping(String[] dat,Vector<List_Shop_Data> listVector)
	{
		 List_Shop_Data lsd = new List_Shop_Data();
         for(int h=0;h<dat.length;h++)
         {
       	  if(h==2||h==4||h==5||h==7)
       	  { 	  }
       	  else{	  
      		 if(h==3){
      			lsd.setMobile(dat[h]);
		      	}
      		 if(h==0){
		    		 lsd.setId(dat[h]);
				}
		     if(h==1){
				 lsd.setName(dat[h]);
			  }
		    if(h==6){
		    	lsd.setType(dat[h]);
			}
		    if(h==8){
		    	lsd.setTag(dat[h]);
			}
	        if(h==10){
		    	lsd.setAddress(dat[h]);
			}
		    if(h==11){
		    	lsd.setImgurl(dat[h]);
			}
		    if(h==12){
		    	lsd.setRecommendnum(dat[h]);
			}
       	  }
		}
      listVector.add(lsd);
	}
	
	/**
	 * Unlike the other builders, position 7 is kept here as the tag, which shifts address, imgurl
	 * and recommendnum to 8 to 10.
	 */
	public static void getHospital(String[] dat,Vector<List_Shop_Data> listVector)
	{
		 List_Shop_Data lsd = new List_Shop_Data();
          for(int h=0;h<dat.length;h++)
          {
        	  if(h==2||h==4||h==5)
        	  {
        		  
        	  }
        	  else
        	  {
        		 if(h==3){
        				lsd.setMobile(dat[h]);
			      	}
        		 if(h==0){
			    		 lsd.setId(dat[h]);
					}
			     if(h==1){
					 lsd.setName(dat[h]);
				  }
			    if(h==6){
			    	lsd.setType(dat[h]);
				}
			    if(h==7){
			    	lsd.setTag(dat[h]);
				}
		        if(h==8){
			    	lsd.setAddress(dat[h]);
				}
			    if(h==9){
			    	lsd.setImgurl(dat[h]);
				}
			    if(h==10){
			    	lsd.setRecommendnum(dat[h]);
				}
        	  }
          }
      listVector.add(lsd);
	}

	/**
	 * Page count at five records per page, rounded up: "12" gives 12/5+1 = 3, "10" gives 2, an
	 * empty sz gives 1. Needs sz set by getPivotalVector.
	 */
	public static int getPage()
	{
		int page=1;
		if(!sz.equals(""))
		{
			int sumpage=Integer.parseInt(sz);
			if(sumpage%5==0)
			{
				page=sumpage/5;
			}
			else if(sumpage%5>=1)
			{
				page=sumpage/5+1;
			}
		}
		
		return page;
	}
}
