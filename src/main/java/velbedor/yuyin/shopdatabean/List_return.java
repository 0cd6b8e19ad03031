/*
 * Holder for one return entry: shop name, return time and a returned flag, all kept as strings.
 * To_return_resolve builds it with the no-argument constructor and fills it from fields 0 to 2 of
 * each record.
 */
package velbedor.yuyin.shopdatabean;

public class List_return 
{
	private String shopname;
	private String returntime;
	private String hadreturn;
	
	public List_return()
	{
		
	}
	public List_return(String shopname, String returntime, String hadreturn)
	{
		super();
		this.shopname = shopname;
		this.returntime = returntime;
		this.hadreturn = hadreturn;
	}
	
	public String getShopname()
	{
		return shopname;
	}
	public void setShopname(String shopname) 
	{
		this.shopname = shopname;
	}
	public String getReturntime()
	{
		return returntime;
	}
	public void setReturntime(String returntime)
	{
		this.returntime = returntime;
	}
	public String getHadreturn()
	{
		return hadreturn;
	}
	public void setHadreturn(String hadreturn) 
	{
		this.hadreturn = hadreturn;
	}
	
}
