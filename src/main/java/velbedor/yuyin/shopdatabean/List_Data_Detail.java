/*
 * Mutable bean of 24 string fields describing one shop in detail, filled either through the
 * all-arguments constructor or through the no-argument constructor plus setters. No field is
 * checked or converted, and any field that is not set stays null.
 */
package velbedor.yuyin.shopdatabean;

public class List_Data_Detail 
{
	/**
	 * Every value, including ids, prices and counts, is kept as raw text.
	 */
	private String detail_id;
	private String detail_name;
	private String detail_map;
	private String detail_discount;
	private String detail_drinks;
	private String detail_advance_num;
	private String detail_price;
	private String detail_application;
	private String detail_address;
	private String detail_mobile;
	private String detail_transit;
	private String detail_officeHours;
	private String detail_vegetables;
	/**
	 * detail_recommend, recommend and recommendnum are three separate fields; setting one does not
	 * touch the others.
	 */
	private String detail_recommend;
	private String detail_summary;
	/**
	 * room_type, pub_type, service, surrounding, type, imgurl, recommend, recommendnum and
	 * freedish have no detail_ prefix, so their accessors drop it too.
	 */
	private String room_type;
	private String pub_type;
	private String service;	
	private String surrounding;
	private String type;
	private String imgurl;
	private String recommend;
	private String recommendnum;
	private String freedish;
	
	/**
	 * Leaves all 24 fields null until setters are called.
	 */
	public List_Data_Detail()
	{
		
	}
	/**
	 * All 24 parameters are Strings taken by position, so a swapped pair compiles and silently
	 * stores values in the wrong fields. Each parameter is assigned to the field of the same name.
	 */
	public List_Data_Detail(String detail_id, String detail_name,
			String detail_map, String detail_discount, String detail_drinks,
			String detail_advance_num, String detail_price,
			String detail_application, String detail_address,
			String detail_mobile, String detail_transit,
			String detail_officeHours, String detail_vegetables,
			String detail_recommend, String detail_summary,
			String room_type, String pub_type, String service, String surrounding,String type,
			String imgurl, String recommend, String recommendnum, String freedish
		) 
	{
		// Only calls Object's constructor.
		super();
		this.detail_id = detail_id;
		this.detail_name = detail_name;
		this.detail_map = detail_map;
		this.detail_discount = detail_discount;
		this.detail_drinks = detail_drinks;
		this.detail_advance_num = detail_advance_num;
		this.detail_price = detail_price;
		this.detail_application = detail_application;
		this.detail_address = detail_address;
		this.detail_mobile = detail_mobile;
		this.detail_transit = detail_transit;
		this.detail_officeHours = detail_officeHours;
		this.detail_vegetables = detail_vegetables;
		this.detail_recommend = detail_recommend;
		this.detail_summary = detail_summary;
		this.room_type = room_type;
		this.pub_type = pub_type;
		this.service = service;
		this.surrounding = surrounding;
		this.type=type;
		this.imgurl=imgurl;
		this.recommend = recommend;
		this.recommendnum = recommendnum;
		this.freedish = freedish;
	}
	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getSurrounding()
	{
		return surrounding;
	}
	public void setSurrounding(String surrounding)
	{
		this.surrounding = surrounding;
	}
	public String getService()
	{
		return service;
	}
	public void setService(String service) 
	{
		this.service = service;
	}
	public String getPub_type() 
	{
		return pub_type;
	}
	public void setPub_type(String pub_type) 
	{
		this.pub_type = pub_type;
	}
	public String getRoom_type()
	{
		return room_type;
	}
	/**
	 * Stores its argument unchanged, even though the parameter is named dm rather than room_type.
	 */
	public void setRoom_type(String dm)
	{
		this.room_type = dm;
	}
	public String getDetail_map() 
	{
		return detail_map;
	}
	public void setDetail_map(String detail_map) 
	{
		this.detail_map = detail_map;
	}
	public String getDetail_id() 
	{
		return detail_id;
	}
	public void setDetail_id(String detail_id) 
	{
		this.detail_id = detail_id;
	}
	public String getDetail_name() 
	{
		return detail_name;
	}
	public void setDetail_name(String detail_name)
	{
		this.detail_name = detail_name;
	}
	public String getDetail_discount()
	{
		return detail_discount;
	}
	public void setDetail_discount(String detail_discount) 
	{
		this.detail_discount = detail_discount;
	}
	public String getDetail_drinks()
	{
		return detail_drinks;
	}
	public void setDetail_drinks(String detail_drinks) 
	{
		this.detail_drinks = detail_drinks;
	}
	public String getDetail_advance_num()
	{
		return detail_advance_num;
	}
	public void setDetail_advance_num(String detail_advance_num)
	{
		this.detail_advance_num = detail_advance_num;
	}
	public String getDetail_price() 
	{
		return detail_price;
	}
	public void setDetail_price(String detail_price) 
	{
		this.detail_price = detail_price;
	}
	public String getDetail_application() 
	{
		return detail_application;
	}
	public void setDetail_application(String detail_application)
	{
		this.detail_application = detail_application;
	}
	public String getDetail_address() 
	{
		return detail_address;
	}
	public void setDetail_address(String detail_address) 
	{
		this.detail_address = detail_address;
	}
	public String getDetail_mobile() 
	{
		return detail_mobile;
	}
	public void setDetail_mobile(String detail_mobile)
	{
		this.detail_mobile = detail_mobile;
	}
	public String getDetail_transit() 
	{
		return detail_transit;
	}
	public void setDetail_transit(String detail_transit)
	{
		this.detail_transit = detail_transit;
	}
	public String getDetail_officeHours() 
	{
		return detail_officeHours;
	}
	public void setDetail_officeHours(String detail_officeHours) 
	{
		this.detail_officeHours = detail_officeHours;
	}
	public String getDetail_vegetables() 
	{
		return detail_vegetables;
	}
	public void setDetail_vegetables(String detail_vegetables)
	{
		this.detail_vegetables = detail_vegetables;
	}
	public String getDetail_recommend()
	{
		return detail_recommend;
	}
	public void setDetail_recommend(String detail_recommend) 
	{
		this.detail_recommend = detail_recommend;
	}
	public String getDetail_summary()
	{
		return detail_summary;
	}
	public void setDetail_summary(String detail_summary) 
	{
		this.detail_summary = detail_summary;
	}
	
	
	/**
	 * imgurl, recommend, recommendnum and freedish are plain getters and setters with no
	 * formatting.
	 */
	public String getImgurl()
	{
		return imgurl;
	}
	public void setImgurl(String imgurl)
	{
		this.imgurl = imgurl;
	}
	public String getRecommend()
	{
		return recommend;
	}
	public void setRecommend(String recommend) 
	{
		this.recommend = recommend;
	}
	public String getRecommendnum()
	{
		return recommendnum;
	}
	public void setRecommendnum(String recommendnum) 
	{
		this.recommendnum = recommendnum;
	}
	public String getFreedish() 
	{
		return freedish;
	}
	public void setFreedish(String freedish)
	{
		this.freedish = freedish;
	}
	
}
