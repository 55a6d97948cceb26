/*
 * Lets the user pick a byte threshold from three presets (200, 500 and 1024 KB) or enter a custom
 * number of kilobytes. The current value arrives in the "data" long extra and is held in
 * selectedBytes. Clicking a preset, or confirming a non-empty custom entry, ends the screen
 * through onBackPressed. onBackPressed returns selectedBytes in the "BUNDLE" extra with result
 * code 1009.
 */
package com.torsazo.tickids.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.tickids.base.BaseActivity2;

import app.core.Logger2;
import app.core.NumberInputDialog;
import app.core.LayoutIds3;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.StringIds2;

public class DateRemindSettingActivity extends BaseActivity2 implements View.OnClickListener{

    public TextView valueView;

    /**选中的字节数*/
    public long selectedBytes;

    public LinearLayout option200Kb;
    public LinearLayout option500Kb;
    public LinearLayout option1Mb;
    public ImageView check200Kb;
    public ImageView check500Kb;
    public ImageView check1Mb;


    @Override
    public int getLayoutId() {
        return LayoutIds3.activityDateRemindSetting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0 when the extra is absent. 0 matches no preset, so the custom field then
        // shows "0".
        selectedBytes = getIntent().getLongExtra("data", 0);
        Logger2.debug("DateRemindActivity", "data接受的数据是：" + selectedBytes);

        mToolbar.setNavigationIcon(ResIcons.navigationBack);
        setTitle(getString(StringIds2.dateRemindSettingTitle));

        initView();
    }

    public final void initView(){
        findViewById(ResourceIds5.customOption).setOnClickListener(this);

        option200Kb = (LinearLayout) findViewById(ResourceIds5.option200Kb);
        option500Kb = (LinearLayout) findViewById(ResourceIds5.option500Kb);
        option1Mb = (LinearLayout) findViewById(ResourceIds5.option1Mb);
        check200Kb = (ImageView) findViewById(ResourceIds5.check200Kb);
        check500Kb = (ImageView) findViewById(ResourceIds5.check500Kb);
        check1Mb = (ImageView) findViewById(ResourceIds5.check1Mb);
        option200Kb.setOnClickListener(this);
        option500Kb.setOnClickListener(this);
        option1Mb.setOnClickListener(this);

        valueView = (TextView) findViewById(ResourceIds5.customValueText);

        // Only exact preset byte values tick a mark. Any other value, such as 307200, is shown as
        // "300" in the custom field. Passing false keeps the screen open during setup.
        if(selectedBytes == 204800){
            selectOption(ResourceIds5.option200Kb, false);
        } else if (selectedBytes == 512000){
            selectOption(ResourceIds5.option500Kb, false);
        } else if (selectedBytes == 1048576){
            selectOption(ResourceIds5.option1Mb, false);
        } else {
            valueView.setText(String.valueOf(bytesToKb(selectedBytes)));
        }
    }

    /**
     * Integer division truncates, so 1500 bytes shows as 1.
     */
    public final long bytesToKb(long bytes){
        return bytes/1024;
    }

    @Override
    public void onBackPressed() {
        // Every exit goes through here, so the caller receives selectedBytes even when the user
        // leaves without changing anything. setResult must run before super finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("BUNDLE", selectedBytes);
        Logger2.debug("DateRemindActivity", "BUNDLE带过去的数据是：" + selectedBytes);
        setResult(1009, intent);
        super.onBackPressed();
    }

    public final void selectOption(int viewId, boolean returnFlag){
        // All three marks are hidden first, so at most one is visible. An id that matches no
        // preset leaves none visible and selectedBytes unchanged.
        check200Kb.setVisibility(View.GONE);
        check500Kb.setVisibility(View.GONE);
        check1Mb.setVisibility(View.GONE);
        if(viewId == ResourceIds5.option200Kb) {
            check200Kb.setVisibility(View.VISIBLE);
            selectedBytes = 204800;
        } else if(viewId == ResourceIds5.option500Kb) {
            check500Kb.setVisibility(View.VISIBLE);
            selectedBytes = 512000;
        } else if (viewId == ResourceIds5.option1Mb){
            check1Mb.setVisibility(View.VISIBLE);
            selectedBytes = 1048576;
        }

        // True for clicks, which close the screen at once; false during initView, which only marks
        // the current value.
        if(returnFlag){
            onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        //自定义
        if(i == ResourceIds5.customOption){
            NumberInputDialog numberInputDialog = new NumberInputDialog(DateRemindSettingActivity.this);
            numberInputDialog.setListener(new NumberInputDialog.InputListener() {
                @Override
                public void onInput(String data) {
                    // An empty or null entry is ignored, leaving the value and screen as they
                    // were.
                    if (data != null && !data.equals("")) {
                        valueView.setText(data);
                        // Text that parseInt cannot read throws NumberFormatException. The
                        // multiplication uses a long, so large entries such as 3000000 KB do not
                        // overflow int; "300" gives 307200.
                        selectedBytes = Integer.parseInt(data) * 1024L;
                        onBackPressed();
                    }
                }
            });
            numberInputDialog.show();
        } else if(i == ResourceIds5.option200Kb) {
            selectOption(v.getId(), true);
        } else if(i == ResourceIds5.option500Kb) {
            selectOption(v.getId(), true);
        } else if(i == ResourceIds5.option1Mb) {
            selectOption(v.getId(), true);
        }
    }
}
