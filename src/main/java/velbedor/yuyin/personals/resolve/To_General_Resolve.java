/*
 * Parses a UTF-8 XML stream into a list of FriendBean objects, one for each RESPONSE element, and
 * also copies some values into static arrays and fields of Properties. Tags are matched only while
 * a RESPONSE bean is open. Most copy their text into the bean, while ShopId, ShopName,
 * ShopAddress, Longitude and Latitude go only to Properties. Per-tag counters start at index 0 on
 * each call and fill the Properties arrays in document order across every RESPONSE. Once an array
 * is full, further values for it are dropped there but still stored in the bean for tags that have
 * a bean field.
 */
package velbedor.yuyin.personals.resolve;

import android.util.Log;
import android.util.Xml;

import velbedor.yuyin.personals.bean.FriendBean;
import velbedor.yuyin.tools.Properties;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class To_General_Resolve {
	
	
	public static List<FriendBean> getBooks(InputStream inputStream)
			throws Exception {

		// Stays null until the START_DOCUMENT event, which the parser reports first, so the list
		// exists before any RESPONSE closes.
		List<FriendBean> books = null;

		FriendBean book = null;
		
		// Each counter is the next free index in one Properties array. For example, after three
		// ShopId tags shopIdCounter is 3 and shopid[0..2] hold them. Slots past the count keep
		// whatever earlier calls wrote.
		int shopIdCounter = 0;
		int shopNameCounter = 0;
		int shopAddressCounter = 0;	
		
		int user_id = 0;
		int user_image = 0;
		int user_name = 0;
		int user_sex = 0;
		int user_distance = 0;
		int user_isline = 0;
		
		//新建一个用于处理XML的 解析器
		XmlPullParser parser = Xml.newPullParser();

		// 把需要解析的XML流加载到解析器里面
		parser.setInput(inputStream, "UTF-8");
		
		int eventType = parser.getEventType();
		
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:// 文档开始事件,可以进行数据初始化处理
				books = new ArrayList<FriendBean>(); // 实例化集合类
				break;
			case XmlPullParser.START_TAG:// 标签开始事件,获取XML指定标签的值
				// A new RESPONSE replaces any bean not yet closed, so field tags always go to the
				// latest RESPONSE opened.
				if ("RESPONSE".equals(parser.getName())){ // 判断开始标签元素是否是RESPONSE
					book = new FriendBean(); // 实例化实体类
				}
				// Tags outside any RESPONSE element are skipped, because book is null there.
				if (book != null) {
					if ("rId".equals(parser.getName())) {
						book.setrId(parser.nextText());
					} else if ("RequestCcode".equals(parser.getName()))
					{
						String tt = parser.nextText();
						Log.v("tttttttttt", tt);
						book.setRequestCcode(tt);
					} 
					else if ("IdNumber".equals(parser.getName()))
					{
						String id = parser.nextText();
						// With a 10-slot array, the eleventh IdNumber skips the array and is
						// stored only in the bean.
						if (user_id < Properties.shop_user_id.length) {
							Properties.shop_user_id[user_id] = id;
							user_id ++;
						}
						
						book.setIdNumber(id);
					} 
					else if ("HeadImag".equals(parser.getName()))
					{
						String image = parser.nextText();
						if (user_image < Properties.shop_user_headimag.length) {
							Properties.shop_user_headimag[user_image] = image;
							user_image ++;
						}
						
						book.setHeadImag(image);
					} 
					else if ("Flag".equals(parser.getName()))
					{
						book.setFlag(parser.nextText());
						
					} 
					else if ("NickName".equals(parser.getName()))
					{
						
						book.setNickName(parser.nextText());
					} 
					else if ("Longitude".equals(parser.getName()))
					{
						
						// Coordinates go only to Properties, and a later Longitude tag overwrites
						// an earlier one, so the last one in the stream is kept.
						Properties.f_lon = parser.nextText();
					} 
					else if ("Latitude".equals(parser.getName()))
					{
						
						Properties.f_lat = parser.nextText();
					} 
					
					
					
					
					else if ("SName".equals(parser.getName())) {
						String name = parser.nextText();
						if (user_name < Properties.shop_user_name.length) {
							Properties.shop_user_name[user_name] = name;
							user_name ++;
						}
						book.setSName(name);
					} else if ("Sex".equals(parser.getName())) {
						String sex = parser.nextText();
						if (user_sex < Properties.shop_user_sex.length) {
							Properties.shop_user_sex[user_sex] = sex;
							user_sex ++;
						}
						book.setSex(sex);
					} else if ("Year".equals(parser.getName())) {
						book.setYear(parser.nextText());
					} else if ("Mobile".equals(parser.getName())) {
						book.setMobile(parser.nextText());
					} else if ("Brithday".equals(parser.getName())) {
						book.setBirthday(parser.nextText());
					} else if ("Province".equals(parser.getName())) {
						book.setProvince(parser.nextText());
					} else if ("City".equals(parser.getName())) {
						book.setCity(parser.nextText());
					} else if ("BloodType".equals(parser.getName())) {
						book.setBloodType(parser.nextText());
					} else if ("Professional".equals(parser.getName())) {
						book.setProfessional(parser.nextText());
					} else if ("Objective".equals(parser.getName())) {
						book.setObjective(parser.nextText());
					} else if ("Marriage".equals(parser.getName())) {
						book.setMarriage(parser.nextText());
					} else if ("ShapeType".equals(parser.getName())) {
						book.setShapeType(parser.nextText());
					} else if ("Appearance".equals(parser.getName())) {
						book.setAppearance(parser.nextText());
					} else if ("Enjoy".equals(parser.getName())) {
						book.setEnjoy(parser.nextText());
					} else if ("Character".equals(parser.getName())) {
						book.setCharacter(parser.nextText());
					}
					else if ("Introduction".equals(parser.getName())) {
						book.setIntroduction(parser.nextText());
					} 
					else if ("IsLine".equals(parser.getName())) {
						String isline = parser.nextText();
						if (user_isline < Properties.shop_user_isline.length) {
							Properties.shop_user_isline[user_isline] = isline;
							user_isline++;
						}
						book.setIsLine(isline);
					} 
					else if ("Distance".equals(parser.getName())) {
						String distance = parser.nextText();
						if (user_distance < Properties.shop_user_distance.length) {
							Properties.shop_user_distance[user_distance] = distance;
							user_distance ++;
						}
						book.setDistance(distance);
					} 
					else if ("Sign".equals(parser.getName())) {
						book.setSign(parser.nextText());
					} 
					else if ("Id".equals(parser.getName())) {
						book.setId(parser.nextText());
					} 
					else if ("UserName".equals(parser.getName())) {
						book.setUserName(parser.nextText());
					} 
					else if ("SentTime".equals(parser.getName())) {
						book.setSentTime(parser.nextText());
					} 
					else if ("Content".equals(parser.getName())) {
						book.setContent(parser.nextText());
					} 
					else if ("PassWord".equals(parser.getName())) {
						book.setPassword(parser.nextText());
					} 
					else if ("Balance".equals(parser.getName())) {
						book.setBalance(parser.nextText());
					} 
					
					else if ("ShopId".equals(parser.getName())) {
						String ss = parser.nextText();
						if (shopIdCounter < Properties.shopid.length) {
							Properties.shopid[shopIdCounter] = ss;
							Log.v("Shopid"+shopIdCounter, ss);
							shopIdCounter ++;
						}
					} 
					else if ("ShopName".equals(parser.getName())) {
						String ss = parser.nextText();
						if (shopNameCounter < Properties.shopname.length) {
							Properties.shopname[shopNameCounter] = ss;
							Log.v("ShopName"+shopNameCounter, ss);
							shopNameCounter ++;
						}
					} 
					else if ("ShopAddress".equals(parser.getName())) {
						String ss = parser.nextText();
						if (shopAddressCounter < Properties.shopaddress.length) {
							Properties.shopaddress[shopAddressCounter] = ss;
							Log.v("ShopAddress"+shopAddressCounter, ss);
							shopAddressCounter ++;
						}
					} 
					
				}
				break;
			case XmlPullParser.END_TAG:
				if ("RESPONSE".equals(parser.getName())) {
					// The list keeps a reference to this bean. Clearing book afterwards stops tags
					// between RESPONSE elements from changing a stored entry.
					books.add(book);
					book = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return books;
	}
}
