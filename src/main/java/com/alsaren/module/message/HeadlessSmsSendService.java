package com.alsaren.module.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.util.Log;

/* 默认短信应用所需的发送服务：收到 "android.telephony.Sms.Send" 动作时，
 * 取出意图中的号码与正文并直接发送短信。
 */
public class HeadlessSmsSendService extends Service {

	private static final String TAG = "SmsSendService";

	//发送短信
	private void sendSms(Intent intent) {
		//取出手机号码与内容
		String number = intent.getStringExtra("address");
		String text = intent.getStringExtra("sms_body");
		//判断其信息是否齐全
		if (!(number == null || text == null)) {
			//获取手机短信管理类
			SmsManager smsManager = SmsManager.getDefault();
			try {
				//发送短信
				smsManager.sendTextMessage(number, null, text, null, null);
				Log.d(TAG, "SMS sent to " + number);
			} catch (Exception ex) {
				Log.e(TAG, "Failed to send SMS", ex);
			}
		} else {
			Log.w(TAG, "Missing phone number or message body");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d(TAG, "Service created");
	}

	@Override
	public int onStartCommand(Intent intent, int flags,
			int startId) {
		if ((intent != null) && (intent.getAction() != null)) {
			switch (intent.getAction()) {
			//判断传入的意图事件名称是不是发送短信
			case "android.telephony.Sms.Send":
				//符合，则进入发送短信事件
				sendSms(intent);
				break;
			}
		}
		//服务被系统终止后不自动重启
		return START_NOT_STICKY;
	}

}
