/*
 * Holds a shop id and an image address, which can be read back only as the one "lss"-joined string
 * from toString; an unset field prints as "null".
 */
package velbedor.yuyin.shopdatabean;

/**
 * 列表中一个商家的编号和图片地址，供详情页翻看。
 */
public class CanShu_Bean {
	private String id;
	private String imgurl;

	public CanShu_Bean() {
		super();
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	/**
	 * id lss imgurl（ReserveDetail 按 "lss" 拆开，[0] 编号，[1] 图片地址）。
	 */
	@Override
	public String toString() {
		return id + "lss" + imgurl;
	}
}
