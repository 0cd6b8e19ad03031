/*
 * Parses a response of the form count#…#records into List_Shop_Data entries added to a static
 * vector. The records part is split on "<body>" and each record on "<br>", and field 6 is a type
 * code that picks which mapper reads the other positions. The vector keeps growing across calls
 * until setListVector clears it, and getpage turns the saved count into pages of 5.
 */
package velbedor.yuyin.resolve;

import android.util.Log;

import velbedor.yuyin.shopdatabean.List_Shop_Data;

import java.util.Vector;

public class To_data_resolve {
	/**
	 * Total record count taken from the first "#" field and read by getpage; it stays empty until
	 * getListVector runs.
	 */
	public static String sz="";
	public static String type="";
	public static Vector<List_Shop_Data> listVector=new Vector<List_Shop_Data>();
	
	public static Vector<List_Shop_Data> getListVector(String text){
		
		// The text needs at least three "#" fields; the second one is never read.
		String ss[]=text.split("#");
		sz=ss[0];
		Log.d("3333333333333333333",sz);
		String result=ss[2];
		Log.v("result===>",result+"");
		// "-1" in the third field means there are no records, so the vector is returned unchanged.
		if(!result.equals("-1")){
			String data[]=result.split("<body>");
			
			for (int k = 0; k < data.length; k++) {				
				String dat[]=data[k].split("<br>");
				// Every record needs at least seven "<br>" fields, and a code that matches none of
				// the branches below adds nothing.
				type=dat[6];
				if(dat[6].equals("01")||dat[6].equals("02")){
					getRepast1( dat, listVector);
				}
				if(dat[6].equals("12")||dat[6].equals("05")||dat[6].equals("14")){
					getRepast(dat, listVector);
				}
				if(dat[6].equals("03")){
					getPub(dat, listVector);
				}
				if(dat[6].equals("04")||dat[6].equals("06")||dat[6].equals("08")||dat[6].equals("09")
						||dat[6].equals("10")||dat[6].equals("11")||dat[6].equals("13")||dat[6].equals("15")
						||dat[6].equals("16")){
					getHousekeeping(dat, listVector);
				}
				
				if(dat[6].equals("07")){
					getHospital(dat, listVector);
				}
			}
		}
		
		
		return listVector;
		
	}
	
	/**
	 * For codes 01 and 02, positions 0, 1, 3 and 6 become id, name, mobile and type, and positions
	 * 8 to 14 become discount, advance count, characteristics, address, image URL, recommend count
	 * and free dish.
	 */
	public static void getRepast1(String[] dat, Vector<List_Shop_Data> listVector){
		List_Shop_Data lsd=new List_Shop_Data();
			for (int l = 0; l < dat.length; l++) {
				
				
				// Positions 2, 4, 5 and 7 are never stored; positions past the last handled one
				// are ignored, and missing positions leave their fields unset.
				if (l != 2&&l != 4&&l != 5&&l != 7) {

					
					if (l == 0) {
						lsd.setId(dat[l]);
					}
					if (l == 1) {
						lsd.setName(dat[l]);
					}
					if (l == 3) {
						lsd.setMobile(dat[l]);
					}
					
					if (l == 6) {
						lsd.setType(dat[l]);
					}
					if (l == 8) {
						lsd.setDiscount(dat[l]);
					}

					if (l == 9) {
						lsd.setAdvance_num(dat[l]);
					}
					if (l == 10) {
						lsd.setCharacteristics(dat[l]);
					}
					if (l == 11) {
						lsd.setAddress(dat[l]);
					}
					if (l == 12) {
						lsd.setImgurl(dat[l]);
					}
					if (l == 13) {
						lsd.setRecommendnum(dat[l]);
					}
					if (l == 14) {
						lsd.setFreedish(dat[l]);
					}
					
				}
				
				}
			listVector.add(lsd);
		
		
	}
	
	
	
	/**
	 * For codes 12, 05 and 14, the mapping matches getRepast1 up to position 9 but has no
	 * characteristics field, so address, image URL and recommend count sit at 10 to 12 and
	 * position 13 goes to setJuli.
	 */
	public static void getRepast(String[] dat, Vector<List_Shop_Data> listVector){
		List_Shop_Data lsd=new List_Shop_Data();
			for (int l = 0; l < dat.length; l++) {
				
				
				if (l != 2&&l != 4&&l != 5&&l != 7) {

					
					if (l == 0) {
						lsd.setId(dat[l]);
					}
					if (l == 1) {
						lsd.setName(dat[l]);
					}
					if (l == 3) {
						lsd.setMobile(dat[l]);
					}
					
					if (l == 6) {
						lsd.setType(dat[l]);
					}
					if (l == 8) {
						lsd.setDiscount(dat[l]);
					}

					if (l == 9) {
						lsd.setAdvance_num(dat[l]);
					}
					if (l == 10) {
						lsd.setAddress(dat[l]);
					}
					if (l == 11) {
						lsd.setImgurl(dat[l]);
					}
					if (l == 12) {
						lsd.setRecommendnum(dat[l]);
					}
					if (l == 13) {
						lsd.setJuli(dat[l]);
					}
					
					
				}
				
				}
			listVector.add(lsd);
		
		
	}
	
