/*
 * Shows a dialog-style screen whose content and buttons depend on the integer "type" extra of the
 * launching intent. Type 1 shows a fixed image with one button that opens a help page in
 * BrowserActivity. Type 2 shows update details with an install-or-download button and a later
 * button. Type 3 shows a cached ad image with zero, one or two buttons built from a JSON payload.
 * onCreate inflates the layout, and initView caches the button and divider views into fields that
 * handleIntent and the set*Button helpers then reuse. Every button action ends by calling finish.
 */
package com.torsazo.companion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.companion.base.ui.view.RatioImageView;
import com.torsazo.companion.ota.UpdateResponse;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.log.Properties;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.ActionRouter;
import app.core.AdButton;
import app.core.Analytics2;
import app.core.BaseActivity3;
import app.core.GsonUtils;
import app.core.ImageCacheUtil;
import app.core.ImageInfo2;
import app.core.OldTracker;
import app.core.UpdateAgent;

/**
 * This is a dialog activity to show (multi)push alert.
 */
public class PushAdActivity extends BaseActivity3 {
    private static final String TAG = "PushAdActivity";

    /**
     * Shown alone for one-action dialogs; the set*Button helpers switch between it and the
     * left/right pair below.
     */
    private Button mSingleBtn;
    private Button mDoubleLeftBtn;
    private Button mDoubleRightBtn;

