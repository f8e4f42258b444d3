/*
 * Shows a dialog with an animated rocket while a background thread polls
 * ValnonorSDKAppService.payStatus. Once that reads 1, the rocket is stopped and hidden and
 * daozhangText is shown, with the view changes done on the UI thread. The show listener starts the
 * animation and the polling thread. The dismiss listener ends the loop and clears
 * ValnonorSDKAppService.waitDialogShowing. The running flag is the only link between the UI thread
 * and the worker.
 */
package com.valnonor.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.ImageLoader;
import com.valnonor.sdk.util.MResource;

/**
 * 等待到账确认的弹窗
 */
public class WaitConfirmationDialog extends AlertDialog implements View.OnClickListener {
	public ImageView rocketImage;
	public TextView daozhangText;
	public TextView fanliText;
	public TextView cancelText;
	public static String sMessage;
	public static String sTitle;
	/**
	 * Handler() binds to the looper of the thread that initializes this class, and stopRocket
	 * posts through it so its view changes leave the polling thread.
	 */
	public static Handler uiHandler= new Handler();
	public static double sProgress = 0;
	public AnimationDrawable rocketAnimation;
	public Runnable waitRunnable;
	/**
	 * Written on the UI thread, on dismiss or once payment is seen, and read by the polling
	 * thread; volatile makes that write visible so the loop ends.
	 */
	public volatile boolean running = true;
	
	public WaitConfirmationDialog(Context context) {
		super(context, MResource.getIdByName(context, "style", "MyDialogPriva"));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MResource.getIdByName(getContext(), "layout", "activity_wait_confirmation"));
		rocketImage = findViewById(MResource.getIdByName(getContext(), "id", "wait_rocketImage"));
		rocketImage.setBackgroundResource(MResource.getIdByName(getContext(), "drawable", "rocket_thrust"));
		// The cast holds only while the rocket_thrust drawable resolves to an AnimationDrawable.
		rocketAnimation=(AnimationDrawable)rocketImage.getBackground();
		daozhangText = findViewById(MResource.getIdByName(getContext(), "id", "wait_daozhang_text"));
		fanliText = findViewById(MResource.getIdByName(getContext(), "id", "wait_fanli_text"));
		cancelText = findViewById(MResource.getIdByName(getContext(), "id", "wait_cancle_text"));
		daozhangText.setOnClickListener(this);
		fanliText.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		//两秒后显示关闭提示
		cancelText.postDelayed(new Runnable() {
			@Override
			public void run() {
				cancelText.setVisibility(View.VISIBLE);
			}
		}, 2000);
		waitRunnable=new Runnable(){
			@Override
			public void run() {
				//提示框弹出后首先停顿0.5秒
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The first check comes about 0.5 s after show and then one every 3 s (0.5, 3.5,
				// 6.5 s and so on). Once running turns false the loop exits at its next check, up
				// to 3 s later. An interrupt only cuts one sleep short and polling goes on.
				while(running){//每3秒去改变火箭状态
					try {
						stopRocket();
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		rocketImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rocketAnimation.start();
			}
		});
		setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {
				running=false;
				ValnonorSDKAppService.waitDialogShowing=false;
			}
		});
		setOnShowListener(new OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				rocketAnimation.start();
				new Thread(waitRunnable).start();
			}
		});
	}
	
	/**
	 * Runs on the polling thread, and only the view changes are posted to the UI thread. Setting
	 * running to false inside the posted block ends polling after the current sleep.
	 */
	public void stopRocket(){
		if(ValnonorSDKAppService.payStatus==1){
			uiHandler.post(new Runnable(){
				@Override
				public void run() {
					rocketAnimation.stop();
					rocketImage.setVisibility(View.INVISIBLE);
					daozhangText.setVisibility(View.VISIBLE);
					running=false;
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// All three texts share this listener, so clicks are told apart by view id; daozhangText
		// matches neither check and does nothing.
		if(v.getId()==cancelText.getId()){
			dismiss();
		}
		if(v.getId()==fanliText.getId()){
			Bundle bundle = new Bundle();
			bundle.putInt("actionId", 6);
			ImageLoader.openPage(getContext(), bundle);
		}
	}
}
