/*
 * Posts one of two fixed-text status-bar notifications and cancels them by id. The type passed to
 * createNotify picks the notice: type 1 posts a plain notice under id 1, and type 2 posts a notice
 * under id 2 that opens DialTactsActivity when tapped. On Android O and later, both notices use
 * the channel id "startRegist". The constructor fills a static NotificationManagerCompat that
 * every instance and the static deleteNotify share.
 */
package com.solvario.a1mobile.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.solvario.a1mobile.DialTactsActivity;
import com.solvario.a1mobile.R;
import com.solvario.a1mobile.util.LogWrapper;

public class NotifyIconManager {

	/**
	 * Stays null when the constructor gets a null context, which turns createNotify into a logged
	 * no-op.
	 */
	private Context mContext = null;
	private static final String tag = "NotifyIconManager";
	/**
	 * Static, so the last instance built with a non-null context decides which manager
	 * deleteNotify uses.
	 */
	private static NotificationManagerCompat mNotifyManager;
	/**
	 * The type codes equal the notification ids: type 1 is posted under id 1 and type 2 under id
	 * 2, so deleteNotify(STAT_NOTIFY_ACTIVE) removes the active notice.
	 */
	public static final int STAT_NOTIFY_ACTIVE = 1; 
	public static final int STAT_NOTIFY_IM = 2;      

	public NotifyIconManager(Context context) {
		LogWrapper.i(10, tag, "NotifyIconManager");
		if(null == context){
			return;
		}
		mContext = context;
		mNotifyManager = NotificationManagerCompat.from(mContext);
	}
	
	public void createNotify(int type)
	{
	    String showStr = null;
		if (mContext == null) {
		    LogWrapper.w(10, tag, "createNotify context NULL");
			return;
		}
		if (STAT_NOTIFY_ACTIVE == type){
            showStr = "活性化中";
            Notification notification;
            // On O and later the native builder takes the channel id directly and sets content
            // text; older releases use the compat builder, which sets ticker and title instead.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            	notification = new Notification.Builder(mContext, "startRegist")
            			.setContentText(showStr)
            			.setSmallIcon(R.drawable.stat_notify_active_clear)
                        .build();
            	mNotifyManager.notify(1, notification);
            } else {
	    		notification = new NotificationCompat.Builder(mContext)
	    				.setTicker(showStr)
	    				.setContentTitle(showStr)
	    				.setSmallIcon(R.drawable.stat_notify_active_clear)
	    				.build();	    		
	    		mNotifyManager.notify(1, notification);
	    	}    		
		} else if (STAT_NOTIFY_IM == type){
			// Tapping the unread notice opens DialTactsActivity with the display-dial action;
			// FLAG_IMMUTABLE is passed only from API 23, where it exists, and the flags are 0
			// otherwise.
			Intent messageIntent = new Intent(mContext, DialTactsActivity.class);
			messageIntent.setAction("com.solvario.a1mobile.action.ACTION_DISPLAY_DIAL");
			PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, messageIntent,
					Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
			Resources res = mContext.getResources();
			Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.stat_notify_im_a1);
			showStr = "IM未読あり";
			Notification notification = new NotificationCompat.Builder(mContext)
					.setTicker(showStr)
					.setContentIntent(pendingIntent)
					.setContentTitle(showStr)
					.setSmallIcon(R.drawable.stat_notify_im_a1)
					.setLargeIcon(bm)
					.build();
			// The compat builder above sets no channel, so on O and later the notification is
			// rebuilt through recoverBuilder to attach the channel id before it is posted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notification = Notification.Builder.recoverBuilder(mContext, notification).setChannelId("startRegist").build();
			}
			mNotifyManager.notify(2, notification);
		}
		
		return;
	}
	
	/**
	 * Needs an earlier constructor call with a non-null context, because the static manager is
	 * assigned only there.
	 */
	public static void deleteNotify(int ID){
		mNotifyManager.cancel(ID);
	}
}
