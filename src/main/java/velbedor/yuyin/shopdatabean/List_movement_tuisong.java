/*
 * Mutable holder for one pushed message: its content text plus an id, name and discount, all as
 * strings. It can be built with all four values at once or empty and then filled through setters;
 * fields that are never set stay null.
 */
package velbedor.yuyin.shopdatabean;

public class List_movement_tuisong 
{
	private String content;
	private String move_id;
	private String move_name;
	private String move_discount;
	
	public List_movement_tuisong()
	{
		
	}
	/**
	 * Arguments are positional Strings in the order content, id, name, discount.
	 */
	public List_movement_tuisong(String content, String move_id,
			String move_name, String move_discount) 
	{
		super();
		this.content = content;
		this.move_id = move_id;
		this.move_name = move_name;
		this.move_discount = move_discount;
	}

	public String getContent()
	{
		return content;
	}
	public void setContent(String content) 
	{
		this.content = content;
	}
	public String getMove_id()
	{
		return move_id;
	}
	public void setMove_id(String move_id) 
	{
		this.move_id = move_id;
	}
	public String getMove_name()
	{
		return move_name;
	}
	public void setMove_name(String move_name) 
	{
		this.move_name = move_name;
	}
	public String getMove_discount() 
	{
		return move_discount;
	}
	public void setMove_discount(String move_discount)
	{
		this.move_discount = move_discount;
	}
	
}