    /**
     * Separator between the left and right buttons, visible only in the two-button arrangement.
     */
    private View mDividerView;
    /**
     * Hidden together with the whole button row when an ad has an empty button list.
     */
    private View mHorizonDivider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_ad);
        hideToolBar();

        // initView must run after setContentView, because it looks up views in the inflated
        // layout, and before handleIntent, which uses the fields it fills.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running here rather than in onCreate means the content is rebuilt and the listeners
        // re-registered each time the screen returns to the foreground.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            finish();
        } else {
            // Bundle.getInt returns 0 when the key is absent, which matches no case and leaves the
            // layout unchanged.
            int type = intent.getExtras().getInt("type");
            switch (type) {
                case 1: {
                    RatioImageView imageView = (RatioImageView) findViewById(R.id.ad_dialog_ad_iv);
                    imageView.setVisibility(View.VISIBLE);
                    // Type 1 uses a bundled drawable instead of a cached image.
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.alert_open_sim));

                    // setSingleButton hides the pair and shows mSingleBtn, so the listener below
                    // goes onto the visible button.
                    setSingleButton(getResources().getString(R.string.open_3g_btn_text));
                    mSingleBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(PushAdActivity.this, BrowserActivity.class);
                            String url = "http://activities.vendor.example/ticwatch-help2/3g/open-card.html";
                            final String Ticwatch_YuanChuan = "yuanchuan";
                            // When the stored channel equals this constant, a different help page
                            // replaces the default before the URL is passed to BrowserActivity
                            // under "url".
                            if (Ticwatch_YuanChuan.equals(CompanionSetting.getTicwatchChannel())) {
                                url = "http://activities.vendor.example/ticwatch-yuanchuan/page/my-3g.html";
                            }
                            intent.putExtra("url", url);
                            startActivity(intent);
                            finish();
                        }
                    });
                    break;
                }

                case 2: {
                    // A missing "status" extra defaults to 0, which counts as not yet downloaded.
                    int status = intent.getIntExtra("status", 0);
                    // response is dereferenced unconditionally below for version and change log,
                    // so the intent must carry an UpdateResponse under "update_info".
                    final UpdateResponse response = intent.getParcelableExtra("update_info");

                    RatioImageView ratioImageView =
                            (RatioImageView) findViewById(R.id.ad_dialog_update_iv);
                    ratioImageView.setVisibility(View.VISIBLE);
                    LinearLayout updateTextLayout =
                            (LinearLayout) findViewById(R.id.update_text_layout);
                    updateTextLayout.setVisibility(View.VISIBLE);
                    TextView tv = (TextView) findViewById(R.id.update_content);
                    // Status 6 replaces the size line with a fixed already-downloaded message; any
                    // other status shows the size formatted by getReadableSize.
                    String sizeStr = status == 6
                            ? getResources().getString(R.string.update_already_download)
                            : getResources().getString(R.string.update_size,
                            getReadableSize(response.size));
                    CharSequence text = "\n\n" + getResources().getString(R.string.update_content,
                            response.version, sizeStr, response.changeLog);
                    tv.setText(text);
                    // Lets a long change log scroll inside the TextView.
                    tv.setMovementMethod(new ScrollingMovementMethod());

                    // setLeftButton must run before setRightButton: only the left helper switches
                    // the layout to the two-button arrangement, while the right helper only sets
                    // text.
                    setLeftButton(getResources().getString(R.string.update_now));
                    setRightButton(getResources().getString(R.string.update_later));

                    // status value meaning the update is already downloaded
                    final int completeStatus = 6;
                    mDoubleLeftBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Status 6 installs the downloaded package; any other status starts
                            // downloading response and shows a toast. Both paths then record the
                            // click and close.
                            if (status == completeStatus) {
                                UpdateAgent.getInstance(PushAdActivity.this).installApk();
                            } else {
                                UpdateAgent.getInstance(PushAdActivity.this)
                                        .startDownload(response);
                                Toast.makeText(PushAdActivity.this,
                                        R.string.update_downloading, Toast.LENGTH_SHORT).show();
                            }
                            OldTracker.get().trackClick("update_right_now");
                            finish();
                        }
                    });
                    mDoubleRightBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Declining stores false as the prompt flag for this update's number
                            // through UpdateAgent, then records the click and closes.
                            UpdateAgent.getInstance(PushAdActivity.this)
                                    .setPromptShown(response.number, false);
                            OldTracker.get().trackClick("update_ignore_version");
                            finish();
                        }
                    });
                    // Blue marks the accept button and gray the decline button.
                    mDoubleLeftBtn.setTextColor(getResources().getColor(R.color.blue_text_color));
                    mDoubleRightBtn.setTextColor(getResources().getColor(R.color.gray_text_color));
                    break;
                }

                case 3: {
                    String resopnseStr = intent.getExtras().getString("response");
                    // The "response" extra holds JSON that Gson turns into ImageInfo2.
                    final ImageInfo2 adResponse = GsonUtils.fromJson(resopnseStr, ImageInfo2.class);
                    final List<AdButton> buttons = adResponse.adButtons;

                    RatioImageView imageView = (RatioImageView) findViewById(R.id.ad_dialog_ad_iv);
                    imageView.setVisibility(View.VISIBLE);
                    String path = ImageCacheUtil.getCachePath(adResponse);
                    // If decoding fails, BitmapFactory returns null and the image view shows no
                    // bitmap.
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    imageView.setImageBitmap(bitmap);

                    // multi buttons version
                    if (buttons != null) {
                        // An empty list hides the whole button row through setNoButton, while a
                        // null list skips this block and leaves the row as the layout defines it.
                        if (buttons.isEmpty()) {
                            setNoButton();
                        } else {
                            // Sorting uses AdButton's natural ordering, so the first sorted button
                            // becomes the left or only button. Lists of more than two are sorted
                            // but get no button set up.
                            Collections.sort(buttons);
                            if (buttons.size() == 2) {
                                final AdButton leftButton = buttons.get(0);
                                final AdButton rightButton = buttons.get(1);
                                // Set button for left and right
                                setLeftButton(leftButton.name);
                                // Each button routes its own action through ActionRouter with no
                                // title and tracks a position-specific click event.
                                mDoubleLeftBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActionRouter.open(PushAdActivity.this, null,
                                                leftButton.action);
                                        OldTracker.get().trackClick("pop_ad_left");
                                        finish();
                                    }
                                });

                                setRightButton(rightButton.name);
                                mDoubleRightBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActionRouter.open(PushAdActivity.this, null,
                                                rightButton.action);
                                        OldTracker.get().trackClick("pop_ad_right");
                                        finish();
                                    }
                                });

                            } else if (buttons.size() == 1) {
                                final AdButton singleButton = buttons.get(0);
                                setSingleButton(singleButton.name);
                                mSingleBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActionRouter.open(PushAdActivity.this, null,
                                                singleButton.action);
                                        OldTracker.get().trackClick("pop_ad_single");
                                        finish();
                                    }
                                });
                            }
                        }
                    }

                    // Tapping the image works independently of any buttons: it opens the ad's own
                    // action with its title and reports the ad id and image source id on the
                    // "companion" analytics channel.
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionRouter.open(PushAdActivity.this,
                                    adResponse.title, adResponse.action);
                            Properties properties = new Properties();
                            properties.put("pop_click_event", adResponse.id);
                            properties.put("image_source_id", adResponse.imageSourceId);
                            Analytics2.getInstance()
                                    .channel("companion")
                                    .simple()
                                    .key("banner_pop_event")
                                    .extras(properties)
                                    .track();
                            finish();
                        }
                    });
                }
            }
        }
    }

    /**
     * Converts bytes to megabytes in the US locale, so the decimal separator is always a dot. The
     * float divisor keeps the fraction: 1572864 bytes gives 1572864 / 1048576 = 1.5, printed as
     * "1.50M", where integer division would give 1.
     */
    private String getReadableSize(long size) {
        // (size / (1024 * 1024)) with (0.00) format
        return String.format(Locale.US, "%.2fM", size / (1024 * 1024f));
    }

    private void initView() {
        mSingleBtn = (Button) findViewById(R.id.ad_single_btn);
        mDoubleLeftBtn = (Button) findViewById(R.id.ad_double_btn_left);
        mDoubleRightBtn = (Button) findViewById(R.id.ad_double_btn_right);
        mDividerView = findViewById(R.id.ad_button_divider);
        mHorizonDivider = findViewById(R.id.horizon_divider);

        ImageView quitBtn = (ImageView) findViewById(R.id.ad_dialog_quit_btn);
        // The close icon finishes without tracking; calling overridePendingTransition right after
        // finish replaces the exit animation with a fade.
        quitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * Hides the pair and their divider, then shows and labels the single button.
     */
    private void setSingleButton(String buttonText) {
        mDividerView.setVisibility(View.GONE);
        mDoubleLeftBtn.setVisibility(View.GONE);
        mDoubleRightBtn.setVisibility(View.GONE);
        mSingleBtn.setVisibility(View.VISIBLE);
        mSingleBtn.setText(buttonText);
    }

    /**
     * Switches to the two-button arrangement but labels only the left button; setRightButton
     * supplies the other label.
     */
    private void setLeftButton(String buttonText) {
        mSingleBtn.setVisibility(View.GONE);
        mDividerView.setVisibility(View.VISIBLE);
        mDoubleLeftBtn.setVisibility(View.VISIBLE);
        mDoubleRightBtn.setVisibility(View.VISIBLE);

        mDoubleLeftBtn.setText(buttonText);
    }

    private void setRightButton(String buttonText) {
        mDoubleRightBtn.setText(buttonText);
    }

    private void setNoButton() {
        // Removes the whole button row and the horizontal divider above it from the layout.
        LinearLayout layout = (LinearLayout) findViewById(R.id.button_layout);
        layout.setVisibility(View.GONE);
        mHorizonDivider.setVisibility(View.GONE);
    }
}
