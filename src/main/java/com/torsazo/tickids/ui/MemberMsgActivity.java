/*
 * Shows and edits one family member or one watch contact, or starts a new entry for a kid's
 * device, depending on which protobuf extra the launching intent carries. onCreate parses the
 * "member" and "contact" byte arrays, decides which admin, transfer and delete controls are
 * visible, fills the fields through initData, and subscribes to the FamilyViewModel result
 * streams. The avatar, relation and phone pickers go through permission checks and
 * startActivityForResult, and onActivityResult routes each answer back into the avatar bitmap or a
 * text field. Save, delete and admin actions go to the view model, and their results close the
 * screen and publish UpdateFlags on EventNotifier, which this activity also observes.
 */
package com.torsazo.tickids.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.companion.utils.TicwearFileProvider;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.data.bean.FamilyMember;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.AvatarActionSheet;
import app.core.Analytics4;
import app.core.BaseAccountUtil;
import app.core.ClipboardUtil;
import app.core.ConfirmDialog2;
import app.core.EventNotifier;
import app.core.FamilyViewModel;
import app.core.BitmapUtils;
import app.core.IoUtils;
import app.core.KidsManager;
import app.core.LayoutIds3;
import app.core.LoadingDialog;
import app.core.LocalBroadcastHelper;
import app.core.MenuIds;
import app.core.MessageDialog;
import app.core.NetworkUtils;
import app.core.PermissionUtils3;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.StringIds2;
import app.core.UpdateFlags;

public class MemberMsgActivity extends BaseActivity2 implements Observer {

