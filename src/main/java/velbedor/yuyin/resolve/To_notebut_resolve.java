/*
 * Splits on "#" and fills the id, name, discount and message of one List_butData from parts 0 to
 * 3, returning it alone in a Vector.
 */
package velbedor.yuyin.resolve;

import velbedor.yuyin.shopdatabean.List_butData;

import java.util.Vector;

/**
 * 期盼商家解析
 * 
 */
public class To_notebut_resolve {

	// 解析我期盼的商家
	public static Vector<List_butData> getButVector(String str) {

		Vector<List_butData> lbdVector = new Vector<List_butData>();

		List_butData lbd = new List_butData();
		String[] strBut = str.split("#");

		for (int i = 0; i < strBut.length; i++) {

			if (i == 0) {
				lbd.setId(strBut[i]);
			}

			if (i == 1) {
				lbd.setName(strBut[i]);
			}

			if (i == 2) {
				lbd.setDiscount(strBut[i]);
			}

			if (i == 3) {
				lbd.setMessage(strBut[i]);
			}
		}

		lbdVector.add(lbd);

		return lbdVector;
	}

}
