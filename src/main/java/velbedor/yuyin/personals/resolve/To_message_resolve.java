/*
 * Parses a message-list reply into a vector of FriendBean objects, one for each Message element. A
 * Type tag starts each bean and its text goes to IdNumber. The IdNumber, SendName, AcceptName,
 * Time and Info tags then go to Id, UserName, AcceptName, Time and IsLine. The bean is appended
 * when Message closes.
 */
package velbedor.yuyin.personals.resolve;

import velbedor.yuyin.personals.bean.FriendBean;

import java.io.StringReader;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class To_message_resolve {

	public static int a;
	public static int b;
	public static int c;
	public static Vector<FriendBean> getBooks(StringReader input) throws Exception {
		 
		Vector<FriendBean> listVector = new Vector<FriendBean>();
		
		//解析过程中间用的，最后通过set向量交给上一层
		FriendBean friendbean = null;
		
		XmlPullParserFactory factory=XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser=factory.newPullParser();
		parser.setInput(input);
		
		int eventType=parser.getEventType();
		while(eventType!=XmlPullParser.END_DOCUMENT){
			switch(eventType){
			case XmlPullParser.START_DOCUMENT:
				listVector = new Vector<FriendBean>();
				break;
			case XmlPullParser.START_TAG:
				
				// Type has to be the first field tag of each Message, since it creates the bean
				// that the following tags write into.
				if("Type".equals(parser.getName())){
					friendbean=new FriendBean();
					friendbean.setIdNumber(parser.nextText());//用idnumber作为过渡，这里是用来标识头标签
				}
				else if("IdNumber".equals(parser.getName())){
					friendbean.setId(parser.nextText());
				}
				else if("SendName".equals(parser.getName())){
					friendbean.setUserName(parser.nextText());
					
				}
				else if("AcceptName".equals(parser.getName())){
					friendbean.setAcceptName(parser.nextText());
					
				}
				else if("Time".equals(parser.getName())){
					friendbean.setTime(parser.nextText());
					
					
				}
				else if("Info".equals(parser.getName())){
					friendbean.setIsLine(parser.nextText());//用来表示Info信息
					
					
				}
				
				break;
			case XmlPullParser.END_TAG:
				 if("Message".equals(parser.getName())){
					 // Resetting friendbean after each add keeps a later Message's tags from
					 // writing into the bean already stored in the list.
					 listVector.add(friendbean);
					 friendbean=null;				
					}
				
				break;
			}
			eventType=parser.next();
		}
		
		return listVector;
	}
	
	
}
