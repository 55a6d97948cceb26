/*
 * Full-screen alert that shows over the lock screen and turns the screen on while
 * FindPhoneRingService runs. The service starts in onCreate and stops in onDestroy, so it lives
 * exactly as long as this screen. A pulsing image animation runs for about 30 seconds. The
 * animation ending, a tap on the image or the back key each send the "/companion/find_phone"
 * action and close the screen. A new intent closes it unless it carries findPhoneFlag set to true.
 */
package com.torsazo.companion.findphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.torsazo.companion.R;
import com.torsazo.watch.TransmitionClient;

import app.core.FindPhoneRingService;

public  class RingingActivity extends Activity {

    public ImageView ringImage;

    @Override
	public void onCreate(Bundle savedInstanceState) {
        Log.d("RingingActivity"," onCreate");
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
		setContentView(R.layout.activity_ringing_alert);
		Intent intent = new Intent(this,FindPhoneRingService.class);
		this.startService(intent.addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK));

        ringImage =(ImageView) findViewById(R.id.ringShow);
		ringImage.setImageResource(R.drawable.ring_unfound);
		//动画效果
        Animation animaiton = new ScaleAnimation(0.5f,0.6f,0.5f,0.6f,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        animaiton.setDuration(500);
		// 60 repeats plus the first run give 61 runs of 500 ms each, about 30.5 seconds before
		// onAnimationEnd fires.
		animaiton.setRepeatCount(60);
		// Half a cycle of the sine makes each run grow from 0.5 to 0.6 and shrink back.
		animaiton.setInterpolator(new CycleInterpolator(0.5f));
		animaiton.setAnimationListener(new Animation.AnimationListener(){
		    // Timing out is treated like a dismissal: the same action is sent and the screen
		    // finishes, which stops the service in onDestroy.
		    public void onAnimationEnd(Animation animation){
                TransmitionClient.getInstance().sendAction("/companion/find_phone");
				finish();
            }
			public void onAnimationRepeat(Animation animation){
		    }
			public void onAnimationStart(Animation animation){
		    }
        });
		ringImage.startAnimation(animaiton);
		ringImage.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View view){
				TransmitionClient.getInstance().sendAction("/companion/find_phone");
				finish();
            }
        });
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("RingingActivity"," onNewIntent");
        super.onNewIntent(intent);
		// The screen finishes when the extra is missing or false.
		if(intent.getBooleanExtra("findPhoneFlag",false) == false){
			this.finish();
		}
	}

    @Override
    public void onDestroy() {
        Log.d("RingingActivity"," onDestroy");
        super.onDestroy();
        Intent intent = new Intent(this,FindPhoneRingService.class);
		stopService(intent);
    }

    /**
     * The default back handling finishes the activity, so onDestroy still stops the service.
     */
    public void onBackPressed() {
		TransmitionClient.getInstance().sendAction("/companion/find_phone");
        super.onBackPressed();
    }
}
