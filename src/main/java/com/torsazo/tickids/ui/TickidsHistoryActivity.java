/*
 * Shows up to three bind records delivered by a sticky RecoveryHistoryEvent, each in its own slot
 * with nickname, avatar and update date, and opens RecoveryDataListActivity for the slot tapped.
 * onCreate runs initView, which binds the views, reads the "code" extra and registers with
 * EventNotifier and EventHost. The subscriber stores the records in bindRecords, and the click
 * handlers read them from there at tap time. The add button hands the same code to
 * ChooseFamilyMemberActivity and closes this screen, as does a Boolean true from EventNotifier.
 * onDestroy undoes both registrations.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

import app.core.EventHost;
import app.core.EventNotifier;
import app.core.LayoutIds3;
import org.greenrobot.eventbus.Subscribe;
import app.core.RecoveryHistoryEvent;
import app.core.ResourceIds5;
import app.core.StringIds2;

import org.greenrobot.eventbus.ThreadMode;

public class TickidsHistoryActivity extends BaseActivity2 implements Observer {

    private TextView firstKidEntry;
    private TextView secondKidEntry;
    private TextView thirdKidEntry;
    private TextView firstKidNameText;
    private CircleImageView firstKidAvatar;
    private TextView firstKidTimeText;
    private TextView secondKidNameText;
    private TextView secondKidTimeText;
    private CircleImageView secondKidAvatar;
    private TextView thirdKidNameText;
    private TextView thirdKidTimeText;
    private CircleImageView thirdKidAvatar;
    private TextView addMemberButton;
    private Group first_kid_group;
    private Group second_kid_group;
    private Group third_kid_group;
    /**
     * Records of the most recent event, null until one arrives. The slot click handlers index into
     * this field when tapped, not into the list that was shown when the listener was set.
     */
    private NezhaBindProto.BindRecords bindRecords;
    private TextView recordCountText;
    /**
     * Value of the "code" extra, passed on unchanged to both screens started from here; null if
     * the starter gave none.
     */
    private String bindCode;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_tickids_history;
    }

    /**
     * Views are looked up before the two registrations so that the subscriber and the observer
     * find them bound whenever an event is delivered.
     */
    public final void initView() {
        firstKidEntry = findViewById(ResourceIds5.first_kid_entry);
        secondKidEntry = findViewById(ResourceIds5.second_kid_entry);
        thirdKidEntry = findViewById(ResourceIds5.third_kid_entry);
        firstKidNameText = findViewById(ResourceIds5.first_kid_name);
        firstKidTimeText = findViewById(ResourceIds5.first_kid_time);
        firstKidAvatar = findViewById(ResourceIds5.first_kid_avatar);
        secondKidNameText = findViewById(ResourceIds5.second_kid_name);
        secondKidTimeText = findViewById(ResourceIds5.second_kid_time);
        secondKidAvatar = findViewById(ResourceIds5.second_kid_avatar);
        thirdKidNameText = findViewById(ResourceIds5.third_kid_name);
        thirdKidTimeText = findViewById(ResourceIds5.third_kid_time);
        thirdKidAvatar = findViewById(ResourceIds5.third_kid_avatar);
        addMemberButton = findViewById(ResourceIds5.add_member);
        first_kid_group = findViewById(ResourceIds5.first_kid_group);
        second_kid_group = findViewById(ResourceIds5.second_kid_group);
        third_kid_group = findViewById(ResourceIds5.third_kid_group);
        recordCountText = findViewById(ResourceIds5.record_count);

        bindCode = getIntent().getStringExtra("code");
        EventNotifier.getInstance().addObserver(this);
        EventHost.getDefault().register(this);
        addMemberButton.setOnClickListener((view) -> {
            startActivity(new Intent(TickidsHistoryActivity.this, ChooseFamilyMemberActivity.class).putExtra("code", bindCode));
            // The history screen is finished here, so backing out of the member chooser does not
            // return to it.
            finish();
        });
    }

    @SuppressLint("SimpleDateFormat")
    public final String formatDate(long stamp) {
        Date date = new Date(stamp);
        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd");
        return spf.format(date);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getRecoveryHistoryEvent(RecoveryHistoryEvent event) {
        // The field is replaced even when the event carries null, which makes every later slot tap
        // do nothing; the slot views then keep whatever the previous event put there.
        bindRecords = event.bindRecords;
        // The count line is only touched when both the view and the records exist.
        if (recordCountText != null) {
            if (bindRecords != null) {
                recordCountText.setText(getString(StringIds2.recovery_record_count, bindRecords.getRecordsCount()));
            }
        }
        // kidId is the zero-based position of the current record and picks its slot.
        int kidId = 0;
        if (bindRecords != null) {
            for (NezhaBindProto.BindRecord record : bindRecords.getRecordsList()) {
                // Each slot step hides the slots after it, so a later event with fewer records
                // clears leftovers: after three records, an event with one record shows only the
                // first slot. With an empty list no branch runs and all slots keep their earlier
                // state.
                if (kidId == 0) {
                    first_kid_group.setVisibility(View.VISIBLE);
                    second_kid_group.setVisibility(View.GONE);
                    third_kid_group.setVisibility(View.GONE);
                    firstKidNameText.setText(getString(StringIds2.recovery_record_name, record.getNickname()));
                    Glide.with(TickidsHistoryActivity.this).load(record.getAvatar()).into(firstKidAvatar);

                    firstKidTimeText.setText(getString(StringIds2.recovery_record_time, formatDate(record.getUpdatedAt())));
                    firstKidEntry.setOnClickListener((view) -> {
                        onFirstRecordClick(view);
                    });
                } else if (kidId == 1) {
                    second_kid_group.setVisibility(View.VISIBLE);
                    third_kid_group.setVisibility(View.GONE);
                    secondKidNameText.setText(getString(StringIds2.recovery_record_name, record.getNickname()));
                    secondKidTimeText.setText(getString(StringIds2.recovery_record_time, formatDate(record.getUpdatedAt())));
                    Glide.with(TickidsHistoryActivity.this).load(record.getAvatar()).into(secondKidAvatar);
                    secondKidEntry.setOnClickListener((view) -> {
                        onSecondRecordClick(view);
                    });
                } else {
                    third_kid_group.setVisibility(View.VISIBLE);
                    thirdKidNameText.setText(getString(StringIds2.recovery_record_name, record.getNickname()));
                    Glide.with(TickidsHistoryActivity.this).load(record.getAvatar()).into(thirdKidAvatar);
                    thirdKidTimeText.setText(getString(StringIds2.recovery_record_time, formatDate(record.getUpdatedAt())));
                    thirdKidEntry.setOnClickListener((view) -> {
                        onThirdRecordClick(view);
                    });
                }
                kidId = kidId + 1;
            }
        }
    }

    private void onFirstRecordClick(View view) {
        // The count check guards the fixed index against a record list that has been replaced or
        // shrunk since the slot was filled.
        if (bindRecords != null && bindRecords.getRecordsCount() > 0) {
            startActivity(new Intent(TickidsHistoryActivity.this, RecoveryDataListActivity.class)
                    .putExtra("code", bindCode)
                    .putExtra("name", bindRecords.getRecords(0).getNickname())
                    .putExtra("time", bindRecords.getRecords(0).getUpdatedAt())
                    .putExtra("kidsId", bindRecords.getRecords(0).getKidsId()));
        }
    }

    private void onSecondRecordClick(View view) {
        if (bindRecords != null && bindRecords.getRecordsCount() > 1) {
            startActivity(new Intent(TickidsHistoryActivity.this, RecoveryDataListActivity.class)
                    .putExtra("code", bindCode)
                    .putExtra("name", bindRecords.getRecords(1).getNickname())
                    .putExtra("time", bindRecords.getRecords(1).getUpdatedAt())
                    .putExtra("kidsId", bindRecords.getRecords(1).getKidsId()));
        }
    }

    private void onThirdRecordClick(View view) {
        if (bindRecords != null && bindRecords.getRecordsCount() > 2) {
            startActivity(new Intent(TickidsHistoryActivity.this, RecoveryDataListActivity.class)
                    .putExtra("code", bindCode)
                    .putExtra("name", bindRecords.getRecords(2).getNickname())
                    .putExtra("time", bindRecords.getRecords(2).getUpdatedAt())
                    .putExtra("kidsId", bindRecords.getRecords(2).getKidsId()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventNotifier.getInstance().deleteObserver(this);
        // Once the screen is left, this clears every sticky event on the default host, not only the
        // history event; an instance recreated after a configuration change gets the records again.
        if (isFinishing()) {
            EventHost.getDefault().removeAllStickyEvents();
        }
        EventHost.getDefault().unregister(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        if ((data instanceof Boolean)) {
            if ((Boolean) data) {
                finish();
            }
        }
    }
}
