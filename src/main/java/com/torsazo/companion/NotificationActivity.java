/*
 * Runs the notification-center settings screen, whose switches persist to the
 * "notification_center_config" preferences through one shared editor. Turning on the QQ switch
 * checks that notifications really reach the listener service: a test notification is posted and
 * NService is polled 500 ms later. The privacy switch is kept in step with the watch over the
 * "/companion/sync_notification_privacy_state" path. A true/false payload sends a new value, and
 * an empty payload, sent on resume and peer connect, asks the watch for its current value. The
 * watch's reply arrives in onMessageReceived. onCreate must inflate the layout before initView
 * looks up views, and listeners registered there are removed in onDestroy.
 */
package com.torsazo.companion;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.companion.view.ToggleButton;
import com.torsazo.stream.NService;
import com.torsazo.watch.TransmitionClient;

import app.core.AccountSettings;
import app.core.AppNameUtils;
import app.core.BaseActivity3;
import app.core.ConfirmDialog;
import app.core.MessageApi;
import app.core.MessageEvent;
import app.core.NodeApi;
import app.core.NotificationBuilders;
import app.core.NotificationListenerHelper;
import app.core.Node;
import app.core.WearApis;

public class NotificationActivity extends BaseActivity3 implements
		OnClickListener, MessageApi.MessageListener, NodeApi.NodeListener {
	private static final String SHARED_PREFERENCES_NAME = "notification_center_config";
	private TextView mNotificationStatusTv;
	private TextView mQQTvTextView;
	private TextView mSkipTvTextView;
	private TextView mSmsTv;
	private TextView mPrivacyTv;
	private TextView mSmartPushTv;

	private TextView mBlacklistTv;
	private ToggleButton mSwitchQQ;
	private ToggleButton mSwitchSkipScreenOn;
	private View mSettingNotificationView;
	private View mAddBlackListView;
	private NotificationListenerHelper mNotificationUtil;
	private SharedPreferences.Editor mEditor;
	private ToggleButton mSwitchPreview;
	private ToggleButton mSwitchPrivacy;
	private View mSmartNotificationView;
	private ToggleButton mSwitchSms;
	/**
	 * Read once in initView to pick the initial enabled or dimmed layout. Later preview toggles do
	 * not update it.
	 */
	private Boolean isMessagePreviewChecked = true;
	/**
	 * Used both to post the test notification and to cancel it once the delayed check has run.
	 */
	public static final int CHECK_PERMISSION_NOTIFICATION_ID = 2222;
	/**
	 * Runs the delayed permission check on the main thread. onDestroy clears its queue.
	 */
	private Handler mHandler = new Handler();
	private static final String MESSAGE_CARD_PREVIEW = "message_preview";
	private static final int REQUEST_CODE = 0;

	/**
	 * If the listener is enabled, a test notification is posted and NService is checked 500 ms
	 * later. A failed check turns the switch off, saves that, and offers the help page. If the
	 * listener is disabled, the switch is turned off and saved, and the user is sent to grant
	 * listener access.
	 */
	private void checkSendNotificationPermission(final ToggleButton btn) {
		if (mNotificationUtil.isNotificationListenerEnabled()) {
			// Send a test notification.
			NotificationManager nm = (NotificationManager) getBaseContext()
					.getSystemService(NOTIFICATION_SERVICE);
			int icon = R.drawable.tic;
			Bundle extras = new Bundle();
			extras.putString("disallow.ticwear", "");
			final Notification nf = new NotificationBuilders.ChannelNotificationBuilder(
					getBaseContext(), "other")
					.setSmallIcon(icon)
					.setLargeIcon(AppNameUtils.getAppIcon(this))
					.setContentText(
							getString(R.string.notification_send_permission_check))
					.addExtras(extras).build();
			// Plain assignment replaces any flags the builder set, leaving only auto-cancel.
			nf.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(CHECK_PERMISSION_NOTIFICATION_ID, nf);
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					final boolean isConnected = NService
							.isNotificationServiceConnected();
					if (!isConnected) {
						btn.setOff();
						saveSwitchOff(btn);
						final ConfirmDialog mDialog = new ConfirmDialog(
								NotificationActivity.this, true);
						String title = getString(R.string.dialog_optimise_msg_fail_title);
						String content = getString(R.string.noti_service_error_msg);
						int id = btn.getId();
						// The message defaults to the generic service error. The SMS and QQ
						// switches each get their own text.
						if (id == R.id.switch_sms) {
							content = getString(R.string.dialog_optimise_sms_msg_fail_content);
						} else if (id == R.id.switch_qq) {
							content = getString(R.string.dialog_optimise_qq_msg_fail_content);
						}
						mDialog.setContent(Html.fromHtml(title),
								Html.fromHtml(content));
						mDialog.setButtonTexts(getResources().getString(
								R.string.dialog_optimise_cancel),
								getResources().getString(
										R.string.dialog_optimise_submit));
						mDialog.setCanceledOnTouchOutside(false);
						mDialog.setActionListener(new ConfirmDialog.DialogActionListener() {

							@Override
							public void onSubmit() {
								Intent intent = new Intent(
										NotificationActivity.this,
										NotificationHelpActivity.class);
								// These positions match the SMS and QQ help icons in onClick, so
								// the same help page opens.
								int id = btn.getId();
								if (id == R.id.switch_sms) {
									intent.putExtra("pos", 0);
								} else if (id == R.id.switch_qq) {
									intent.putExtra("pos", 1);
								}
								startActivity(intent);
								mDialog.dismiss();
							}

							@Override
							public void onCancel() {
								mDialog.dismiss();
							}
						});
						if (!mDialog.isShowing()) {
							mDialog.show();
						}
					}
					// The test notification is removed whether or not the service connected.
					nm.cancel(CHECK_PERMISSION_NOTIFICATION_ID);
				}
			}, 500);
		} else {
			btn.setOff();
			saveSwitchOff(btn);
			mNotificationUtil.requestNotificationListener(
					NotificationActivity.this, null);
		}
	}

	/**
	 * Only the QQ switch has a stored key here. Any other button passed in changes nothing.
	 */
	private void saveSwitchOff(ToggleButton btn) {
		if (btn == mSwitchQQ) {
			mEditor.putBoolean("message_qq", false);
			mEditor.apply();
		}
	}

	public void launchQuickReplyActivity() {
	}

	/**
	 * Gives other code the same preferences file this screen writes through mEditor.
	 */
	public static SharedPreferences getPref(Context context) {
		return context.getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE);
	}

	private void initData() {
		initSharedPreferences();
		mNotificationUtil = new NotificationListenerHelper(getApplicationContext());
	}

	/**
	 * One editor serves every switch, and each listener calls apply() after its put.
	 */
	private void initSharedPreferences() {
		mEditor = getSharedPreferences(SHARED_PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
	}

	/**
	 * Every initial setOn or setOff call runs before any toggle listener is registered, so
	 * restoring state here writes nothing back to preferences.
	 */
	private void initView() {
		setTitle(R.string.notification_center);
		// 各种开关初始化，同时初始化状态
		isMessagePreviewChecked = NotificationDataSetting
				.getIsMessagePreview(getApplicationContext());
		findViewById(R.id.default_sms_reply_layout).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
		mSmartPushTv = (TextView) findViewById(R.id.tv_smart_push_title);
		mBlacklistTv = (TextView) findViewById(R.id.tv_ic_blacklist_title);
		mQQTvTextView = (TextView) findViewById(R.id.tv_ic_qq_title);
		mSkipTvTextView = (TextView) findViewById(R.id.tv_ic_skip_title);
		mSmsTv = (TextView) findViewById(R.id.tv_ic_sms_title);
		mPrivacyTv = (TextView) findViewById(R.id.tv_ic_privacy_title);
		mSwitchQQ = (ToggleButton) findViewById(R.id.switch_qq);
		mSwitchSms = (ToggleButton) findViewById(R.id.switch_sms);
		mSwitchSms.setVisibility(View.GONE);
		mSwitchSkipScreenOn = (ToggleButton) findViewById(R.id.switch_skip_screen_on);
		mSwitchPreview = (ToggleButton) findViewById(R.id.switch_view);
		mSwitchPrivacy = (ToggleButton) findViewById(R.id.switch_privacy);
		mSettingNotificationView = findViewById(R.id.setting_notification);
		mAddBlackListView = findViewById(R.id.blacklist);
		mNotificationStatusTv = (TextView) findViewById(R.id.notification_status);
		mSmartNotificationView = findViewById(R.id.smart_notification);

		findViewById(R.id.iv_ic_sms_help).setOnClickListener(this);
		findViewById(R.id.iv_ic_qq_help).setOnClickListener(this);
		findViewById(R.id.iv_ic_skip_help).setOnClickListener(this);
		findViewById(R.id.iv_ic_privacy_help).setOnClickListener(this);
		// When smart push is unsupported, both the QQ row and the smart-notification entry are
		// hidden.
		if (AppNameUtils.isSmartPushUnsupported(this)) {
			findViewById(R.id.qq_msg).setVisibility(View.GONE);
			mSmartNotificationView.setVisibility(View.GONE);
		} else {
			findViewById(R.id.qq_msg).setVisibility(View.VISIBLE);
			mSmartNotificationView.setVisibility(View.VISIBLE);
		}
		if (NotificationDataSetting.getIsQQMessage(getApplicationContext())) {
			mSwitchQQ.setOn();
		} else {
			mSwitchQQ.setOff();
		}
		setMessageQuickReplyVisible(false);
		mSwitchSms.setOff();
		if (NotificationDataSetting
				.isSkipWhenScreenOn(getApplicationContext())) {
			mSwitchSkipScreenOn.setOn();
		} else {
			mSwitchSkipScreenOn.setOff();
		}
		if (NotificationDataSetting.getIsMessagePreview(getApplicationContext())) {
			mSwitchPreview.setOn();
		} else {
			mSwitchPreview.setOff();
		}
		if (NotificationDataSetting.getIsMessagePrivacy(getApplicationContext())) {
			mSwitchPrivacy.setOn();
		} else {
			mSwitchPrivacy.setOff();
		}
		// Applies the enabled or dimmed layout for the stored preview value before any listener
		// exists.
		if (isMessagePreviewChecked) {
			whenMessagePreviewTrue();
		} else {
			whenMessagePreviewFalse();
		}
		mAddBlackListView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotificationActivity.this,
						NotifyBlacklistActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		});

		mSmartNotificationView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotificationActivity.this,
						BrowserActivity.class);
				// The page URL carries the current account's user id as a query parameter.
				intent.putExtra(
						"url",
						"https://push-config.example?user_id="
								+ AccountSettings.getInstance(
										NotificationActivity.this).getUserId());
				intent.putExtra("can_goback", true);
				startActivity(intent);
			}
		});

		mSwitchPreview
				.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
					@Override
					public void onToggle(boolean on) {
						// Saves the preview value and switches the dependent rows between enabled
						// and dimmed in the same step.
						if (on) {
							mEditor.putBoolean(MESSAGE_CARD_PREVIEW, true);
							whenMessagePreviewTrue();
						} else {
							mEditor.putBoolean(MESSAGE_CARD_PREVIEW, false);
							whenMessagePreviewFalse();
						}
						mEditor.apply();
					}
				});
		mSwitchPrivacy
				.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
					@Override
					public void onToggle(boolean on) {
						// A change is stored and sent only while the watch client is connected.
						// Otherwise the switch is put back to its prior position, a toast is
						// shown, and nothing is saved.
						TransmitionClient tClient = TransmitionClient
								.getInstance();
						if (tClient.isConnected()) {
							mEditor.putBoolean("message_privacy", on);
							tClient.sendMessage(
									"/companion/sync_notification_privacy_state",
									Boolean.toString(on));

							mEditor.apply();
						} else {
							if (on) {
								mSwitchPrivacy.revertOff();
							} else {
								mSwitchPrivacy.revertOn();
							}
							Toast.makeText(
									NotificationActivity.this,
									R.string.notification_privacy_fail_toast,
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		mSwitchQQ
				.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
					@Override
					public void onToggle(boolean on) {
						if (on) {
							// "message_qq" is stored as true immediately. If the check switches
							// the toggle off, it is stored as false again.
							mEditor.putBoolean("message_qq", true);
							checkSendNotificationPermission(mSwitchQQ);
						} else {
							mEditor.putBoolean("message_qq", false);
						}
						mEditor.apply();
					}
				});
		mSwitchSms
				.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
					@Override
					public void onToggle(boolean on) {

					}
				});
		// Stores the new position under "screen_on_skip" on every toggle.
		mSwitchSkipScreenOn
				.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {
					@Override
					public void onToggle(boolean on) {
						if (on) {
							mEditor.putBoolean("screen_on_skip", true);
						} else {
							mEditor.putBoolean("screen_on_skip", false);
						}
						mEditor.apply();
					}
				});

		// Lets the user reopen the notification-listener access request at any time.
		mSettingNotificationView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mNotificationUtil.requestNotificationListener(
						NotificationActivity.this, null);
			}
		});
	}

	private void setMessageQuickReplyVisible(boolean visible) {
		int visibility = visible ? View.VISIBLE : View.GONE;
		findViewById(R.id.message_reply_setting_title).setVisibility(visibility);
		findViewById(R.id.default_sms_reply_layout).setVisibility(visibility);
	}

	/**
	 * Hides the dependent switches, dims their labels to half opacity, and makes the blacklist and
	 * smart-notification rows unclickable. The preview switch itself stays usable so the state can
	 * be turned back on.
	 */
	private void whenMessagePreviewFalse() {
		mSwitchSkipScreenOn.setVisibility(View.GONE);
		mSwitchQQ.setVisibility(View.GONE);
		mSwitchSms.setVisibility(View.GONE);
		mSwitchPrivacy.setVisibility(View.GONE);
		mSkipTvTextView.setAlpha(0.5f);
		mQQTvTextView.setAlpha(0.5f);
		mBlacklistTv.setAlpha(0.5f);
		mSmartPushTv.setAlpha(0.5f);
		mSmsTv.setAlpha(0.5f);
		mPrivacyTv.setAlpha(0.5f);
		mAddBlackListView.setClickable(false);
		mSmartNotificationView.setClickable(false);
	}

	private void whenMessagePreviewTrue() {
		mSwitchSkipScreenOn.setVisibility(View.VISIBLE);
		mSwitchQQ.setVisibility(View.VISIBLE);
		mSwitchSms.setVisibility(View.VISIBLE);
		mSwitchPrivacy.setVisibility(View.VISIBLE);
		mSkipTvTextView.setAlpha(1.0f);
		mQQTvTextView.setAlpha(1.0f);
		mBlacklistTv.setAlpha(1.0f);
		mSmsTv.setAlpha(1.0f);
		mPrivacyTv.setAlpha(1.0f);
		mSmartPushTv.setAlpha(1.0f);

		mAddBlackListView.setClickable(true);
		mSmartNotificationView.setClickable(true);
	}

	/**
	 * Maps each help icon to a help-page position: SMS 0, QQ 1, skip-when-screen-on 2, privacy 4.
	 * Any other view leaves pos at -1 and opens nothing.
	 */
	@Override
	public void onClick(View view) {
		int pos = -1;
		int id = view.getId();
		if (id == R.id.iv_ic_sms_help) {
			pos = 0;
		} else if (id == R.id.iv_ic_qq_help) {
			pos = 1;
		} else if (id == R.id.iv_ic_skip_help) {
			pos = 2;
		} else if (id == R.id.iv_ic_privacy_help) {
			pos = 4;
		} else {
			pos = -1;
		}
		if (pos != -1) {
			Intent intent = new Intent(this, NotificationHelpActivity.class);
			intent.putExtra("pos", pos);
			// Only the privacy help page gets an explicit title extra.
			if (4 == pos) {
				intent.putExtra(
						"title",
						getString(R.string.notification_privacy_help_title));
			}
			startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, because initView looks up every view by id.
		setContentView(R.layout.activity_notification_center);

		// initView runs before initData, yet its listeners use mEditor and mNotificationUtil. This
		// works because those listeners fire only on later user input.
		initView();
		initData();
		// Both calls use the shared client, so the listeners removed in onDestroy are the same
		// ones added here, unless TorsazoClient.destroy() ran in between.
		WearApis.MESSAGE_API.addMessageListener(
				TorsazoClient.getInstance(), this);
		WearApis.NODE_API.addListener(TorsazoClient.getInstance(), this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops a pending 500 ms permission check so it cannot touch the switches or show a dialog
		// after destruction.
		mHandler.removeCallbacksAndMessages(null);
		WearApis.MESSAGE_API.removeMessageListener(
				TorsazoClient.getInstance(), this);
		WearApis.NODE_API.removeListener(TorsazoClient.getInstance(), this);
	}

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		// The watch answers on the same path the phone uses to ask. Boolean.parseBoolean gives
		// true only for "true" in any case, so an empty or other payload reads as false.
		if ("/companion/sync_notification_privacy_state"
				.equals(messageEvent.getPath())) {
			boolean isTrue = Boolean
					.parseBoolean(new String(messageEvent.getData()));
			if (isTrue) {
				mSwitchPrivacy.revertOn();
			} else {
				mSwitchPrivacy.revertOff();
			}
			// The watch's value becomes the stored value, overriding whatever was saved locally.
			mEditor.putBoolean("message_privacy", isTrue);
			mEditor.apply();
		}
	}

	@Override
	public void onPeerConnected(Node peer) {
		// An empty payload asks the newly connected watch for its current privacy value.
		TransmitionClient.getInstance().sendMessage(
				"/companion/sync_notification_privacy_state", "");
	}

	@Override
	public void onPeerDisconnected(Node peer) {
		return;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-evaluated on every resume, so coming back from the system listener settings updates
		// the status text.
		if (mNotificationUtil.isNotificationListenerEnabled()) {
			mNotificationStatusTv.setText(R.string.notification_enabled);
			mNotificationStatusTv.setTextColor(getResources().getColor(
					R.color.secondary_text));
		} else {
			mNotificationStatusTv.setText(R.string.notification_disabled);
			mNotificationStatusTv.setTextColor(getResources().getColor(
					R.color.special_text));
		}
		// 重新获取watch端的隐私变量的当前值
		TransmitionClient tClient = TransmitionClient.getInstance();
		// Asks the watch for its current privacy value. The reply is applied in onMessageReceived.
		tClient.sendMessage(
				"/companion/sync_notification_privacy_state", "");
	}
}
