/*
 * Handler that hands a downloaded Drawable, carried in message.obj, to the stored ImageCallback
 * together with the URL it was made for. It binds to the creating thread's looper, so imageLoaded
 * runs on that thread.
 */
package velbedor.yuyin.book;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

 class ReserveDetail$AsyncImageLoader$1 extends Handler {

	 final ReserveDetail.AsyncImageLoader loader;
	 private final String imageUrl;
	 private final ReserveDetail.AsyncImageLoader.ImageCallback imageCallback;

	ReserveDetail$AsyncImageLoader$1(final ReserveDetail.AsyncImageLoader loader,
			final ReserveDetail.AsyncImageLoader.ImageCallback imageCallback, final String imageUrl) {

		super();
		this.loader = loader;
		this.imageCallback = imageCallback;
		this.imageUrl = imageUrl;
	
	}

	@Override
	public void handleMessage(Message message) {
		// A null obj reaches the callback as a null drawable.
		this.imageCallback.imageLoaded((Drawable) message.obj, this.imageUrl);
	}
}
