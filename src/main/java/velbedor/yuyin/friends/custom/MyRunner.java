/*
 * Sends one JSON request through SocketUtils, then waits 15 seconds on the same thread for an
 * answer; if the wait runs out, it posts an empty message to the timeout handler, when one was
 * given.
 */
package velbedor.yuyin.friends.custom;

import android.os.Handler;
import android.widget.Toast;

import velbedor.yuyin.friends.Utils.SocketUtils;

import org.json.JSONObject;

public class MyRunner implements Runnable {
	private JSONObject data;
	private Handler timeoutHandler;
	private Toast toast;
	private Toast timeoutToast;

	public MyRunner(JSONObject data, Handler handler, Toast toast) {
		this.data = data;
		this.timeoutHandler = handler;
		this.toast = toast;
	}
	
	public MyRunner(JSONObject data, Toast timeoutToast, Toast toast) {
		this.data = data;
		this.toast = toast;
		this.timeoutToast = timeoutToast;
	}
	
	public MyRunner(JSONObject data){
		this.data = data;
	}

	public void run() {
		int num = 1;
		// num starts at 1, so the request is sent once; an interrupt during the sleep returns with
		// num still at 1, so no timeout message is posted.
		while (!Thread.currentThread().isInterrupted() && num > 0) {
			SocketUtils.sendMsg(data);
			try {
				Thread.sleep(15000L);// wait 15 seconds for a reply
				num--;
			} catch (InterruptedException e) {
				if (num <= 0 && timeoutHandler != null) {
					timeoutHandler.sendMessage(timeoutHandler.obtainMessage());
				}
				return;
			}
		}
		if (num <= 0 && timeoutHandler != null) {
			timeoutHandler.sendMessage(timeoutHandler.obtainMessage());
		}
	}
}
