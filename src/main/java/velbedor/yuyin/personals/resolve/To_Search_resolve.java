/*
 * Parses a search reply into a vector of FriendBean results. It opens a new bean at each IdNumber
 * tag and appends it when a UserList element closes. HeadImag, SName, Sex, Distance and IsLine
 * tags fill the current bean, while the text of an Amount tag is kept in the static field amount
 * rather than in a bean.
 */
package velbedor.yuyin.personals.resolve;

import velbedor.yuyin.personals.bean.FriendBean;

import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class To_Search_resolve {

	public static int a;
	/**
	 * Holds the last Amount text read; being static, it is shared across calls and keeps its old
	 * value when a later reply has no Amount tag.
	 */
	public static String amount;
	public static int b;
	public static int c;
	
	public static Vector<FriendBean> getBooks(StringReader input)
			throws Exception {

		Vector<FriendBean> listVector = new Vector<FriendBean>();

		// 解析过程中间用的，最后通过set向量交给上一层
		FriendBean friendbean = null;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(input);

		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				listVector = new Vector<FriendBean>();
				break;
			case XmlPullParser.START_TAG:

				if ("Amount".equals(parser.getName())) {
					amount=parser.nextText();
					}
				
				
				// IdNumber starts each result, so it has to come before the other field tags of
				// its UserList. A second IdNumber before the end tag replaces the bean, and the
				// first one is not added.
				if ("IdNumber".equals(parser.getName())) {
					friendbean = new FriendBean();
					friendbean.setIdNumber(parser.nextText());
				} else if ("HeadImag".equals(parser.getName())) {
					friendbean.setHeadImag(parser.nextText());

				} else if ("SName".equals(parser.getName())) {
					friendbean.setSName(parser.nextText());

				} else if ("Sex".equals(parser.getName())) {
					friendbean.setSex(parser.nextText());

				} else if ("Distance".equals(parser.getName())) {
					friendbean.setDistance(parser.nextText());

				} else if ("IsLine".equals(parser.getName())) {
					friendbean.setIsLine(parser.nextText());

				}
				
				break;
			case XmlPullParser.END_TAG:
				if ("UserList".equals(parser.getName())) {
					listVector.add(friendbean);
					friendbean = null;
				}

				break;
			}
			eventType = parser.next();
		}

		return listVector;
	}

}
