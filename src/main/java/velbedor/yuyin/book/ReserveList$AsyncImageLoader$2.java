/*
 * Thread that downloads one image through loadImageFromUrl, caches it in the loader's imageCache
 * under its URL, and posts it to the handler as a message with what 0 so the callback runs on the
 * handler's thread.
 */
package velbedor.yuyin.book;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.lang.ref.SoftReference;

class ReserveList$AsyncImageLoader$2 extends Thread {

	 final ReserveList.AsyncImageLoader loader;
	 private final String imageUrl;
	 private final Handler handler;
	
	
	ReserveList$AsyncImageLoader$2(final ReserveList.AsyncImageLoader loader,
			final String imageUrl, final Handler handler) {
	
		super();
	
		this.loader = loader;
	
		this.imageUrl = imageUrl;
	
		this.handler = handler;
	}

	@Override
	public void run() {
		
		try{
		Drawable drawable = ReserveList.AsyncImageLoader.loadImageFromUrl(this.imageUrl);
	
		// A soft reference lets the collector drop the drawable under memory pressure, so a later
		// lookup can find an empty entry.
		this.loader.imageCache.put(this.imageUrl, new SoftReference<>(drawable));
	
		Message message = this.handler.obtainMessage(0, drawable);
	
		this.handler.sendMessage(message);
		
		}catch(Exception e){
			Log.v("wu", "1123");
		}
	}

}
