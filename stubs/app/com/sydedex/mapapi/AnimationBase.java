// Plain stand-in for the map library's renderer part (com.sydedex.mapapi): timed animation base of PointMoveAnimation.
package com.sydedex.mapapi;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

abstract class AnimationBase
{
	private int duration;
	private int interval;
	private long startTime;
	private boolean running;
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param duration 动画时长，毫秒
	 * @param interval 两帧间隔，毫秒
	 */
	AnimationBase(int duration, int interval)
	{
		this.duration = duration;
		this.interval = interval;
	}

	protected abstract void onTick();

	protected abstract void onFinish();

	public boolean isRunning()
	{
		return running;
	}

	/**
	 * 每隔interval毫秒调用onTick；时长到后置为停止，再调用一次onTick（到达终点）和onFinish
	 */
	public void start()
	{
		startTime = SystemClock.uptimeMillis();
		running = true;
		handler.post(new Runnable() {
			public void run()
			{
				if (SystemClock.uptimeMillis() - startTime >= duration)
				{
					running = false;
					onTick();
					onFinish();
					return;
				}
				onTick();
				handler.postDelayed(this, interval);
			}
		});
	}
}
