/*
 * Provides the choice lists and input checks for editing a profile. Most arrays are the same
 * references as SpinnerData's. Province and city lists are copies with their first entry dropped.
 * Both checks delegate to ArrayTool.
 */
package velbedor.yuyin.personals;

import java.util.Arrays;

import velbedor.yuyin.friends.SpinnerData;
import velbedor.yuyin.tools.ArrayTool;

/**
 * 修改资料用的选项和检查：年、月、日、省份和城市（取自 SpinnerData，但没有“不限”：
 * pandc[i] 是 province[i] 的城市，第 0 项就是城市），交友目的、体型，昵称和手机号的检查。
 */
public class User_Register_tools {

	/** 年份 */
	public static String[] nian = SpinnerData.nian;
	/** 月份 "01"…"12" */
	public static String[] yue = SpinnerData.yue;
	/** 大月 */
	public static String[] ri = SpinnerData.ri;
	/** 小月 */
	public static String[] ri1 = SpinnerData.ri1;
	/** 闰年二月 */
	public static String[] ri2 = SpinnerData.ri2;
	/** 平年二月 */
	public static String[] ri3 = SpinnerData.ri3;

	/** 省份 */
	public static String[] province = Arrays.copyOfRange(SpinnerData.province, 1, SpinnerData.province.length);
	/** 各省的城市，pandc[i] 对应 province[i] */
	public static String[][] pandc = new String[SpinnerData.pandc.length][];
	static {
		// Runs once at class load and copies each row without its first element. For example {X,
		// A, B} becomes {A, B}, while a row of length 1 becomes empty.
		for (int i = 0; i < SpinnerData.pandc.length; i++) {
			pandc[i] = Arrays.copyOfRange(SpinnerData.pandc[i], 1, SpinnerData.pandc[i].length);
		}
	}

	/** 交友目的 */
	public static String[] jyMudi = { "普通朋友", "知心朋友", "恋人", "玩伴", "商务伙伴", "其他" };
	/** 体型 */
	public static String[] tixing1 = { "偏瘦", "匀称", "健壮", "偏胖", "丰满", "其他" };

	/** 昵称是否只由汉字、字母或数字组成 */
	public static boolean checkString(String num) {
		// Delegates to ArrayTool, so the accepted characters are defined there.
		return ArrayTool.checkString(num);
	}

	/** 是否手机号 */
	public static boolean checkMobile(String num) {
		// Delegates to ArrayTool, so the accepted format is defined there.
		return ArrayTool.checkMobile(num);
	}
}
