/*
 * Shows a prompt asking the user to accept or reject a request to bind a child's watch to a family
 * member. onCreate parses the JSON "payload" extra into a PushBean and builds the FamilyMember
 * request from it; it also takes the optional stored message from the "msgKids" extra. Both
 * buttons call bindWatch, which shows the loading dialog and sends the decision. After a
 * successful reply the stored message, if present, is marked as handled in the database before the
 * prompt closes. A failed request leaves the prompt open.
 */
package com.torsazo.tickids.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.tickids.data.bean.MessageBean;
import com.torsazo.tickids.proto.FamilyProto;

import app.core.ApiClient;
import app.core.ClipboardUtil;
import app.core.CompositeDisposable2;
import app.core.DatabaseHolder;
import com.google.gson.Gson;
import app.core.LayoutIds;
import app.core.LoadingDialog;
import app.core.Logger;
import app.core.PushBean;
import app.core.ResourceIds;
import app.core.BaseSubscriber;
import app.core.SchedulerHolder;
import app.core.StringIds;
import app.core.ThreadSchedulers;


public class RequestBindWatchDialogActivity extends Activity {

    public TextView nameText;
    public TextView acceptText;
    public TextView rejectText;
    public TextView messageText;
    /**
     * Created in onCreate; onDestroy clears it to drop a bind request that is still pending.
     */
    public CompositeDisposable2 disposables;
    public LoadingDialog loadingDialog;
    /**
     * Is null when the intent has no "msgKids" extra; then a successful bind closes the prompt
     * without writing to the database.
     */
    public MessageBean message;
    public PushBean bindInfo;
    public FamilyProto.FamilyMember member;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_request_bind_watch_dialog);
        nameText = findViewById(ResourceIds.title);
        acceptText = findViewById(ResourceIds.accept_text);
        messageText = findViewById(ResourceIds.message_text);
        rejectText = findViewById(ResourceIds.reject_text);
        loadingDialog = new LoadingDialog(this, "处理中...");

        nameText.setText(getString(StringIds.request_bind_title));
        acceptText.setText(getString(StringIds.accept));
        rejectText.setText(getString(StringIds.reject));
        disposables = new CompositeDisposable2();
        this.message = getIntent().getParcelableExtra("msgKids");
        String payload = getIntent().getStringExtra("payload");
        // Gson maps the payload's JSON fields onto PushBean; its kids id, wwid, phone and relation
        // become the member sent with the decision.
        bindInfo = new Gson().fromJson(payload, PushBean.class);
        this.member = FamilyProto.FamilyMember.newBuilder()
                .setKidsId(bindInfo.kids_id)
                .setWwid(bindInfo.wwid)
                .setPhone(bindInfo.phone)
                .setRelation(bindInfo.relation)
                .build();
        messageText.setText(String.format(getString(StringIds.request_bind_message), bindInfo.msg));
        acceptText.setOnClickListener(this::onAcceptClicked);
        rejectText.setOnClickListener(this::onRejectClicked);
    }

    /**
     * Accept sends cancel=false to bindFamilyMember and reject sends cancel=true.
     */
    private void onAcceptClicked(View view) {
        bindWatch(false);
    }

    private void onRejectClicked(View view) {
        bindWatch(true);
    }


    @Override
    public void onDestroy() {
        if (disposables != null) {
            disposables.clear();
        }
        super.onDestroy();
    }

    public final void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The loading dialog stays up until a reply or error arrives. Each path hides it through
     * dismissLoadingDialog, which does nothing if the dialog is already gone.
     */
    public final void bindWatch(boolean cancel) {
        loadingDialog.show();
        ApiClient api = ApiClient.getInstance();
        disposables.add(api.bindFamilyMember(ClipboardUtil.getUserId(), cancel, member)
                .subscribe(new BaseSubscriber<FamilyProto.FamilyMemberResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissLoadingDialog();
                        Toast.makeText(RequestBindWatchDialogActivity.this, "操作失败，请稍后再试",
                                Toast.LENGTH_SHORT).show();
                        Logger.error("RequestBind", "bindwatch error ", e);
                    }

                    @Override
                    public void onNext(FamilyProto.FamilyMemberResp resp) {
                        // A non-zero code or no response shows the error toast and closes without
                        // marking the message handled.
                        if (resp != null && resp.getErrCode() == 0) {
                            dismissLoadingDialog();
                            if (message != null) {
                                saveMessage(message);
                            } else {
                                Toast.makeText(RequestBindWatchDialogActivity.this, "操作成功",
                                        Toast.LENGTH_SHORT).show();
                                RequestBindWatchDialogActivity.this.finish();
                            }
                        } else {
                            dismissLoadingDialog();
                            Toast.makeText(RequestBindWatchDialogActivity.this,
                                    resp == null ? "" : resp.getErrMsg(),
                                    Toast.LENGTH_SHORT).show();
                            RequestBindWatchDialogActivity.this.finish();
                        }
                    }
                }));
    }

    public final void saveMessage(MessageBean messageBean) {
        // just("") only serves to run the database update on the IO scheduler; its value is
        // unused. The bean is changed in place, so isHandle is already 1 even if the update then
        // fails.
        rx.Observable.just("")
                .map(__ -> {
                    messageBean.isHandle = 1;
                    DatabaseHolder.getInstance().getDatabase()
                            .messageDao()
                            .update(messageBean);
                    return messageBean;
                })
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onSaveSuccess, this::onSaveError);
    }

    private void onSaveSuccess(MessageBean message) {
        Logger.info("RequestBind", "save success %s", message.toString());
        Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * The bind has already succeeded at this point, so a failed database write still reports
     * success and closes; only the log records the failure.
     */
    private void onSaveError(Throwable throwable) {
        Logger.error("RequestBind", "error save messages", throwable);
        Toast.makeText(this, "操作成功", Toast.LENGTH_SHORT).show();
        finish();
    }
}
