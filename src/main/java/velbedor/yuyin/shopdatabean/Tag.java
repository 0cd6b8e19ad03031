/*
 * Holds a tag name, text and href fixed at construction; only text can be read back.
 */
package velbedor.yuyin.shopdatabean;

/**
 * 列表菜单中的一项（区域、菜系、类别……）：标签名、文字和 href 属性。
 */
public class Tag {
	private String name;
	private String text;
	private String href;

	public Tag(String name, String text, String href) {
		super();
		this.name = name;
		this.text = text;
		this.href = href;
	}

	public String getText() {
		return text;
	}
}
