/*
 * Parses an activity list. The text before the first "#" goes to static sz, which every call
 * overwrites. The next part splits on "<body>" into records.
 */
package velbedor.yuyin.resolve;

import velbedor.yuyin.shopdatabean.List_movement_tuisong;

import java.util.Vector;

/**
 * 我的活动的解析
 * 
 */
public class To_movement_tuisong {

	public static String sz = "";
	public static String move_id = "";
	static String move_name = "";
	static String move_discount = "";

	public static Vector<List_movement_tuisong> getListVector(String str) {

		Vector<List_movement_tuisong> vector1 = new Vector<List_movement_tuisong>();

		// Limit -1 keeps an empty part after "#", so "x#" gives sz "x" and an empty Vector.
		String[] data = str.split("#", -1);
		sz = data[0];
		data = data[1].length() == 0 ? new String[0] : data[1].split("<body>");

		for (int l = 0; l < data.length; l++) {

			// Parts 0 to 3 fill id, name, discount and content.
			String[] dat = data[l].split("<br>");

			List_movement_tuisong lsd = new List_movement_tuisong();

			for (int i = 0; i < dat.length; i++) {

				if (i == 0) {
					lsd.setMove_id(dat[i]);
				}
				if (i == 1) {
					lsd.setMove_name(dat[i]);

				}
				if (i == 2) {
					lsd.setMove_discount(dat[i]);

				}
				if (i == 3) {
					lsd.setContent(dat[i]);
				}

			}

			vector1.add(lsd);

		}

		return vector1;

	}

}
