/*
 * Turns an XML friend-list reply into a vector of FriendBean entries, one for each OnLineUser or
 * UserList element. Opening a FriendList, StrangerList or BackList element sets a group code, and
 * each later entry records it in Id, while id2 records which element produced the entry. SName,
 * IdNumber, HeadImag and Distance children fill the entry, which is appended when its element
 * closes.
 */
package velbedor.yuyin.personals.resolve;

import velbedor.yuyin.personals.bean.FriendBean;

import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class To_FriendList_resolve {
	public static int a;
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
		// Group code carried across elements: empty before any group opens, then "1", "2" or "3"
		// for the last group opened. It is not reset when a group closes.
		String id = "";
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				listVector = new Vector<FriendBean>();
				break;
			case XmlPullParser.START_TAG:

				if ("FriendList".equals(parser.getName())) {
					id = "1";
				}
				else if ("StrangerList".equals(parser.getName())) {

					id = "2";
				}
				else if ("BackList".equals(parser.getName())) {

					id = "3";
				}
				else if ("OnLineUser".equals(parser.getName())) {
					// The field tags below write into this bean, so they are expected inside an
					// entry; between entries friendbean is null.
					friendbean = new FriendBean();
					friendbean.setId(id);
					friendbean.setId2("1");
				}
				else if ("UserList".equals(parser.getName())) {
					friendbean = new FriendBean();
					friendbean.setId(id);
					friendbean.setId2("2");
				}
				else if ("SName".equals(parser.getName())) {
					friendbean.setSName(parser.nextText());

				}
				else if ("IdNumber".equals(parser.getName())) {
					friendbean.setIdNumber(parser.nextText());

				}
				else if ("HeadImag".equals(parser.getName())) {
					friendbean.setHeadImag(parser.nextText());

				}
				else if ("Distance".equals(parser.getName())) {
					friendbean.setDistance(parser.nextText());

				}

				break;
			case XmlPullParser.END_TAG:
				if ("UserList".equals(parser.getName())) {
					listVector.add(friendbean);
					friendbean = null;
				}
				else if ("OnLineUser".equals(parser.getName())) {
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
