/*
 * Lets the user edit a merchant's details and post the edits to the server as a form. onCreate
 * splits the "collect_s1" extra on "lss", strips the label in front of the full-width colon in
 * each piece, and fills the edit boxes. The submit listener copies the boxes into the activity's
 * String fields, then starts a ThreadRevise whose run calls httpconnection to post them. Those
 * fields are the only link between the click handler and the worker thread, so each must be set
 * before the thread starts. If posting throws, Properties.error is set to 182 and the
 * "com.yuyin.Error" action is fired.
 */
package velbedor.yuyin.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import velbedor.yuyin.R;
import velbedor.yuyin.shopdatabean.MerchantBean;
import velbedor.yuyin.tools.Properties;

import com.mobclick.android.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class ReserveRevise extends Activity{

	EditText et1;
	EditText et2;
	EditText et3;
	EditText et4;
	EditText et5;
	EditText et6;
	EditText et7;
	EditText et8;
	EditText et9;
	EditText et_freedish;
	Button bt1;
	Button bt2;
	TextView tv1;
	TextView tv2;
	TextView tv3;
	TextView tv4;
	EditText et10;
	MerchantBean mb=new MerchantBean();
	String ShopName;
	String City;
	String ShopId;
	String Mobile;
	String Address;
	String Features;
	String Purpose;
	String Price;
	String DiscountContent;
	String Hours;
	String BusInfo;
	String Synopsis;
	String BigClass;
	String DiscountRate;
	String freeDish;

	List<MerchantBean> listudb;
	/**
	 * The "lss"-separated pieces of the merchant record: index 0 is the shop id, index 13 the
	 * synopsis, and the others used here feed the edit boxes.
	 */
	String[] collect1;
	String collect_s;
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.detail_rewrite);
		
		Intent intent = this.getIntent();
		// May be null when the extra is absent; that case is turned into an empty box further
		// down.
		freeDish = intent.getStringExtra("freedish");
		collect_s = intent.getStringExtra("collect_s1");
		// The "collect_s1" extra must be present, and it must split into at least 16 pieces,
		// because index 15 is read below.
		collect1 = collect_s.split("lss"); 
		Log.v("ReserveRevise  name", collect1[1]);
		Button b1=(Button)findViewById(R.id.btn_back);//返回按钮.
		// The back button is hidden, so the screen closes only through the submit or cancel
		// button.
		b1.setVisibility(View.GONE);
		
		et1=(EditText)findViewById(R.id.ed_detail_name);//商家名称
		
		et2=(EditText)findViewById(R.id.ed_detail_discount);//优惠内容
		et4=(EditText)findViewById(R.id.ed_detail_price);//人均消费
		et5=(EditText)findViewById(R.id.ed_detail_application);//适合人群
		et6=(EditText)findViewById(R.id.ed_detail_address);//商家地址.
		et7=(EditText)findViewById(R.id.ed_detail_mobile);// 商家电话
		et8=(EditText)findViewById(R.id.ed_detail_transit);//交通信息
		et9=(EditText)findViewById(R.id.ed_detail_officeHours);//营业时间
		et10=(EditText)findViewById(R.id.ed_detail_characteristics);//商家特点
		et_freedish=(EditText)findViewById(R.id.et_freedish);//商家招牌菜
		bt1=(Button)findViewById(R.id.purpose_butt2);
		bt2=(Button)findViewById(R.id.purpose_edit_butt2);
		// 各字段去掉 "标签：" 前缀后填入输入框.
		et1.setText(collect1[1].replaceAll(".*：", ""));
		// The greedy ".*：" removes everything up to the last full-width colon, so "Name：A：B"
		// becomes "B". A piece whose remaining text is the word "null" gives an empty box.
		if(collect1[2]==null||collect1[2].replaceAll(".*：", "").equals("null")){
			et2.setText("");
		}else{
			et2.setText(collect1[2].replaceAll(".*：", ""));
		}
		if(collect1[3]==null||collect1[3].replaceAll(".*：", "").equals("null")){
			et4.setText("");
		}else{
			et4.setText(collect1[3].replaceAll(".*：", ""));
		}
		if(collect1[4]==null||collect1[4].replaceAll(".*：", "").equals("null")){
			et5.setText("");
		}else{
			et5.setText(collect1[4].replaceAll(".*：", ""));
		}
		if(collect1[8]==null||collect1[8].replaceAll(".*：", "").equals("null")){
			et6.setText("");
		}else{
			et6.setText(collect1[8].replaceAll(".*：", ""));
		}	
		// The phone uses ".{1,4}：" rather than ".*：", so only one to four characters before each
		// colon are removed.
		if(collect1[9]==null||collect1[9].replaceAll(".{1,4}：", "").equals("null")){
			et7.setText("");
		}else{
			et7.setText(collect1[9].replaceAll(".{1,4}：", ""));
		}
		// The trim removes spaces around the transit text, for the "null" check and for the box
		// alike.
		if(collect1[11]==null||collect1[11].replaceAll(".*：", "").trim().equals("null")){
			et8.setText("");
		}else{
			et8.setText(collect1[11].replaceAll(".*：", "").trim());
		}
		// replaceFirst removes only the first label. For example, "Open：10：00" becomes "10：00",
		// where replaceAll would also strip "10：" and leave "00".
		if(collect1[12]==null||collect1[12].replaceFirst(".{1,4}：", "").equals("null")){
			et9.setText("");
		}else{
			et9.setText(collect1[12].replaceFirst(".{1,4}：", ""));
		}
		
		if(freeDish==null){
			et_freedish.setText("");
		}else{
			et_freedish.setText(freeDish);
		}
		// Unlike the other boxes, a "null" value here leaves the box with whatever text the layout
		// gives it.
		String character=collect1[15].replaceAll(".*：", "");
		if(character==null||character.equals("null")){}else{
			et10.setText(character);
		}
		Log.v("ReserveRevise zhekou", collect1[2]);
		
		bt1.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
		// The values sent are read from the boxes when the button is pressed.
		ShopName=et1.getText().toString();
		// City and BigClass come from the global Properties at click time, not from the record.
		City=Properties.city;
		ShopId=collect1[0];
		// Mobile and Address become "" when the box is empty, otherwise the typed text.
		if(et7.getText().toString()!=""&&et7.getText().toString()!=null
				&&!et7.getText().toString().equals("")&&!et7.getText().toString().equals(null)){
			Mobile=et7.getText().toString();
		}else{
			Mobile="";
		}
		if(et6.getText().toString()!=""&&et6.getText().toString()!=null
				&&!et6.getText().toString().equals("")&&!et6.getText().toString().equals(null)){
			Address=et6.getText().toString();
		}else{
			Address="";
		}
		// For the remaining boxes, the typed word "null" is sent as an empty string.
		if(et10.getText().toString()!=null&&!et10.getText().toString().equals("null")){
			Features=et10.getText().toString();
		}else{
			Features="";
		}
		if(et5.getText().toString()!=null&&!et5.getText().toString().equals("null")){
			Purpose=et5.getText().toString();
		}else{
			Purpose="";
		}
		if(et4.getText().toString()!=null&&!et4.getText().toString().equals("null")){
			Price=et4.getText().toString();
		}else{
			Price="";
		}
		if(et2.getText().toString()!=null&&!et2.getText().toString().equals("null")){
			DiscountContent=et2.getText().toString();
		}else{DiscountContent="";}
		if(et9.getText().toString()!= null&& !et9.getText().toString().equals("null")){
		Hours=et9.getText().toString();
		}else{Hours="";}
		if(et8.getText().toString()!= null&& !et8.getText().toString().equals("null")){
		BusInfo=et8.getText().toString();
		}else {BusInfo="";}
		// The synopsis is not shown in any box, so it is sent back unchanged from the record.
		if(collect1[13]!= null&& !collect1[13].equals("null")){
		Synopsis=collect1[13];
		}else {Synopsis="";}
		BigClass=String.valueOf(Properties.type);
		freeDish = et_freedish.getText().toString();
				// The fields are written before start(), so the Java memory model guarantees the
				// worker sees them.
				ThreadRevise th=new ThreadRevise();
				Thread d1=new Thread(th);
				d1.start();
				// The thanks toast and finish run at once, without waiting for the server's reply.
				Toast.makeText(ReserveRevise.this, "谢谢您的参与,您修改的内容已提交!", Toast.LENGTH_LONG).show();
				ReserveRevise.this.finish();
			}
			
		});
		// Cancel closes the screen without sending anything.
		bt2.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				ReserveRevise.this.finish();
			}
		});
	}
	/**
	 * Moves httpconnection, which reports its own failure, off the UI thread.
	 */
	class ThreadRevise implements Runnable{
		 @Override
		 public void run() {
			 try {
				httpconnection();
			} catch (IOException e) {
				e.printStackTrace();
			}
		 }
	}
	 
	 
	/**
	 * Sends all fields as a UTF-8 form. The status code is only logged; an exception opens the
	 * network message.
	 */
	public void httpconnection() throws IOException {
		 
		        try {
		            List<NameValuePair> params = new ArrayList<NameValuePair>();
		            /**
		             * 向请求参数中添加商家信息.
		             */
		            params.add(new BasicNameValuePair("ShopName", ShopName));//商家名称
		            params.add(new BasicNameValuePair("City", City));//城市.
		            params.add(new BasicNameValuePair("ShopId", ShopId));//商家Id.
		            params.add(new BasicNameValuePair("Mobile", Mobile));//商家电话.
		            params.add(new BasicNameValuePair("Address", Address));//商家地址.
		            params.add(new BasicNameValuePair("Features", Features));//商家特点.
		            params.add(new BasicNameValuePair("Purpose", Purpose));//商适合人群.
		            params.add(new BasicNameValuePair("Price", Price));//人均消费.
		            params.add(new BasicNameValuePair("DiscountContent", DiscountContent));//优惠内容.
		            params.add(new BasicNameValuePair("Hours", Hours));//营业时间
		            params.add(new BasicNameValuePair("BusInfo", BusInfo));//交通信息.
		            params.add(new BasicNameValuePair("Synopsis", Synopsis));//商家简介.
		            params.add(new BasicNameValuePair("BigClass", BigClass));//商家类别.
		            // The signature-dish box goes out under the name "Characteristic", while the
		            // merchant-features box goes out as "Features".
		            params.add(new BasicNameValuePair("Characteristic", freeDish));//商家招牌菜.
		            // The form is percent-encoded as UTF-8, so the Chinese text reaches the server
		            // as UTF-8 bytes.
		            HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);//UrlEncodedFormEntity是在HttpPost中发起请求
		            HttpPost httpost = new HttpPost(Properties.getShopAmendUrl());
		            httpost.setEntity(entity);
		            /**
		             * 执行客户端请求,返回HttpResponse服务器的响应类.
		             */
		            DefaultHttpClient client = new DefaultHttpClient();
		            HttpResponse response = client.execute(httpost);
		            Log.i("test", "发送返回值  = " + response.getStatusLine().getStatusCode());
	                response.getStatusLine().getStatusCode();
	        } catch (UnsupportedEncodingException e) {
	            // A failure to build the UTF-8 entity is only printed and does not open the error
	            // screen.
	            e.printStackTrace();
	        } catch (Exception e) {
	            e.printStackTrace();
	            // The screen has closed already; the network message tells that the edits did not arrive.
	            Intent intent = new Intent();
	            intent.setAction("com.yuyin.Error");
	            // The code is stored before the intent is sent so the receiving screen can read
	            // it; Reserve_error shows a network-busy toast for 182 and resets it.
	            Properties.error=182;
	            startActivity(intent);
	        }
	          
	}
	@Override
    protected void onPause() {  
        super.onPause();  
        // Each MobclickAgent call is paired with its counterpart in the matching lifecycle method.
        MobclickAgent.onPause(this);  
    }
	 @Override  
	    protected void onResume() {  
	        super.onResume();  
	        MobclickAgent.onResume(this);  
	    }  
	
}
