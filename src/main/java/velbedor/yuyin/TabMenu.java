/*
 * Builds a drop-down pop-up menu whose content is a vertical LinearLayout holding one GridView of
 * icon-and-label cells. The constructor fixes the column count, the grid background resource and
 * the item-click listener, and a MenuBodyAdapter is attached afterwards through SetBodyAdapter.
 * The adapter turns parallel arrays of labels and image resource ids into cells, each a vertical
 * LinearLayout with the image above bold centred text. SetBodySelect highlights one cell by
 * recolouring the grid's current child views, so it only has an effect once the grid has laid out
 * its children.
 */
package velbedor.yuyin;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class TabMenu  extends PopupWindow {//常规下拉菜单类  
	private LinearLayout mLayout;  
	/**
	 * The only child of mLayout; SetBodyAdapter and SetBodySelect both act on it directly.
	 */
	private GridView gvBody;//菜单体
	
	/**
	 *构造方法
	 *@param context ：上下文
	 *@param bodyClick : 菜单体选取数值的监听
	 *@param NumColumns : 菜单体列表的列数
	 *@param background ：菜单体的背景资源id
	 */
	 public TabMenu(Context context, AdapterView.OnItemClickListener bodyClick,
		int NumColumns, int background){
         super(context);  
         
         mLayout = new LinearLayout(context);
         mLayout.setOrientation(LinearLayout.VERTICAL);
         mLayout.setPadding(5, 0, 5, 0);
         // Alpha 0 makes the pop-up's own background fully transparent, so only the grid's
         // background resource is visible.
         ColorDrawable dw = new ColorDrawable(0x00000000);
 		 setBackgroundDrawable(dw);
         
         //菜单体设置  
         gvBody = new GridView(context);  
         gvBody.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,  
         		LayoutParams.WRAP_CONTENT));
         gvBody.setNumColumns(NumColumns);  //设置每行列数  
         // Leftover horizontal space is shared out among the columns, so the cells fill the grid's
         // width.
         gvBody.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);  
         gvBody.setVerticalSpacing(30);   //垂直间隔  
         gvBody.setBackgroundResource(background);
         gvBody.setPadding(0, 15, 0, 15);
         gvBody.setVerticalScrollBarEnabled(false);//关闭滚动条
         //设置居中
         gvBody.setGravity(Gravity.CENTER);
     
         // The listener gets the tapped cell's position, which is also its index into the
         // adapter's texts and resID arrays.
         gvBody.setOnItemClickListener(bodyClick);
                  
         mLayout.addView(gvBody);  
         
         this.setContentView(mLayout);  
         // Wrap content in both directions so the pop-up takes the size of the grid inside it.
         this.setWidth(LayoutParams.WRAP_CONTENT);  
         this.setHeight(LayoutParams.WRAP_CONTENT);  
          
         this.setAnimationStyle(R.style.PopupAnimation);  
         // Focusable lets the pop-up take input focus while it is showing.
         this.setFocusable(true); 
     } 
	 
	 /**
	  * 设置菜单体被选中项的背景
	  * @param index 被选中position
	  * @param colorSelBody 菜单体选中项的背景颜色
	  */
	 public void SetBodySelect(int index, int colorSelBody){
		 // getChildCount counts only the cell views the grid currently holds, so index must name
		 // one of them. With 8 cells and index 2, children 0, 1 and 3 to 7 turn transparent and
		 // child 2 takes colorSelBody.
		 int count = gvBody.getChildCount();
	     for(int i = 0 ; i < count; i ++){
	    	 if(i != index){
	    		 ((LinearLayout)gvBody.getChildAt(i)).setBackgroundColor(Color.TRANSPARENT);	 
	    	 }
	     }
		 
		 ((LinearLayout)gvBody.getChildAt(index)).setBackgroundColor(colorSelBody);
	 }
	 
	 /**
	  * 设置菜单体Adapter
	  * @param bodyAdapter  菜单体Adapter
	  */
	 public void SetBodyAdapter(MenuBodyAdapter bodyAdapter){
		 // Set this before showing the menu; the grid asks the adapter for its cells.
		 gvBody.setAdapter(bodyAdapter);
	 }
	
	 /**
	  * 下拉菜单体内容类
	  *
	  */
	 public static class MenuBodyAdapter extends BaseAdapter {  
	       
		 /**
		  * Text size in scaled pixels and text colour used for every label; neither can be changed
		  * after construction.
		  */
		 private int  fontSize;
		 private int  fontColor;
	     private Context mContext;  
	     /**
	      * Parallel to texts: getCount uses texts.length, so resID needs at least as many entries
	      * or makeMenyBody throws for the extra positions.
	      */
	     private int[]    resID;
	     private String[] texts;  
	      
	     public MenuBodyAdapter(Context context, String[] texts, int[] resID){  
	         mContext = context;  
	         // Opaque mid grey, with each colour channel at 102 out of 255.
	         this.fontColor = Color.argb(255, 102, 102, 102);
	         this.texts = texts;
	         this.fontSize = 13;  
	         this.resID = resID;
	     }  

	     @Override      
	     public int getCount() {      
	         return texts.length;      
	     }      
	     @Override     
	     public Object getItem(int position) {
	    	 // Returns a newly built cell view rather than stored data, so each call creates new
	    	 // views.
	    	 return makeMenyBody(position);       
	     }  

	     @Override      
	     public long getItemId(int position) {
	         // Ids are the positions themselves, matching the position handed to the click
	         // listener.
	         return position;      
	     }     

	     
	     /**
	      * Builds one complete cell from scratch on each call; nothing is cached between calls.
	      */
	     private LinearLayout makeMenyBody(int position) {
	    	 
	    	 LinearLayout result = new LinearLayout(mContext);
	    	 result.setOrientation(LinearLayout.VERTICAL);
	    	 result.setGravity(Gravity.CENTER);
	    	 
	    	 TextView  text = new TextView(mContext); 
	    	 text.setText(texts[position]);      
	         text.setTextSize(fontSize);      
	         text.setTextColor(fontColor);   
	         //设置居中
	         text.setGravity(Gravity.CENTER);
	         TextPaint tp = text.getPaint();  
	         // Bold is faked on the paint rather than by choosing a bold typeface.
	         tp.setFakeBoldText(true); 
	    	 
	    	 ImageView img = new ImageView(mContext);
	    	 // The drawable is set as a background, so it stretches to the view's bounds; with
	    	 // wrap-content sizing the view takes the drawable's intrinsic size.
	    	 img.setBackgroundResource(resID[position]);
	    	 result.addView(img, new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)));
	    	 // The image is added first, so in the vertical layout it sits above the label.
	    	 result.addView(text);
	    	 return result;
	     }
	     
	     @Override     
	     public View getView(int position, View convertView, ViewGroup parent) {      
	    	 // convertView is ignored, so every cell the grid requests is newly built.
	    	 return makeMenyBody(position);
	     } 
	 }  

}