	/**
	 * For code 03, positions 8 to 14 become advance count, room type, service, address, image URL,
	 * recommend count and setJuli.
	 */
	public static void getPub(String[] dat, Vector<List_Shop_Data> listVector){
		List_Shop_Data lsd=new List_Shop_Data();
			for (int j = 0; j < dat.length; j++) {
				
				if (j != 2&&j != 4&&j != 5&&j != 7) {

					
					

					if (j == 6) {
						lsd.setType(dat[j]);
					}
					if (j == 3) {
						lsd.setMobile(dat[j]);
					}
					if (j == 0) {
						lsd.setId(dat[j]);
					}
					if (j == 1) {
						lsd.setName(dat[j]);// 名字
					}

					if (j == 8) {
						lsd.setAdvance_num(dat[j]);
					}

					if (j == 9) {
						lsd.setRoom_type(dat[j]);
					}

					if (j == 10) {
						lsd.setService(dat[j]);
					}
					if (j == 11) {
						lsd.setAddress(dat[j]);
					}
					if (j == 12) {
						lsd.setImgurl(dat[j]);
					}
					if (j == 13) {
						lsd.setRecommendnum(dat[j]);
					}
					if (j == 14) {
						lsd.setJuli(dat[j]);
					}

				}
			}
			listVector.add(lsd);		
	}

	
	/**
	 * Covers nine codes and has no discount, so position 8 is a tag and positions 9 to 12 are
	 * address, image URL, recommend count and setJuli.
	 */
	public static void getHousekeeping(String[] dat, Vector<List_Shop_Data> listVector){
		List_Shop_Data lsd=new List_Shop_Data();
			for (int h = 0; h < dat.length; h++) {
				
				if (h != 2&&h != 4&&h != 5&&h != 7) {

					
					

					if (h == 6) {
						lsd.setType(dat[h]);
					}
					if (h == 3) {
						lsd.setMobile(dat[h]);
					}
					if (h == 0) {
						lsd.setId(dat[h]);
					}
					if (h == 1) {
						lsd.setName(dat[h]);// 名字
					}


					if (h == 8) {
						lsd.setTag(dat[h]);
					}
					if (h == 9) {
						lsd.setAddress(dat[h]);
					}
					if (h == 10) {
						lsd.setImgurl(dat[h]);
					}
					if (h == 11) {
						lsd.setRecommendnum(dat[h]);
					}

					if (h == 12) {
						lsd.setJuli(dat[h]);
					}

					
				}
				}
			listVector.add(lsd);
		
		
	}
	
	/**
	 * For code 07, position 7 is kept as the tag, which shifts address, image URL, recommend count
	 * and setJuli to positions 8 to 11; each stored field is also logged.
	 */
	public static void getHospital(String[] dat, Vector<List_Shop_Data> listVector){
		List_Shop_Data lsd=new List_Shop_Data();
			for (int h = 0; h < dat.length; h++) {
				
				if (h != 2&&h != 4&&h != 5) {

					
					

					if (h == 6) {
						lsd.setType(dat[h]);
					}
					if (h == 3) {
						lsd.setMobile(dat[h]);
					}
					if (h == 0) {
						lsd.setId(dat[h]);
					}
					if (h == 1) {
						lsd.setName(dat[h]);// 名字
					}

					if (h == 7) {
						lsd.setTag(dat[h]);
					}
					if (h == 8) {
						lsd.setAddress(dat[h]);
					}
					if (h == 9) {
						lsd.setImgurl(dat[h]);
					}
					if (h == 10) {
						lsd.setRecommendnum(dat[h]);
					}

					if (h == 11) {
						lsd.setJuli(dat[h]);
					}
					Log.e("解析的", dat[h]+"");
					
				}
				}
			listVector.add(lsd);
		
		
	}
	
	/**
	 * Call this before loading a new list, because getListVector only appends.
	 */
	public static void setListVector(){
		if(listVector!=null)
		{
			listVector.removeAllElements();
		}
	}

	public static int getpage() {
		int page = 1;
		if (!sz.equals("")) {
			int sumpage = Integer.parseInt(sz);
			// Rounds up to pages of 5: a count of 11 gives 11/5+1 = 3 and 10 gives 2, while an
			// empty count keeps 1.
			if (sumpage % 5 == 0) {
				page = sumpage / 5;
			} else if (sumpage % 5 >= 1) {
				page = sumpage / 5 + 1;
			}
		}
		return page;
	}
}