    /**
     * View references are bound by findViewById in onCreate and stay null until then, so initData
     * and the click handlers can run only after those lookups.
     */
    public CircleImageView imgAvatar;
    public TextView txtAdmin;
    public TextView txtRelation;
    public EditText edtPhone;
    public EditText edtBackupPhone;
    public TextView txtAdminTransfer;
    public TextView txtAdminTip;
    public TextView txtDelete;
    public TextView txtPickPhone;
    public TextView txtPickBackupPhone;
    /**
     * Parsed from the "member" extra. It stays null when the extra is absent or fails to parse.
     * Where both this and contact are set, initData and the delete dialog prefer this one, while
     * getPageName and the save branch check contact first.
     */
    public FamilyProto.FamilyMember familyMember;
    /**
     * Parsed from the "contact" extra. It is null on the same terms as familyMember, and when both
     * are null the screen acts as an "add new" form.
     */
    public McloudContactProto.Contact contact;
    /**
     * Read from the "params" extra. Its kidsId goes into every save, delete, manager and admin
     * request, and its isAdmin flag decides whether a follower can be promoted.
     */
    public DeviceInfo deviceInfo;
    /**
     * Latest decoded avatar from the camera, gallery crop or rotation path. It is handed to
     * saveMember and recycled in onDestroy.
     */
    public Bitmap bitmap;
    /**
     * Path of the image file behind bitmap. startCameraCapture sets it before launching the camera
     * so the result handler can find the same file, and the crop result overwrites it with the
     * crop file.
     */
    public String picPath;
    public LoadingDialog loadingDialog;
    public FamilyViewModel viewModel;
    /**
     * True only when the shown member is an ADMIN and is the signed-in account. It decides whether
     * the transfer button loads other managers or offers to make this member an admin.
     */
    public boolean isAdmin = false;
    /**
     * Blocks repeated saves. It is set just before a save request goes out and cleared when
     * onSaveResult runs, so extra taps in between return early.
     */
    public boolean isSaved = false;
    // true while the contact picker fills the backup phone instead of the main one
    public boolean pickingBackupPhone = false;
    /**
     * Read from the "isAddFamily" extra. For a new entry it selects the follower label, the
     * phone-format check, both saveMember flags and the invite dialog on the result.
     */
    public boolean isAddFamily = false;

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_member_msg;
    }

    @Override
    public String getModule() {
        return "manage";
    }

    /**
     * Page name used by analytics and the page tracker. A contact wins over a member, and a member
     * counts as "me" when its wwid equals the signed-in wwid.
     */
    @Override
    public String getPageName() {
        return contact != null ? "contact_detail" : familyMember != null ?
                (ClipboardUtil.getWwid().equals(familyMember.getWwid()) ? "family_detail_me" :
                        "family_detail_other") : "add_contact";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(StringIds2.remote_profile);
        EventNotifier.getInstance().addObserver(this);
        // May be null if the extra is missing. Most actions below read its fields without a check.
        deviceInfo = getIntent().getParcelableExtra("params");
        byte[] array = getIntent().getByteArrayExtra("member");
        // A parse failure is only logged, so the field stays null and the screen falls back to the
        // next case, or to the add-new layout if both extras fail.
        if (array != null) {
            try {
                familyMember = FamilyProto.FamilyMember.parseFrom(array);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        byte[] array2 = getIntent().getByteArrayExtra("contact");
        if (array2 != null) {
            try {
                contact = McloudContactProto.Contact.parseFrom(array2);
            } catch (InvalidProtocolBufferException e) {
                e.printStackTrace();
            }
        }
        isAddFamily = getIntent().getBooleanExtra("isAddFamily", false);
        // The tracker is told about creation after the extras are parsed, because getPageName
        // depends on contact and familyMember.
        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }
        txtAdminTransfer = findViewById(ResourceIds5.txt_admin_transfer);
        txtAdminTip = findViewById(ResourceIds5.txt_admin_tip);
        txtDelete = findViewById(ResourceIds5.txt_delete);
        edtBackupPhone = findViewById(ResourceIds5.edt_phone_second);
        txtPickPhone = findViewById(ResourceIds5.txt_pick_phone);
        txtPickBackupPhone = findViewById(ResourceIds5.txt_pick_phone_second);
        txtPickPhone.setOnClickListener(this::onPickPhoneClicked);
        txtPickBackupPhone.setOnClickListener(this::onPickBackupPhoneClicked);
        // New entry: nothing exists yet to transfer or delete, so the tip, the transfer button and
        // the delete button are all hidden.
        if (familyMember == null && contact == null) {
            txtAdminTip.setVisibility(View.GONE);
            txtAdminTransfer.setVisibility(View.GONE);
            txtDelete.setVisibility(View.GONE);
        } else if (familyMember != null) {
            // For an ADMIN, the controls change only when it is the signed-in account: the button
            // becomes a transfer, the tip shows and self-deletion is hidden. An admin viewed by
            // another account keeps the layout defaults.
            if (familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN) {
                if (ClipboardUtil.getWwid().equals(familyMember.getWwid())) {
                    txtAdminTransfer.setText(getString(StringIds2.admin_transfer));
                    txtAdminTip.setVisibility(View.VISIBLE);
                    txtDelete.setVisibility(View.GONE);
                    isAdmin = true;
                }
            } else if (familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.FOLLOWER) {
                if (deviceInfo.isAdmin) {
                    txtAdminTransfer.setText(getString(StringIds2.add_admin));
                    txtAdminTransfer.setVisibility(View.VISIBLE);
                    txtAdminTip.setVisibility(View.GONE);
                    isAdmin = false;
                } else {
                    txtAdminTransfer.setVisibility(View.GONE);
                    txtAdminTip.setVisibility(View.GONE);
                    if (familyMember.getWwid().equals(ClipboardUtil.getWwid())) {
                        txtDelete.setVisibility(View.GONE);
                    } else {
                        txtDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (contact != null) {
            txtAdminTransfer.setVisibility(View.GONE);
            txtAdminTip.setVisibility(View.GONE);
            txtDelete.setVisibility(View.VISIBLE);
        }
        imgAvatar = findViewById(ResourceIds5.img_avatar);
        edtPhone = findViewById(ResourceIds5.edt_phone);
        txtRelation = findViewById(ResourceIds5.txt_relation);
        txtAdmin = findViewById(ResourceIds5.txt_admin);
        // Runs after every view it touches is bound above, including edtBackupPhone.
        initData();
        imgAvatar.setOnClickListener(this::onAvatarClicked);
        txtRelation.setOnClickListener(this::onRelationClicked);
        // The ViewModel is scoped to this activity, so it survives configuration changes. Each
        // LiveData observer is tied to this lifecycle and receives results only while the activity
        // is started.
        viewModel = ViewModelProviders
                .of(this)
                .get(FamilyViewModel.class);
        viewModel.getSaveResult().observe(this, this::onSaveResult);
        viewModel.getErrorResult().observe(this, this::onErrorResult);
        viewModel.getDeleteResult().observe(this, this::onRemoveResult);
        txtDelete.setOnClickListener(this::onDeleteClicked);
        txtAdminTransfer.setOnClickListener(this::onAdminTransferClicked);
        viewModel.getManagersResult().observe(this, this::onManagersLoaded);
        viewModel.getUnbindResult().observe(this, this::onUnbindResult);
    }

    /**
     * Fills avatar, phone, backup phone, relation and privilege label. With no member or contact
     * it shows defaults and hints instead. Every source value is read from the member when
     * present, otherwise from the contact.
     */
    public final void initData() {
        // Blank form: the label is carer_short for a plain contact and follower when adding a
        // family member.
        if (familyMember == null && contact == null) {
            imgAvatar.setImageResource(ResIcons.ic_default_avatar);
            if (!isAddFamily) {
                txtAdmin.setText(getString(StringIds2.carer_short));
            } else {
                txtAdmin.setText(getString(StringIds2.follower));
            }
            edtPhone.setHint(getString(StringIds2.input_phone));
            txtRelation.setHint(getString(StringIds2.input_relation));
        } else {
            // With no avatar URL the icon comes from the relation text. Two pairs of case labels
            // each share one icon, and any text not listed falls to the default avatar.
            if (TextUtils.isEmpty(familyMember == null ? contact.getAvatar() : familyMember.getAvatar())) {
                String relation = familyMember == null ? contact.getName() : familyMember.getRelation();
                // default avatar picked by relation name
                switch (relation) {
                    case "爷爷":
                        imgAvatar.setImageResource(ResIcons.ic_grandpa);
                        break;
                    case "奶奶":
                        imgAvatar.setImageResource(ResIcons.ic_grandma);
                        break;
                    case "外公":
                    case "姥爷":
                        imgAvatar.setImageResource(ResIcons.ic_grandpa_maternal);
                        break;
                    case "外婆":
                    case "姥姥":
                        imgAvatar.setImageResource(ResIcons.ic_grandma_maternal);
                        break;
                    case "爸爸":
                        imgAvatar.setImageResource(ResIcons.ic_father);
                        break;
                    case "妈妈":
                        imgAvatar.setImageResource(ResIcons.ic_mother);
                        break;
                    default:
                        imgAvatar.setImageResource(ResIcons.ic_default_avatar);
                        break;
                }
            } else {
                // Glide uses the application context, so the load is not tied to this activity's
                // lifecycle.
                Glide.with(getApplicationContext()).load(
                        familyMember == null ? contact.getAvatar() : familyMember.getAvatar())
                        .into(imgAvatar);
            }
            edtPhone.setText(familyMember == null ? contact.getPhone() : familyMember.getPhone());
            txtRelation.setText(familyMember == null ? contact.getName() : familyMember.getRelation());
            edtBackupPhone.setText(familyMember == null ? contact.getPhoneShort() : familyMember.getPhoneShort());
            // Contacts always show carer_short. Members map ADMIN to admin_account, FOLLOWER to
            // follower and ONLY_CALL to carer_short.
            if (familyMember != null) {
                if (familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN) {
                    txtAdmin.setText(getString(StringIds2.admin_account));
                } else if (familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.FOLLOWER) {
                    txtAdmin.setText(getString(StringIds2.follower));
                } else if (familyMember.getPrivilegeType() == FamilyProto.PrivilegeType.ONLY_CALL) {
                    txtAdmin.setText(getString(StringIds2.carer_short));
                }
            } else {
                txtAdmin.setText(getString(StringIds2.carer_short));
            }
        }
    }

    /**
     * Each choice goes ahead only if the permission is already held. Otherwise
     * checkCameraPermission or checkStoragePermission starts a request, and
     * onRequestPermissionsResult resumes the same action under code 10 or 11.
     */
    private void onAvatarClicked(View view) {
        AvatarActionSheet actionSheet = new AvatarActionSheet(this);
        actionSheet.setOnActionListener(new AvatarActionSheet.OnActionListener() {
            @Override
            public void onTakePhoto() {
                if (checkCameraPermission()) {
                    startCameraCapture();
                }
            }

            @Override
            public void onChooseFromGallery() {
                if (checkStoragePermission()) {
                    BaseAccountUtil.openGallery(MemberMsgActivity.this, 101);
                }
            }
        });
        actionSheet.show();
    }

    /**
     * The chooser answers with result code 104 under request 103, which onActivityResult handles
     * outside the RESULT_OK switch.
     */
    private void onRelationClicked(View view) {
        startActivityForResult(new Intent(this, ChooseFamilyMemberActivity.class)
                .putExtra("isRelation", true), 103);
    }

    /**
     * Builds a target such as DCIM/browser-photos/<currentTimeMillis>.jpg in public storage and
     * stores it in picPath before launching. The camera writes into the FileProvider URI passed as
     * EXTRA_OUTPUT, and the read grant lets the camera app reach that URI.
     */
    public final void startCameraCapture() {
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File f = new File(path.getAbsolutePath() + File.separator + "browser-photos");
        f.mkdirs();
        String fileName = f.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";
        picPath = fileName;
        File file = new File(fileName);
        Uri imageCaptureUri = getUriForFile(this, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
        startActivityForResult(intent, 100);
    }

    /**
     * FileProvider.getUriForFile throws IllegalArgumentException when the file lies outside the
     * paths configured for that authority.
     */
    public final Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, TicwearFileProvider.getAuthority(this), file);
    }

    /**
     * Only RESULT_OK answers reach the switch. The relation chooser replies with its own code 104,
     * so it is checked separately afterwards.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 100: camera, 101: gallery, 102: crop, 105: contact picker
            switch (requestCode) {
                // Camera: a photo taken sideways is decoded and rotated upright by its recorded
                // degree. Otherwise it is read back through its content URI. A missing file does
                // nothing, and an empty picPath shows the upload-failed toast.
                case 100:
                    if (!TextUtils.isEmpty(picPath)) {
                        File newFile = new File(picPath);
                        if (newFile.exists()) {
                            int degree = BitmapUtils.getRotationDegree(picPath);
                            if (degree != 0) {
                                Bitmap decode = BitmapUtils.rotate
                                        (degree, BitmapUtils.decodeFile(picPath));
                                if (decode != null) {
                                    bitmap = decode;
                                    imgAvatar.setImageBitmap(bitmap);
                                }
                            } else {
                                Uri cameraUri = getUriForFile(this, newFile);
                                loadAvatarFromUri(cameraUri);
                            }
                        }
                    } else {
                        Toast.makeText(this, getString(StringIds2.upload_avatar_failed),
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The gallery pick is not used directly; it is cropped to 400 by 400 and comes
                // back as request 102.
                case 101:
                    if (data != null) {
                        BaseAccountUtil.cropImage(this, 102,
                                data, 400, 400);
                    }
                    break;
                case 105:
                    onContactPicked(data);
                    break;
                // The crop file replaces picPath, so the save uploads the cropped image rather
                // than the gallery original.
                case 102:
                    File file = BaseAccountUtil.getCropFile(this);
                    picPath = file.getAbsolutePath();
                    loadAvatarFromUri(Uri.fromFile(file));
                    break;
                default:
                    break;
            }
        }
        if (resultCode == 104 && requestCode == 103) {
            if (data != null) {
                txtRelation.setText(data.getStringExtra("relation"));
            }
        }
    }

    /**
     * Decodes the image behind a content or file URI into the avatar. A failed decode keeps the
     * previous bitmap, and the stream is closed quietly even when opening failed and it is still
     * null.
     */
    public final void loadAvatarFromUri(Uri fileUri) {
        if (fileUri == null) {
            return;
        }
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(fileUri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap != null) {
                this.bitmap = bitmap;
                imgAvatar.setImageBitmap(bitmap);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.member_msg, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Save runs its checks in order: relation present, phone present, phone format (only when
     * adding family), network, then the isSaved guard. Only after all of them does it log the
     * matching analytics event and send one request.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ResourceIds5.kid_save) {
            if (TextUtils.isEmpty(txtRelation.getText())) {
                Toast.makeText(this, getString(StringIds2.input_relation_err), Toast.LENGTH_SHORT).show();
                return super.onOptionsItemSelected(item);
            }
            if (TextUtils.isEmpty(edtPhone.getText())) {
                Toast.makeText(this, getString(StringIds2.input_phone_err), Toast.LENGTH_SHORT).show();
                return super.onOptionsItemSelected(item);
            }
            // The format check applies only to invitations; editing existing members or contacts
            // accepts any non-empty phone.
            if (isAddFamily && !BaseAccountUtil.isValidPhone
                    (edtPhone.getText().toString())) {
                Toast.makeText(this, getString(StringIds2.input_phone_err), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                Toast.makeText(this, StringIds2.network_error, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (isSaved) {
                return false;
            }
            if (contact == null && familyMember == null) {
                Analytics4.getInstance().onEvent(getModule(), "save_contact", getPageName(), null);
            } else if (familyMember != null) {
                if (ClipboardUtil.getWwid().equals(familyMember.getWwid())) {
                    Analytics4.getInstance().onEvent(getModule(), "save_me_msg", getPageName(), null);
                } else {
                    Analytics4.getInstance().onEvent(getModule(), "save_other_msg", getPageName(), null);
                }

            } else if (contact != null) {
                Analytics4.getInstance().onEvent(getModule(), "save_contact_msg", getPageName(), null);
            }
            // Set before the request so a second tap returns at the isSaved check until
            // onSaveResult clears it.
            isSaved = true;
            // Contact update: both flags false, with the contact id and the contact's own kidsId,
            // empty member ids, and the current avatar URL.
            if (contact != null) {
                showLoading(getString(StringIds2.saving));
                viewModel.saveMember(false, false,
                        bitmap, picPath,
                        txtRelation.getText().toString(),
                        edtPhone.getText().toString(), deviceInfo.kidsId,
                        contact.getContactId(), contact.getKidsId(), "", "",
                        contact.getAvatar(), edtBackupPhone.getText().toString().trim()
                );
            } else if (familyMember != null) {
                showLoading(getString(StringIds2.saving));
                viewModel.saveMember(true, false,
                        bitmap, picPath, txtRelation.getText().toString(),
                        edtPhone.getText().toString(), deviceInfo.kidsId,
                        "", "", familyMember.getWwid(), familyMember.getAccid(),
                        familyMember.getAvatar(), edtBackupPhone.getText().toString().trim()
                );
            } else {
                showLoading(getString(StringIds2.saving));
                viewModel.saveMember(isAddFamily, isAddFamily,
                        bitmap, picPath, txtRelation.getText().toString(),
                        edtPhone.getText().toString(), deviceInfo.kidsId,
                        "", "", "", "", "",
                        edtBackupPhone.getText().toString().trim()
                );
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * pair.first is success, pair.second.first a code and pair.second.second a message.
     * Invitations always go to the invite dialog. Edits finish on success, and on failure code -1
     * shows the generic toast while any other code shows the returned message.
     */
    private void onSaveResult(Pair<Boolean, Pair<Integer, String>> pair) {
        hideLoading();
        isSaved = false;
        if (isAddFamily) {
            showInviteDialog(pair.first, pair.second.first, pair.second.second);
        } else if (pair.first) {
            finish();
            Toast.makeText(this, getString(StringIds2.modify_success), Toast.LENGTH_SHORT).show();
            // Edited members publish UpdateFlags(true, false) and contacts UpdateFlags(false,
            // true), presumably so that the matching list can refresh.
            if (familyMember != null) {
                EventNotifier.getInstance().publishMessage(new UpdateFlags(true, false));
            } else {
                EventNotifier.getInstance().publishMessage(new UpdateFlags(false, true));
            }
        } else {
            if (pair.second.first == -1) {
                Toast.makeText(this, getString(StringIds2.modify_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, pair.second.second, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Only failures are shown, and an empty message falls back to the can_not_add_family text.
     */
    private void onErrorResult(Pair<Boolean, String> errorPair) {
        if (!errorPair.first) {
            if (TextUtils.isEmpty(errorPair.second)) {
                Toast.makeText(this, getString(StringIds2.can_not_add_family), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, errorPair.second, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same shape as a save result: success finishes and publishes the same member or contact
     * flags, and failure shows the returned message or delete_failed.
     */
    private void onRemoveResult(Pair<Boolean, String> pair) {
        if (pair.first) {
            finish();
            Toast.makeText(this, getString(StringIds2.delete_success), Toast.LENGTH_SHORT).show();
            if (familyMember != null) {
                EventNotifier.getInstance().publishMessage(new UpdateFlags(true, false));
            } else {
                EventNotifier.getInstance().publishMessage(new UpdateFlags(false, true));
            }
        } else {
            if (TextUtils.isEmpty(pair.second)) {
                Toast.makeText(this, getString(StringIds2.delete_failed), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, pair.second, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The observer is removed first so the EventNotifier singleton no longer holds this activity.
     * After recycle the bitmap can no longer be drawn.
     */
    @Override
    public void onDestroy() {
        EventNotifier.getInstance().deleteObserver(this);
        if (bitmap != null) {
            bitmap.recycle();
        }
        super.onDestroy();
        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getPageTracker() != null) {
            getPageTracker().onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getPageTracker() != null) {
            getPageTracker().onShow(getPageName());
        }
    }

    /**
     * Any Boolean true published on EventNotifier closes this screen; isFinishing stops a second
     * finish when one is already under way.
     */
    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof Boolean && (boolean) arg) {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    /**
     * The target flag is set on every tap, so when permission is not yet granted, the picker that
     * request code 12 opens after the grant fills the field that was tapped.
     */
    private void onPickPhoneClicked(View v) {
        pickingBackupPhone = false;
        if (checkContactsPermission()) {
            launchContactPicker();
        }
    }

    /**
     * Mirrors onPickPhoneClicked, aiming the picked number at the backup field.
     */
    private void onPickBackupPhoneClicked(View v) {
        pickingBackupPhone = true;
        if (checkContactsPermission()) {
            launchContactPicker();
        }
    }

    /**
     * Returns true when the permission is held. Otherwise it starts an asynchronous request with
     * code 10 and returns false, so callers do nothing now and onRequestPermissionsResult resumes
     * the action.
     */
    public final boolean checkCameraPermission() {
        if (PermissionUtils3.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.CAMERA};
            PermissionUtils3.requestPermissions(this, permissions, 10);
            return false;
        }
        return true;
    }

    /**
     * Code 12 must match the branch in onRequestPermissionsResult that relaunches the contact
     * picker.
     */
    public final boolean checkContactsPermission() {
        if (PermissionUtils3.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.READ_CONTACTS};
            PermissionUtils3.requestPermissions(this, permissions, 12);
            return false;
        }
        return true;
    }

    /**
     * Code 11 must match the branch that reopens the gallery with request 101.
     */
    public final boolean checkStoragePermission() {
        if (PermissionUtils3.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionUtils3.requestPermissions(this, permissions, 11);
            return false;
        }
        return true;
    }

    /**
     * Each request asks for exactly one permission, so only index 0 is checked. A denial matches
     * no branch and the tap is silently dropped.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10 && permissions.length > 0
                && Manifest.permission.CAMERA.equals(permissions[0])
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraCapture();
        } else if (requestCode == 11 && permissions.length > 0
                && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BaseAccountUtil.openGallery(this, 101);
        } else if (requestCode == 12 && permissions.length > 0
                && Manifest.permission.READ_CONTACTS.equals(permissions[0])
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchContactPicker();
        }
    }

    /**
     * Reads the picked contact's _ID and HAS_PHONE_NUMBER, then queries its phone rows by
     * CONTACT_ID. pickingBackupPhone decides which field receives the number. A contact without
     * numbers writes an empty string, clearing that field.
     */
    public final void onContactPicked(Intent data) {
        if (data == null) {
            return;
        }

        Uri contactData = data.getData();
        if (contactData == null) {
            return;
        }

        Cursor c = getContentResolver().query(contactData, null, null, null, null);
        if (c.moveToFirst()) {

            String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));
            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            String phoneNumber = "";

            // HAS_PHONE_NUMBER is stored as "1" or "0", so this test is true exactly when the
            // value equals "1".
            if (Boolean.parseBoolean(hasPhone.equalsIgnoreCase("1") ? "true" : "false")) {
                Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                // the last number of the contact wins
                while (phones.moveToNext()) {
                    phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                phones.close();
            }

            c.close();

            if (!pickingBackupPhone) {
                edtPhone.setText(phoneNumber);
            } else {
                edtBackupPhone.setText(phoneNumber);
            }
        }
    }

    /**
     * ACTION_PICK on Contacts.CONTENT_URI returns a contact URI in the result's data, which
     * onContactPicked queries under request 105.
     */
    public final void launchContactPicker() {
        startActivityForResult(
                new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
                105
        );
    }

    /**
     * The analytics event fires on the tap, before the user confirms or cancels.
     */
    private void onDeleteClicked(View view) {
        if (familyMember != null) {
            Analytics4.getInstance().onEvent(getModule(), "delete_family_member", getPageName(), null);
        } else if (contact != null) {
            Analytics4.getInstance().onEvent(getModule(), "delete_contact", getPageName(), null);
        }
        ConfirmDialog2 dialog = new ConfirmDialog2(this);
        dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
            @Override
            public void onCancel() {

            }

            // The first argument says whether to delete a member by wwid or a contact by contact
            // id; the unused id is passed as an empty string.
            @Override
            public void onConfirm() {
                if (familyMember != null) {
                    viewModel.deleteMember(
                            true,
                            familyMember.getWwid(), deviceInfo.kidsId, "");
                } else {
                    viewModel.deleteMember(
                            false,
                            "", deviceInfo.kidsId, contact.getContactId());
                }
            }
        });
        dialog.show();
        // The dialog names the member's relation when a member is shown, otherwise the contact's
        // name.
        dialog.setContent(getString(StringIds2.delete_confirm_txt,
                familyMember == null ? contact.getName() : familyMember.getRelation()));
        dialog.setConfirmText(StringIds2.confirm);
        dialog.setCancelText(StringIds2.cancel);
    }

    /**
     * A signed-in admin first loads the managers, and the answer arrives in onManagersLoaded.
     * Anyone else is asked to confirm making this member an admin.
     */
    private void onAdminTransferClicked(View view) {
        Analytics4.getInstance().onEvent(getModule(), "admin_transfer", getPageName(), null);
        if (isAdmin) {
            showLoading(getString(StringIds2.loading));
            viewModel.loadManagers(deviceInfo.kidsId);
        } else {
            ConfirmDialog2 dialog = new ConfirmDialog2(this);
            dialog.setListener(new ConfirmDialog2.ConfirmDialogListener() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    // Kept in a field rather than shown through showLoading because onUnbindResult
                    // is where it gets dismissed.
                    loadingDialog = new LoadingDialog(MemberMsgActivity.this,
                            MemberMsgActivity.this.getString(StringIds2.setting_admin), 0);
                    loadingDialog.show();
                    viewModel.setAdmin(deviceInfo.kidsId, familyMember.getWwid());
                }
            });
            dialog.show();
            dialog.setContent(getString(StringIds2.set_admin_txt, familyMember.getRelation()));
            dialog.setConfirmText(StringIds2.confirm);
            dialog.setCancelText(StringIds2.cancel);
        }
    }

    /**
     * A transfer needs at least one other manager. The signed-in account is filtered out, so
     * managers self, B and C give the list [B, C], which is passed to ChooseOtherManagerActivity
     * with isTrans true. An empty signed-in wwid returns silently.
     */
    private void onManagersLoaded(Pair<Boolean, List<FamilyProto.FamilyMember>> pair) {
        hideLoading();
        if (pair.first) {
            if (pair.second.size() > 1) {
                String accountId = ClipboardUtil.getWwid();
                if (TextUtils.isEmpty(accountId)) {
                    return;
                }
                ArrayList<FamilyMember> arrayList = new ArrayList<>();
                for (FamilyProto.FamilyMember member :
                        pair.second) {
                    if (!accountId.equals(member.getWwid())) {
                        arrayList.add(new FamilyMember(member));
                    }
                }
                startActivity(new Intent(this, ChooseOtherManagerActivity.class)
                        .putExtra("isTrans", true)
                        .putParcelableArrayListExtra("members", arrayList)
                        .putExtra("params", deviceInfo)
                );
            } else {
                Toast.makeText(this, getString(StringIds2.only_one_admin),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(StringIds2.get_member_failed),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses the admin-setting dialog if it is still up. Success publishes the contact refresh
     * flag, sends the local "action.UNBIND_KIDS_WATCH" broadcast and closes. Failure shows the
     * returned message or the generic text.
     */
    private void onUnbindResult(Pair<Boolean, String> resultPair) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (resultPair.first) {
            Toast.makeText(this, StringIds2.unbound_watch,
                    Toast.LENGTH_SHORT).show();
            EventNotifier.getInstance().publishMessage(new UpdateFlags(false, true));
            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(
                    new Intent("action.UNBIND_KIDS_WATCH")
            );
            finish();
        } else {
            if (TextUtils.isEmpty(resultPair.second)) {
                Toast.makeText(this,
                        getString(StringIds2.unbound_watch_failed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, resultPair.second,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * ACTION_SENDTO with an smsto: URI opens a messaging app with the recipients and a prefilled
     * body; the user still sends the message.
     */
    public void sendSms(Context context, String list, String message) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + list));
        intent.putExtra("sms_body", message);
        context.startActivity(intent);
    }

    /**
     * Three outcomes. On success, either button closes the screen and publishes a contact refresh,
     * and the right one first drafts a reminder SMS. Code 1005 drafts a different reminder and
     * publishes nothing. Any other failure shows errorMsg with only a cancel button that closes.
     */
    public final void showInviteDialog(boolean isSuccess, int code, String errorMsg) {
        MessageDialog dialog = new MessageDialog(this);
        if (isSuccess) {
            dialog.setListener(new MessageDialog.Listener() {
                @Override
                public void onLeftClick() {
                    finish();
                    EventNotifier.getInstance().publishMessage(new UpdateFlags(false, true));
                }

                @Override
                @SuppressLint("StringFormatInvalid")
                public void onRightClick() {
                    // The SMS names the kid by its nickname from KidsManager, falling back to the
                    // generic kids text when that is empty.
                    String bossName = KidsManager.getInstance().getKid(
                            deviceInfo.kidsId).nickname;
                    if (TextUtils.isEmpty(bossName)) {
                        bossName = getString(StringIds2.kids);
                    }
                    // The invited phone is trimmed here before it becomes the SMS recipient.
                    sendSms(MemberMsgActivity.this, edtPhone.getText().toString().trim(),
                            getString(StringIds2.already_in_family_txt, bossName));
                    finish();
                    EventNotifier.getInstance().publishMessage(new UpdateFlags(false, true));
                }
            });
            dialog.show();
            dialog.setTitleText(StringIds2.ok);
            dialog.setContent("该用户已被邀请成为家庭成员，快去发短信提醒他/她吧");
            dialog.setContentTextSize(13);
            dialog.setLeftText(StringIds2.confirm);
            dialog.setRightText(StringIds2.at_once_send);
        } else {
            // Its template is account_not_register, sent to the same trimmed phone.
            if (code == 1005) {
                dialog.setListener(new MessageDialog.Listener() {
                    @Override
                    public void onLeftClick() {
                        finish();
                    }

                    @Override
                    @SuppressLint("StringFormatInvalid")
                    public void onRightClick() {
                        String bossName = KidsManager.getInstance().getKid(
                                deviceInfo.kidsId).nickname;
                        if (TextUtils.isEmpty(bossName)) {
                            bossName = getString(StringIds2.kids);
                        }
                        sendSms(MemberMsgActivity.this, edtPhone.getText().toString().trim(),
                                getString(StringIds2.account_not_register, bossName));
                        finish();
                    }
                });
                dialog.show();
                dialog.setTitleText(StringIds2.tip);
                dialog.setContent("该手机号尚未注册出门问问账号，您可以发短信提醒用户去注册。");
                dialog.setContentTextSize(13);
                dialog.setLeftText(StringIds2.confirm);
                dialog.setRightText(StringIds2.at_once_send);
            } else {
                // The left button is hidden below, so only the right one, which just closes, can
                // be pressed.
                dialog.setListener(new MessageDialog.Listener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        finish();
                    }
                });
                dialog.show();
                dialog.setTitleText(StringIds2.tip);
                dialog.setContent(errorMsg);
                dialog.hideLeftButton();
                dialog.setRightText(StringIds2.cancel);
            }
        }
    }
}
