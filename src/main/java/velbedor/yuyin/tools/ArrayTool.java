/*
 * Static regex checks that use String.matches, so the whole string must fit the pattern and a null
 * argument throws.
 */
package velbedor.yuyin.tools;

public class ArrayTool {

	/*
	 * 判断String是否只由汉字、字母或数字组成
	 */
	public static boolean checkString(String num) {
		return num
				.matches("[[\u4E00-\u9FA5]|[a-z]|[A-Z]|[0-9]]+");
	}

	/*
	 * 传入一个String，前提假设都是数字组成
	 */
	public static boolean checkMobile(String num) {
		// Needs eleven digits: a prefix such as 139 or 158 (but not 154), then eight more digits,
		// so 13912345678 passes.
		return num.matches("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
	}
	
	
	/**
	 * Accepts runs of 3, 11 or 12 digits or one of the hyphen layouts; 010-12345678 passes through
	 * the 3-8 form, while 12345 fails.
	 */
	public static boolean isPhoneNO(String mobiles) {
		if(mobiles.matches("\\d{3}"))
			return true;
		if(mobiles.matches("\\d{12}"))
			return true;
		if(mobiles.matches("\\d{11}"))
			return true;
		if(mobiles.matches("\\d{3}-\\d{8}"))
			return true;
		if(mobiles.matches("\\d{4}-\\d{8}"))
			return true;
		if(mobiles.matches("\\d{3}-\\d{3}-\\d{4}"))
			return true;
		if(mobiles.matches("\\d{3}-\\d{8}-\\d{4}-\\d{7}"))
			return true;
		return false;
	}

	/*
	 * 判断是否为一位数字
	 */
	public static boolean zhekou(String str) {
		return str.matches("[0-9]");
	}

}
