/*
 * Holds one chat line that cannot be changed: the constructor sets all four values and they are
 * only read afterwards. layoutID tells the list which row layout to inflate for this line.
 */
package velbedor.yuyin.personals;

/**
 * 聊天中的一句话：发送人、时间、内容，以及显示它用的布局（list_say_me_item 或 list_say_he_item）。
 */
public class DetailEntity {
	private String name;
	private String date;
	private String text;
	private int layoutID;

	public DetailEntity(String name, String date, String text, int layoutID) {
		super();
		this.name = name;
		this.date = date;
		this.text = text;
		this.layoutID = layoutID;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getText() {
		return text;
	}

	public int getLayoutID() {
		return layoutID;
	}
}
