/*
 * Fetches one shop's reviews on a background thread, hands the server's reply to the UI thread
 * through a Handler, and shows the parsed names and texts in an expandable GridView. The first
 * request is tagged "oncreate" and sets up the page. Later pages are tagged "xia" and are started
 * by the scroll listener when the last row comes into view. The worker, the handler and the
 * listeners share the fields str, pagenum, isrun and loadingMore. Leaving with the back button or
 * back key clears isgoon, which stops a late reply from reaching the handler.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import velbedor.yuyin.Main;
import velbedor.yuyin.R;
import velbedor.yuyin.resolve.To_common_resolve;
import velbedor.yuyin.shopdatabean.List_butData;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

/**
 * @function:输出某商家的所有相关查点评的页面
 * */
public class Search_common extends Activity{
	private ProgressBar progressBar;	// 滚动条
	private ProgressBar headerProgress;	// 头部滚动条
	
	ArrayList<HashMap<String, Object>> listItem = null;
	GridView commentGrid;
	public static Search_common sc = null;
	/**
	 * Cleared by the back button and the back key; Search_commonconnection checks it before
	 * posting, so a reply that arrives after the user leaves is dropped.
	 */
	boolean isgoon=true;
	/**
	 * True while a next-page request is in flight; the scroll listener starts no other request
	 * until the handler or loadFailed sets it back to false.
	 */
	boolean isrun=false;
	HandlerCommon common=new HandlerCommon();
	MyAdapter myAapter;
	String[] str;
	Intent intent;
	HashMap<String, Object> map=null;
	String urlName;
	String content = "";
	String name = "";
	String result = null;
	int loaded=0;	// 初始加载提示是否已隐藏
	/**
	 * Compared with To_common_resolve.getPage() to decide whether another page exists; copied into
	 * str[1] before each next-page request.
	 */
	int pagenum=1;	// 显示页码
	int loadingMore=0;	// 是否正在加载下一页
	Dialog noCommentDialog;	// 没有点评信息时弹出对话框
	Button detailBut_myCommon; // 查点评页面-我要点评按钮
	TextView tipView;	// 数据为空时，提示语
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_common);
		sc=this;
		intent=getIntent();
		// str[0]：商家ID；str[1]：页码
		str=intent.getStringArrayExtra("str");
		
		progressBar = (ProgressBar)this.findViewById(R.id.list_pro);
		commentGrid = (GridView)findViewById(R.id.data_listview); // 点评列表-GridView形式
		// 返回按钮监听
		Button back_button = (Button) findViewById(R.id.btn_back);
		back_button.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				isgoon=false;
				Intent intent1 = new Intent(Search_common.this, Main.class);
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // 清除Main之上的Activity
				startActivity(intent1);
				Search_common.this.finish();
			}
		});
		
		// The "oncreate" tag sends the reply to the handler's one-time setup branch rather than
		// the next-page branch.
		Threadsearchcommon searchcommon=new Threadsearchcommon("oncreate");
		new Thread(searchcommon).start();
	}
	
	// 向服务器发送请求 
	public void Search_commonconnection(String sign) throws IOException
	{
		Log.v("Search_common str", str[0]+"/"+str[1]);
		
		// Shop id and page come from str, so the scroll listener and loadFailed steer the request
		// by rewriting str[1]; for example, str {"12","2"} gives "?shopid=12&pagenum=2".
		urlName = Properties.getReviewsQueryUrl() + "?shopid="+str[0]+"&pagenum="+str[1];
		
		Log.v("Search_common id",str[0]);//商家id
		URL realUrl = new URL(urlName);
		URLConnection conn = realUrl.openConnection();
		
		// Each '%' of the UTF-8 percent-encoding becomes 'k' before the value goes into the
		// headcity header; for example, "é" encodes to "%C3%A9" and is sent as "kC3kA9".
		String city = URLEncoder.encode(Properties.city.trim(), "UTF8").replace('%', 'k');
		
		conn.setRequestProperty("accept", "*/*");
		conn.setRequestProperty("connection", "Keep-Alive");
		conn.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
		conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		conn.setRequestProperty("headcity", city);
		conn.setRequestProperty("mobile", Properties.mobile.trim());
        
		conn.connect();
		
		InputStream inputStream = conn.getInputStream();
		DataInputStream dataInput = new DataInputStream(inputStream);
		// readUTF expects a two-byte length prefix followed by modified UTF-8, so the server must
		// frame its whole reply that way, which limits it to 65535 encoded bytes.
		result=dataInput.readUTF();
		Log.v("Search_common result",result);
		
		// This runs on the worker thread, so the result travels as a Message to HandlerCommon,
		// which touches the views on the UI thread.
		if(isgoon)
		{
			Message msg=new Message();
			Bundle bundle=new Bundle();
			bundle.putString("result", result);
			bundle.putString("sign", sign);
			msg.setData(bundle);
			common.sendMessage(msg);
		}
	}
	
	static boolean[] isItemOpend; // 记录当前点评条目是否展开
	
	/**
	 * Allocates a fresh open/closed flag per row and attaches a new adapter, so it must be called
	 * only after listItem is fully built; each call resets every row to collapsed.
	 */
	public void cao()
	{
		int size = listItem.size();
		isItemOpend = new boolean[size];
		
		//获取adapter
		myAapter=new MyAdapter(this);
		//为GridView设置adapter
		commentGrid.setAdapter(myAapter);
	    //为GridView添加监听器
	    commentGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() 
	    {
	        public void onItemClick(android.widget.AdapterView<?> parent,View view, int position, long id)
	        {
	            TextView textView = (TextView) view.findViewById(R.id.adbance_discount);
	            TextView more = (TextView) view.findViewById(R.id.more);
	            
	            // Only rows whose text wraps past six lines react to a tap, toggling between a
	            // 600-line limit with "more" hidden and six lines with "more" shown.
	            if (textView.getLineCount() > 6)
	            {
	            	if (!isItemOpend[position])
	            	{
	            		textView.setMaxLines(600);
	            		more.setVisibility(View.GONE);
	            		isItemOpend[position] = true;
	            	}
	            	else
	            	{
	            		textView.setMaxLines(6);
	            		more.setVisibility(View.VISIBLE);
	            		isItemOpend[position] = false;
	            	}

	            }
	        }
	    });
	}
	
	class HandlerCommon extends Handler
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle bundle=msg.getData();
			String result=bundle.getString("result");
			String sign=bundle.getString("sign");

			listItem=null;
			// Hides the initial spinner and the loading tip on the first reply only; loaded stays
			// 1 afterwards.
			if(loaded == 0)
			{
				headerProgress = (ProgressBar)findViewById(R.id.list_pro1);
				headerProgress.setVisibility(View.GONE);
				tipView = (TextView)findViewById(R.id.tishi); //正在加载提示语
				tipView.setVisibility(View.GONE);
				loaded=1;
			}
			// Set by the scroll listener, so the bottom spinner is hidden only when this reply
			// answers a next-page request.
			if(loadingMore == 1)
			{
				Log.d("rrrrrrrrrrrrrrrrrrrrrrrrr","rrrrrrrrrrrrrrrr");
				progressBar.setVisibility(View.GONE);
				loadingMore=0;
			}
			// A reply of "-1" means the shop has no reviews and leads to the dialog branch below.
			if(!result.equals("-1"))
			{
				listItem=new ArrayList<HashMap<String, Object>>();
				Vector<List_butData> lbdVector=To_common_resolve.getComButVector(result);
				List_butData lbdata=new List_butData();
				
				// Next-page reply: listItem is rebuilt from the parsed vector, cao() installs a
				// new adapter, and isrun is cleared so a later scroll can request the following
				// page.
				if(sign.equals("xia"))
				{	
					Log.v("xia====>", sign+"");
					Log.v("lbdVector====>", lbdVector.size()+"");
					for(int i=0;i<lbdVector.size();i++)
					{
						lbdata=lbdVector.elementAt(i);
						name = lbdata.getName();
						Log.d("333333333333333333",name);
						content = lbdata.getMessage();
						map=new HashMap<String, Object>();
						
						if(content==null || content.equals(""))
						{
							content="";
						}
						map.put("name", name);
						map.put("content", content);
						listItem.add(map);
					}//end for
					Log.v("listItem====>", listItem.size()+"");
				
					cao();
	                myAapter.notifyDataSetChanged();
	                isrun = false;
				}
				else //oncreate
				{
					Log.v("sign====>", sign);//oncreate
					/*** 
					 * 数据第一次显示时所执行的操作-------start
					 **/
					commentGrid = (GridView)findViewById(R.id.data_listview);
					
					// 设置名称
					TextView tvName = (TextView) findViewById(R.id.name);
					tvName.setText("查点评");
					
					detailBut_myCommon = (Button) findViewById(R.id.detailBut_myCommon);
					/***
					 * 点评界面-"我要点评"按钮监听
					 * */
					detailBut_myCommon.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							intent = new Intent(Search_common.this, AddMyCommon.class);
							String id = str[0];
							intent.putExtra("id", id);
							intent.putExtra("str",ReserveDetail.dianping);
							intent.putExtra("type", ReserveDetail.mtyper);
							
							startActivity(intent);
							Search_common.this.finish();
						}
					});
					// Only the first-load branch calls setVector before parsing; the "xia" branch
					// parses without it.
					To_common_resolve.setVector();
					lbdVector=To_common_resolve.getComButVector(result);
					for(int i=0;i<lbdVector.size();i++)
					{
						lbdata=lbdVector.elementAt(i);
						name = lbdata.getName();
						Log.v("===name===>", name+"") ;
						content = lbdata.getMessage() == null ? "" : lbdata.getMessage();
						Log.v("content--->", content.length()+"");
						map=new HashMap<String, Object>();
						
						if(content.equals("") || content==null)
						{
							content="";
						
						}
						map.put("name", name);
						map.put("content", content);
						listItem.add(map);
					}//end for
					
					cao();
					// Registered only in the first-load branch, so exactly one scroll listener
					// drives paging.
					commentGrid.setOnScrollListener(new AbsListView.OnScrollListener(){
						@Override
						public void onScrollStateChanged(AbsListView view,int scrollState) {
							
						}
						@Override                                                                                                                                                             
						public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) 
						{
							Log.v("firstVisibleItem", firstVisibleItem+"");
							Log.v("visibleItemCount", visibleItemCount+"");
							Log.v("totalItemCount", totalItemCount+"");
							Log.v("isrun", isrun+"");
							//当滚动到最后一行且最后一行能够完全显示的时候，计数器加1并开始执行异步任务
							if ((firstVisibleItem + visibleItemCount)==totalItemCount 
									&& isrun==false 
									&& pagenum < To_common_resolve.getPage())
							{
								progressBar.setVisibility(View.VISIBLE);
								loadingMore=1;
								pagenum=pagenum + 1; // 页码加1
								isrun=true;
								// The worker reads the page from str[1], not pagenum, so the two
								// must be kept equal.
								str[1]=String.valueOf(pagenum);
								Log.v("pagenum====>", pagenum+"");
								Threadsearchcommon searchcommon=new Threadsearchcommon("xia");
								new Thread(searchcommon).start();
							}//end if
						}
					});
				}
			}
			else
			{
				// 如果当前信息为空则弹出对话框=================start=================================
		        commentGrid.setVisibility(View.GONE);	// 隐藏底层的GridView  
		        // With no reviews, the grid is hidden and a dialog offers to write the first
		        // review.
		        View dialogView = Search_common.this.getLayoutInflater().inflate(  
	                R.layout.usedialog,null); // 获得dialog的view 
		        noCommentDialog = new Dialog(Search_common.this, R.style.dialog);// 创建Dialog并设置样式主题
		        noCommentDialog.setContentView(dialogView);
		        
		        noCommentDialog.show(); 
		        
		        TextView text = (TextView) dialogView.findViewById(R.id.text);
		        text.setText("该商家暂无点评信息,请您按“我要点评”给该商家进行点评.");
		        text.setTextSize(18);
		        
		        Button back = (Button) dialogView.findViewById(R.id.back);
		        back.setText("我要点评");
		        back.setBackgroundResource(R.drawable.background_button);
		         
		        // 重写dialog上按钮的监听事件
		        back.setOnClickListener(new View.OnClickListener()
				{
		        	public void onClick(View v)
		        	{
		        		// Unlike the page's own "我要点评" button, this intent carries no "str" extra.
		        		intent = new Intent(Search_common.this, AddMyCommon.class);
		        		String id = str[0];
		        		intent.putExtra("id", id);
						intent.putExtra("type", ReserveDetail.mtyper);
						startActivity(intent);      
		        		Search_common.this.finish();
		        		noCommentDialog.dismiss();
		        	}
		        });
		        
		        // A touch outside the dialog cancels it, and the cancel listener finishes the
		        // activity, so closing the dialog also leaves the page.
		        noCommentDialog.setCanceledOnTouchOutside(true);
		        
		        // dialog框被取消之后使Search_common也销毁掉
		        noCommentDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		        {
					public void onCancel(DialogInterface dialog)
					{
						Search_common.this.finish();
					}
		        });
			}
	        //==================end===================================================================
		}//end handleMessage
	}//end HandlerCommon
	//end list数据显示
	
	class MyAdapter extends BaseAdapter
	{ 
	  private LayoutInflater inflater;//动态布局映射 
	  
	  public MyAdapter(Context context)
	  { 
	    this.inflater = LayoutInflater.from(context); 
	  } 
	  @Override 
	  public int getCount() 
	  {  
	    // Reads the activity's current listItem, so the handler must have filled it before the
	    // grid asks for rows.
	    return listItem.size();  
	  }
	  
	  @Override 
	  public Object getItem(int position)
	  {  
	  return null;  
	  }
	  
	  @Override 
	  public long getItemId(int position) 
	  {  
	    return 0;  
	  }
	  
	  @Override 
	  public View getView(final int position, View convertView, ViewGroup parent) 
	  { 
	    // A new row is inflated on every call, and convertView is never reused.
	    convertView = inflater.inflate(R.layout.advance, null); 
	    final TextView adbance_name = (TextView)convertView.findViewById(R.id.adbance_name); 
	    TextView adbance_discount=(TextView)convertView.findViewById(R.id.adbance_discount);
	    TextView more=(TextView)convertView.findViewById(R.id.more);
	    adbance_name.setText((String)listItem.get(position).get("name"));
	    adbance_discount.setText((String)listItem.get(position).get("content")); 
	    
	    // Shows "more" for content longer than 100 characters; this is separate from the six-line
	    // test the click handler uses.
	    if(((String)listItem.get(position).get("content")).length()>100)
	    {
	    	more.setVisibility(View.VISIBLE);
	    }
	    return convertView; 
	  } 
	}//end MyAdapter

	// 线程-查点评
	class Threadsearchcommon implements Runnable
	{
		String sign="";
		public Threadsearchcommon(String sign)
		{
			this.sign=sign;
		}
		/**
		 * An IOException is printed, and the pending load is reset on the UI thread so its
		 * spinner is hidden.
		 */
		public void run()
		{
			// Runs on its own thread; the sign it carries picks which handler branch processes the
			// reply.
			try 
			{
				Search_commonconnection(sign);
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
				// loadFailed touches views, so it is posted to the handler to run on the UI
				// thread.
				common.post(new Runnable()
				{
					public void run()
					{
						loadFailed();
					}
				});
			}
		}
	}
	
	// 请求失败时在UI线程中恢复加载状态
	private void loadFailed()
	{
		// Undoes the next-page step. For example, pagenum rose from 2 to 3 for the request;
		// failure sets it back to 2 with str[1] "2" and clears isrun, so scrolling can retry.
		if(loadingMore == 1)
		{
			progressBar.setVisibility(View.GONE);
			loadingMore=0;
			pagenum=pagenum - 1;
			str[1]=String.valueOf(pagenum);
			isrun=false;
		}
		else if(loaded == 0)
		{
			// A first-load failure only hides the spinner and tip; loaded stays 0 and the grid
			// stays empty.
			findViewById(R.id.list_pro1).setVisibility(View.GONE);
			findViewById(R.id.tishi).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	// 按扭监听
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Cleared before finish so that an in-flight reply is not passed to the handler.
			isgoon=false;
			
			Search_common.this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
