/*
 * Shows one of five help layouts, chosen by the int "pos" extra. A missing extra finishes the
 * activity. The title comes from the "title" extra, or a default string when it is empty. On the
 * SMS page, two tip views open NotificationHelpMoreActivity and pass which tip was tapped in its
 * "settings" extra.
 */
package com.torsazo.companion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.core.BaseActivity3;

public class NotificationHelpActivity extends BaseActivity3 implements View.OnClickListener{

    public static final String TITLE = "title";
    public static final String POS = "pos";
    /**
     * Values accepted in the POS extra; each selects one layout in onCreate.
     */
    public static final int SMS_POS = 0;
    public static final int QQ_POS = 1;
    public static final int SKIP_POS = 2;
    public static final int QUICK_CARD_MUSIC_POS = 3;
    public static final int PRIVACY_POS = 4;

    private int pos = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is the default when the caller sent no position.
        this.pos = getIntent().getIntExtra(POS, -1);

        if(this.pos != -1){
            switch(this.pos){
                case SMS_POS :
                    setContentView(R.layout.activity_notification_help_sms);
                    break;

                case QQ_POS :
                    setContentView(R.layout.activity_notification_help_qq);
                    break;

                case SKIP_POS :
                    setContentView(R.layout.activity_notification_help_skip);
                    break;

                case QUICK_CARD_MUSIC_POS:
                    setContentView(R.layout.activity_quickcard_music_help);
                    break;

                case PRIVACY_POS:
                    setContentView(R.layout.activity_privacy_help);
                    break;
            }
        }else{
            finish();
        }

        initView();
    }

    private void initView(){
        String title = getIntent().getStringExtra(TITLE);
        if(TextUtils.isEmpty(title)){
            setTitle(R.string.notification_use_help);
        }else{
            setTitle(title);
        }

        // 特殊处理短信部分
        if(this.pos == SMS_POS){
            TextView smsTipOne = (TextView) findViewById(R.id.sms_help_tip_one_tv);
            TextView smsTipTwo = (TextView) findViewById(R.id.sms_help_tip_two_tv);
            smsTipOne.setOnClickListener(this);
            smsTipTwo.setOnClickListener(this);
        }
    }

    private void startItemActivity(int settings){
        Intent i = new Intent(this, NotificationHelpMoreActivity.class);
        // The "settings" key and the item constants must match what NotificationHelpMoreActivity
        // reads from its intent.
        i.putExtra("settings", settings);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.sms_help_tip_one_tv) {
            startItemActivity(NotificationHelpMoreActivity.SMS_POS_ITEM_ONE);
        } else if (viewId == R.id.sms_help_tip_two_tv) {
            startItemActivity(NotificationHelpMoreActivity.SMS_POS_ITEM_TWO);
        }
    }
}
