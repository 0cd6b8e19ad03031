/*
 * Parses one merchant's detail record, a string of fields separated by "<br>", into a single
 * List_Data_Detail. getDetailVector splits the string and picks a field layout by the prefix of
 * segment 6, the type code. It then passes the segments and its Vector to one of the layout
 * methods, which maps segment positions to setters and appends its one object. Positions 0, 1, 4
 * and 6 carry id, name, map and type in every layout, and positions 2 and 3 are never read.
 * Position 5 is read only by the type-17 layout.
 */
package velbedor.yuyin.resolve;

import velbedor.yuyin.shopdatabean.List_Data_Detail;

import java.util.Vector;

/**
 * 吃喝商户 详情解析
 */
public class To_detail_resolve {

	/**
	 * Returns a Vector holding exactly one record, because every branch calls a layout method that
	 * appends one object. The input needs at least seven "<br>" segments; with fewer, str[6]
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static Vector<List_Data_Detail> getDetailVector(String demo) {
		Vector<List_Data_Detail> lddv = new Vector<List_Data_Detail>();
		// String.split drops trailing empty segments, so "a<br>b<br><br>" yields two elements. The
		// layout methods then leave fields past the end unset.
		String[] str = demo.split("<br>");

		// The test is by prefix, so a type "0301" also takes the "03" layout. No two listed
		// prefixes overlap, so the order of the tests doesn't change the choice. Any other code,
		// including an empty segment 6, falls to getRepast_Detailed.
		if (str[6].startsWith("03")) {
			getpub_Detail(str, lddv);
		} else if (str[6].startsWith("02")) {
			getRepast_Detailed1(str, lddv);
		} else if (str[6].startsWith("08") ||
				str[6].startsWith("11") ||
				str[6].startsWith("06") ||
				str[6].startsWith("04") ||
				str[6].startsWith("16") ||
				str[6].startsWith("09") ||
				str[6].startsWith("13")||
				str[6].startsWith("15")) {
			getRepast_Detailed02(str, lddv);
		} else if (str[6].startsWith("10")) {
			getRepast_Detailed03(str, lddv);
		} else if (str[6].startsWith("07")) {
			getRepast_Detailed04(str, lddv);
		} else if (str[6].startsWith("05")) {
			getRepast_Detailed05(str, lddv);
		} else if (str[6].startsWith("12")) {
			getRepast_Detailed06(str, lddv);
		} else if (str[6].startsWith("14")) {
			getRepast_Detailed07(str, lddv);
		} else if(str[6].startsWith("17")){
			getRepast_Detailed08(str,lddv);
		} else{
			getRepast_Detailed(str, lddv);
		}
		return lddv;
	}

	/**
	 * 类型 17 的详情字段
	 */
	public static void getRepast_Detailed08(String[] str,	Vector<List_Data_Detail> lddv) {
		// Only this layout reads position 5, as the phone number, and stores it behind a "电话 : "
		// label. It skips 7 and 8, so address and the image, recommend, recommendnum and freedish
		// values come from 9 to 13.
		List_Data_Detail ldd = new List_Data_Detail();
		// Testing each index inside a loop bounded by str.length is the same as reading each
		// position directly. The difference is that a short record sets fewer fields instead of
		// throwing.
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 5) {
					ldd.setDetail_mobile("电话 : " + str[i]);
				}
				if (i == 10) {
					ldd.setImgurl(str[i]);//图片链接
				}
				if (i == 11) {
					ldd.setRecommend(str[i]);
				}
				if (i == 12) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 13) {
					ldd.setFreedish(str[i]);
				}

			}
		}
		lddv.add(ldd);
	}

	/**
	 * 类型 14 的详情字段
	 */
	public static void getRepast_Detailed07(String[] str,
			Vector<List_Data_Detail> lddv) {
		// Reads 7 and 12 to 19 but not 8 to 11, so this layout sets no office hours, price or
		// transit.
		List_Data_Detail ldd = new List_Data_Detail();
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 15) {
					ldd.setDetail_vegetables(str[i]);
				}
				if (i == 12) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 13) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 14) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 7) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 16) {
					ldd.setImgurl(str[i]);
				}
				if (i == 17) {
					ldd.setRecommend(str[i]);
				}
				if (i == 18) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 19) {
					ldd.setFreedish(str[i]);
				}

			}
		}
		lddv.add(ldd);
	}

	/**
	 * 类型 12 的详情字段
	 */
	public static void getRepast_Detailed06(String[] str,
			Vector<List_Data_Detail> lddv) {
		// Office hours come from 8, and the fields run contiguously from 7 to 16.
		List_Data_Detail ldd = new List_Data_Detail();
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 12) {
					ldd.setDetail_vegetables(str[i]);
				}
				if (i == 10) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 11) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 8) {
					ldd.setDetail_officeHours(str[i]);
				}
				if (i == 7) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 13) {
					ldd.setImgurl(str[i]);
				}
				if (i == 14) {
					ldd.setRecommend(str[i]);
				}
				if (i == 15) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 16) {
					ldd.setFreedish(str[i]);
				}

			}
		}
		lddv.add(ldd);
	}

	/**
	 * 类型 05 的详情字段
	 */
	public static void getRepast_Detailed05(String[] str,
			Vector<List_Data_Detail> lddv) {
		// Discount comes from 7 and summary from 8, the reverse of the layouts that start with
		// summary.
		List_Data_Detail ldd = new List_Data_Detail();
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 7) {
					ldd.setDetail_discount(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 10) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 11) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 8) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 12) {
					ldd.setImgurl(str[i]);
				}
				if (i == 13) {
					ldd.setRecommend(str[i]);
				}
				if (i == 14) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 15) {
					ldd.setFreedish(str[i]);
				}

			}
		}
		lddv.add(ldd);
	}

	/**
	 * 类型 02 的详情字段，折扣由第 7、8 段拼接
	 */
	public static void getRepast_Detailed1(String[] str,
			Vector<List_Data_Detail> lddv) {

		// daz and zk hold positions 7 and 8 as the loop passes them. The discount is rewritten on
		// every pass, so the value left is from the last pass: str[7]+str[8] once both are read,
		// e.g. "9折" and "null" give "9折".
		List_Data_Detail ldd = new List_Data_Detail();
		String daz = "";
		String zk = "";
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 7) {
					daz = str[i];
				}
				if (i == 8) {
					zk = str[i];
					// The literal text "null" in position 8 counts as empty, so it is not appended
					// to the discount.
					if (zk.equals("null")) {
						zk = "";
					}
				}
				if (i == 16) {
					ldd.setDetail_vegetables(str[i]);
				}
				if (i == 10) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 11) {
					ldd.setDetail_price(str[i]);
				}
				if (i == 12) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 13) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 14) {
					ldd.setDetail_officeHours(str[i]);
				}
				if (i == 15) {
					ldd.setDetail_transit(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 17) {
					ldd.setImgurl(str[i]);
				}
				if (i == 18) {
					ldd.setRecommend(str[i]);
				}
				if (i == 19) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 20) {
					ldd.setFreedish(str[i]);
				}
				// This also runs on passes before 7 with empty parts, but each later pass
				// overwrites it, so only the final pass decides the stored discount.
				ldd.setDetail_discount(daz+zk);
			}
		}
		lddv.add(ldd);

	}

	/**
	 * 类型 07 的详情字段
	 */
	public static void getRepast_Detailed04(String[] str,
			Vector<List_Data_Detail> lddv) {
		// Price comes from 8, application from 9 and office hours from 10.
		List_Data_Detail ldd = new List_Data_Detail();
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_application(str[i]);
				}
				if (i == 14) {
					ldd.setDetail_vegetables(str[i]);
				}
				if (i == 11) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 8) {
					ldd.setDetail_price(str[i]);
				}
				if (i == 12) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 13) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 10) {
					ldd.setDetail_officeHours(str[i]);
				}
				if (i == 7) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 15) {
					ldd.setImgurl(str[i]);
				}
				if (i == 16) {
					ldd.setRecommend(str[i]);
				}
				if (i == 17) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 18) {
					ldd.setFreedish(str[i]);
				}

			}
		}
		lddv.add(ldd);
	}

	/**
	 * 类型 10 的详情字段
	 */
	public static void getRepast_Detailed03(String[] str,
			Vector<List_Data_Detail> lddv) {
		// Transit comes from 8; this layout sets no office hours, price or discount.
		List_Data_Detail ldd = new List_Data_Detail();
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 12) {
					ldd.setDetail_vegetables(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 10) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 11) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 8) {
					ldd.setDetail_transit(str[i]);
				}
				if (i == 7) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 13) {
					ldd.setImgurl(str[i]);
				}
				if (i == 14) {
					ldd.setRecommend(str[i]);
				}
				if (i == 15) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 16) {
					ldd.setFreedish(str[i]);
				}

			}
		}
		lddv.add(ldd);
	}

	/**
	 * 类型 08 11 06 04 16 09 13 15 的详情字段
	 */
	public static void getRepast_Detailed02(String[] str,
			Vector<List_Data_Detail> lddv) {
		// Used for types 08, 11, 06, 04, 16, 09, 13 and 15. It is the compact layout, filling 7 to
		// 15 with no discount, price or office hours.
		List_Data_Detail ldd = new List_Data_Detail();
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 8) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 10) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 11) {
					ldd.setDetail_vegetables(str[i]);
				}
				if (i == 7) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 12) {
					ldd.setImgurl(str[i]);
				}
				if (i == 13) {
					ldd.setRecommend(str[i]);
				}
				if (i == 14) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 15) {
					ldd.setFreedish(str[i]);
				}

			}
		}
		lddv.add(ldd);
	}

	/**
	 * 其他类型的详情字段
	 */
	public static void getRepast_Detailed(String[] str,
			Vector<List_Data_Detail> lddv) {
		// Fallback for unlisted types and the widest layout: discount at 7 through summary at 16,
		// and image, recommend, recommendnum and freedish at 18 to 21.
		List_Data_Detail ldd = new List_Data_Detail();
		for (int i = 0; i < str.length; i++) {
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 7) {
					ldd.setDetail_discount(str[i]);
				}
				if (i == 8) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_price(str[i]);
				}
				if (i == 10) {
					ldd.setDetail_application(str[i]);
				}
				if (i == 11) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 12) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 13) {
					ldd.setDetail_transit(str[i]);
				}
				if (i == 14) {
					ldd.setDetail_officeHours(str[i]);
				}
				if (i == 15) {
					ldd.setDetail_vegetables(str[i]);
				}
				if (i == 16) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 18) {
					ldd.setImgurl(str[i]);
				}
				if (i == 19) {
					ldd.setRecommend(str[i]);
				}
				if (i == 20) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 21) {
					ldd.setFreedish(str[i]);
				}
			}
		}
		lddv.add(ldd);
	}

	/**
	 * 类型 03 的详情字段，折扣中的 <bm> 换成换行
	 */
	public static void getpub_Detail(String[] str,
			Vector<List_Data_Detail> lddv) {
		List_Data_Detail ldd = new List_Data_Detail();
		for (int i = 0; i < str.length; i++) {
			// The record needs at least eight segments, because str[7] is read on the first pass
			// whatever i is. A type-03 record with seven segments throws
			// ArrayIndexOutOfBoundsException. Each "<bm>" becomes a newline, so "a<bm>b" gives two
			// lines.
			String str6 =str[7].replace("<bm>","\n");
			
			if (i != 2 && i != 3 && i != 5) {
				if (i == 0) {
					ldd.setDetail_id(str[i]);
				}
				if (i == 1) {
					ldd.setDetail_name(str[i]);
				}
				if (i == 4) {
					ldd.setDetail_map(str[i]);
				}
				if (i == 6) {
					ldd.setType(str[i]);
				}
				if (i == 7) {
					ldd.setDetail_discount(str6);
				}
				if (i == 8) {
					ldd.setPub_type(str[i]);
				}
				if (i == 9) {
					ldd.setDetail_advance_num(str[i]);
				}
				if (i == 10) {
					ldd.setDetail_address(str[i]);
				}
				if (i == 11) {
					ldd.setDetail_mobile(str[i]);
				}
				if (i == 12) {
					ldd.setService(str[i]);
				}
				if (i == 13) {
					ldd.setDetail_transit(str[i]);
				}
				if (i == 14) {
					ldd.setSurrounding(str[i]);
				}
				if (i == 15) {
					ldd.setDetail_summary(str[i]);
				}
				if (i == 16) {
					ldd.setImgurl(str[i]);
				}
				if (i == 17) {
					ldd.setRecommend(str[i]);
				}
				if (i == 18) {
					ldd.setRecommendnum(str[i]);
				}
				if (i == 19) {
					ldd.setFreedish(str[i]);
				}
			}
		}
		lddv.add(ldd);
	}
}
