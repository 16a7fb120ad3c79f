/*
 * Service that, on its first start, inflates a layout and adds it as a full-screen translucent
 * system overlay window, and removes it again when destroyed; binding is not offered.
 */
package com.solvario.a1mobile.display;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.solvario.a1mobile.R;

public class LayerService extends Service{
	private WindowManager	mWm;
	private View			mView;

	@Override
	public void onStart(Intent intent, int startId){
		// Repeat starts return here, so only one overlay view is ever added.
		if (mView != null) {
			return;
		}
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		
		// FLAG_LAYOUT_NO_LIMITS lets the overlay extend past the screen edges.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
													WindowManager.LayoutParams.FILL_PARENT, 
													WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
													(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN 
													| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS),
													PixelFormat.TRANSLUCENT);
		
		mWm 		= (WindowManager)getSystemService(WINDOW_SERVICE);
		mView 	= layoutInflater.inflate(R.layout.layer_service, null);		
		
		
		mWm.addView(mView, lp);
	}

	@Override
	public void onDestroy() {
		// Undoes the addView made in onStart.
		mWm.removeView(mView);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// バインドは提供しない
		return null;
	}
}
