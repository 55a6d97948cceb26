package com.torsazo.feedback.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.R;

/**
 * First step of feedback: the user picks a topic, then the feedback form opens with it. The
 * extras the caller passes ("type", the product; "wwid"; and for kids watches
 * "feedback_device_id" and "kids_id") go on to the form unchanged, with the topic under
 * "sub_type".
 */
public class FeedSubListActivity extends AppCompatActivity {
    public static final String EXTRA_SUB_TYPE = "sub_type";
    // Started by name: the form belongs to the feedback module.
    static final String FEEDBACK_FORM = "com.torsazo.feedback.FeedbackActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_d_feed_sub_list);
        Toolbar toolbar = findViewById(R.id.common_d_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.common_d_feedback_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final String[] topics = getResources().getStringArray(R.array.common_d_feedback_topics);
        ListView list = findViewById(R.id.common_d_feedback_topics);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, topics));
        list.setOnItemClickListener((parent, view, position, id) -> openForm(topics[position]));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    private void openForm(String topic) {
        Intent intent = new Intent();
        intent.setClassName(this, FEEDBACK_FORM);
        if (getIntent().getExtras() != null) {
            intent.putExtras(getIntent().getExtras());
        }
        intent.putExtra(EXTRA_SUB_TYPE, topic);
        startActivity(intent);
    }
}
