/*
 * ArrayAdapter that shows ImageAndText items as rows with an avatar, nickname, sex and distance.
 * getView either inflates find_friend_text or reuses a recycled row. It keeps a ViewCache in the
 * row's tag, so each child view is looked up only once. Images go through AsyncImageLoader: a
 * soft-reference cache hit returns the Drawable at once. On a miss, a background thread downloads
 * the image and a Handler passes it back on the calling thread to a callback. That callback finds
 * the row's ImageView in the ListView by its URL tag. Per-row values are held in adapter fields
 * reused across getView calls.
 */
package velbedor.yuyin.personals;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import velbedor.yuyin.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

public class ImageAndTextListAdapter extends ArrayAdapter<User_Search_FriendList.ImageAndText>{

	// list the rows are shown in
	private ListView listView;
	/**
	 * One loader per adapter, so its image cache lasts as long as the adapter does.
	 */
	private AsyncImageLoader asyncImageLoader;
	ImageView imageView;
	TextView sname,sex,distance;
	LayoutInflater inflater;
	ViewCache viewCache;
	User_Search_FriendList.ImageAndText imageAndText;
	ImageView imageViewByTag;// ImageView found by its image URL tag
	String imageUrl ;
	View rowView;
	Drawable cachedImage;
	
	public ImageAndTextListAdapter(Activity activity,List<User_Search_FriendList.ImageAndText> imageAndTexts, ListView listView) {
		// Resource id 0 is passed because getView inflates its own layout and never falls back to
		// ArrayAdapter's default row view.
		super(activity, 0, imageAndTexts);
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader();
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Activity activity = (Activity)getContext();
		// convertView is a row the ListView recycled, or null when a new row must be built.
		rowView = convertView;
		// reuse cached row views
		if (rowView == null) {
			inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(R.layout.find_friend_text, null);
			viewCache = new ViewCache(rowView);
			// Keeping the ViewCache in the tag lets a recycled row return its cached child views
			// instead of searching again with findViewById.
			rowView.setTag(viewCache);
		}else{
			viewCache = (ViewCache) rowView.getTag();
		}
		
		
		imageAndText = getItem(position); 
		
			Log.v("imageUrl", imageUrl+"");
		
		imageView = viewCache.getImageView();  
		// The tag ties this ImageView to a URL; a late image is applied only to a view still
		// carrying that URL, so a row reused for another item is skipped.
		imageView.setTag(imageUrl);  // tag the view with its image URL
		// load the image asynchronously; a cached one is returned at once
		cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback() {  
		       public void imageLoaded(Drawable imageDrawable, String imageUrl) {
		    	   // findViewWithTag searches the ListView's current child views with equals(); a
		    	   // row scrolled away or retagged yields null, and the image is dropped.
		    	   imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);
		          if (imageViewByTag != null) {  
		        	  imageViewByTag.setImageDrawable(imageDrawable);
		          }  
		       }  
		   });  
		 // A null result means the download is in progress, and the callback above fills the view
		 // in later.
		 if (cachedImage == null) {  
			  // placeholder image
			 imageView.setImageResource(R.drawable.icon);  
		 }  
		 else{  
			 imageView.setImageDrawable(cachedImage);  
		 }  
		imageView.setImageResource(R.drawable.tx);
		sname = viewCache.getSname();
		sname.setText(imageAndText.getSname());
		
		sex = viewCache.getSex();
		sex.setText(imageAndText.getSex());
		
		distance = viewCache.getDistance();
		distance.setText(imageAndText.getDistance());
		return rowView;
	}
   // holds the views of a row so they can be reused
	public class ViewCache {
	    private View baseView; 
	    private TextView sname;
		private TextView sex;
		private ImageView imageView; 
		private TextView distance;
	    public ViewCache(View baseView) {  
	        this.baseView = baseView; 
	    }  
	    public TextView getDistance() {  
	        // Each getter looks its view up on first use and keeps it, so later calls on a
	        // recycled row do no search.
	        if (distance == null) {  
	        	distance = (TextView) baseView.findViewById(R.id.find_friend_distance);  
	        }  
	        return distance;  
	    } 
	    
	    public TextView getSex() {  
	        if (sex == null) {  
	            sex = (TextView) baseView.findViewById(R.id.find_friend_sex);  
	        }  
	        return sex;  
	    } 
	    public TextView getSname() {  
	        if (sname == null) {  
	            sname = (TextView) baseView.findViewById(R.id.find_friend_nickname);  
	        }  
	        return sname;  
	    }
	    
	    public ImageView getImageView() {  
	        if (imageView == null) {  
	            imageView = (ImageView) baseView.findViewById(R.id.find_friend_gravatar);  
	        }  
	        return imageView;  
	    }
	}
	
	public static class AsyncImageLoader {
		 
	    /**
	     * SoftReference lets the garbage collector free cached drawables under memory pressure, so
	     * an entry can remain with a cleared referent.
	     */
	    HashMap<String,SoftReference<Drawable>> imageCache = new HashMap<String,SoftReference<Drawable>>(); 	    
	 
	    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) { 	    	
	        if(imageCache.containsKey(imageUrl)) { 	        	
	            SoftReference<Drawable> softReference = imageCache.get(imageUrl); 	            
	            // get() returns null once the drawable has been collected; control then falls
	            // through and downloads it again.
	            Drawable drawable = softReference.get(); 
	            if(drawable != null) { 
	                return drawable; 
	            } 
	        } 
	        // A Handler built here is bound to the calling thread's Looper, so when called from
	        // getView the callback runs on the UI thread, where views may be changed.
	        final Handler handler = new Handler() {  
	            public void handleMessage(Message message) {  
	               imageCallback.imageLoaded((Drawable) message.obj, imageUrl);  
	            }  
	        };  
	        // Every cache miss starts a new thread, so two requests for the same URL before the
	        // first finishes both download it.
	        new Thread() {  
	            public void run() {  
	               Drawable drawable = loadImageFromUrl(imageUrl);  
	               // A failed load stores a reference to null, which reads back as a miss and
	               // triggers another download next time.
	               imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));  
	               Message message = handler.obtainMessage(0, drawable);  
	               handler.sendMessage(message);  
	            } 
	        }.start(); 
	        // Returning null tells the caller to show a placeholder until imageLoaded is called.
	        return null; 
	    } 
	    
	    public static Drawable loadImageFromUrl(String url) {  
	        URL myFileUrl = null;  
	        Drawable drawable = null;
	        InputStream is = null;		
	        try {  
				Log.v("url", url+"");
	            // A malformed URL or an I/O error is printed and leaves is as null.
	            myFileUrl = new URL(url);  
	            is = (InputStream) myFileUrl.getContent(); 
	        } catch (MalformedURLException e) {  
	            e.printStackTrace();  
	        } catch (IOException e) {  
	            e.printStackTrace();  
	        }  
	        // createFromStream decodes the stream into a Drawable, with "src" given as its source
	        // name; it returns null when the data cannot be decoded.
	        drawable = Drawable.createFromStream(is, "src");  
	        return drawable;  
	    } 
	    
	    /**
	     * Implemented by the caller to receive the drawable together with the URL it was loaded
	     * for.
	     */
	    public interface ImageCallback {  
	        public void imageLoaded(Drawable imageDrawable, String imageUrl);  
	    } 

	}
	
}
