/*
 * Collects a child's profile (nickname, gender, phone, grade, height, weight, birth date, avatar)
 * and submits it through KidsInfoViewModel.saveKidsInfo, either for a newly bound device (protobuf
 * bytes in the "bind_data" extra) or for an existing child (DeviceInfo in "params"). onCreate
 * parses the extras and creates the view model before initView, because initView observes the save
 * result and then prefills the form from KidsManager. The four list pickers share one
 * OptionPickerDialog and store only positions, which onSaveClicked turns back into values (height
 * index + 50, weight index + 10). Camera (100), gallery (101) then crop (102) and contact (103)
 * results come back through onActivityResult, and permission requests resume in
 * onRequestPermissionsResult. onBindResult closes the loading state and, on success, sends local
 * broadcasts and finishes.
 */
package com.torsazo.tickids.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.google.protobuf.InvalidProtocolBufferException;
import com.torsazo.companion.utils.TicwearFileProvider;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.ChildInfo;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.view.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.ResIcons;
import app.core.DeviceListProvider;
import app.core.KidsInfoViewModel;
import app.core.LocalBroadcastHelper;
import app.core.AppContext;
import app.core.ToastDialog;
import app.core.TickidsPrefs;
import app.core.ResourceIds5;
import app.core.LayoutIds3;
import app.core.KidsManager;
import app.core.ClipboardUtil;
import app.core.IoUtils;
import app.core.StyleIds;
import app.core.PermissionUtils3;
import app.core.BitmapUtils;
import app.core.ArrayIds;
import app.core.Analytics4;
import app.core.ColorResIds;
import app.core.StringIds2;
import app.core.NetworkUtils;
import app.core.DatePickerBuilder;
import app.core.EventNotifier;
import app.core.OptionPickerDialog;
import app.core.BaseAccountUtil;
import app.core.NameValidator;
import app.core.AvatarActionSheet;
import app.core.DatePickerView;

/**
 * 填写儿童个人资料的界面
 */
public class InputKidsMessageActivity extends BaseActivity2 {

    public EditText nicknameEdit;
    public TextView genderText;
    public EditText phoneEdit;
    public TextView gradeText;
    public TextView weightText;
    public TextView heightText;

    public TextView contactButton;

    public TextView birthDateText;
    public CircleImageView avatarView;
    /**
     * Latest decoded avatar from the camera or crop path; passed to saveKidsInfo and recycled in
     * onDestroy.
     */
    public Bitmap avatarBitmap;
    public KidsInfoViewModel viewModel;

    /**
     * Non-null only when the "bind_data" extra held bytes that parsed; it switches page name,
     * module, save branch and the post-save steps to bind mode.
     */
    public NezhaBindProto.BindData bindData;
    public DeviceInfo deviceInfo;
    /**
     * Camera target file or crop output path, sent with the avatar on save; case 100 of
     * onActivityResult reads it back.
     */
    public String photoPath;

    public DatePickerView birthDatePicker;
    /**
     * Shared by the gender, grade, height and weight pickers; each opener resets options, title,
     * selection and listener, so the last opener decides where a selection goes.
     */
    public OptionPickerDialog pickerDialog;

    public List<String> genderOptions;
    public List<String> gradeOptions;
    public List<String> weightOptions;
    public List<String> heightOptions;
    /**
     * Positions in the option lists, not values: weight 10 shows "20Kg", height 70 shows "120cm",
     * grade 5 is the sixth grade entry, gender 0 is male.
     */
    public int genderIndex = 0, gradeIndex = 5, weightIndex = 10, heightIndex = 70;


    /**
     * Stores the index and, for an existing child whose avatar is empty or one of the three
     * default-avatar addresses, shows the gender's default image (index 0 the boy image, otherwise
     * the girl one); only the view changes, avatarBitmap stays as it was.
     */
    private void onGenderSelected(int position) {
        genderIndex = position;
        //设置头像
        if (deviceInfo != null) {
            ChildInfo childInfo = KidsManager.getInstance().getChildInfo(deviceInfo.kidsId);
            if (childInfo != null) {
                //没上传过自定义头像,或者当前头像是性别默认头像，那么更换头像
                if (TextUtils.equals(childInfo.avatar, "https://cdn.vendor.example/kids/avatar/boy.png") || TextUtils.equals(childInfo.avatar, "https://cdn.vendor.example/kids/avatar/girl.png") || TextUtils.equals(childInfo.avatar, "https://cdn.vendor.example/kids/avatar/default.png") || TextUtils.isEmpty(childInfo.avatar)) {
                    Glide.with(getApplicationContext())
                            .load(genderIndex == 0 ? "https://cdn.vendor.example/kids/avatar/boy.png"
                                    : "https://cdn.vendor.example/kids/avatar/girl.png").into(avatarView);
                }
            }
        }

        genderText.setText(genderOptions.get(position));
    }

    private void onGradeSelected(int position) {
        gradeIndex = position;
        gradeText.setText(gradeOptions.get(position));
    }

    private void onHeightSelected(int position) {
        heightIndex = position;
        heightText.setText(heightOptions.get(position));
    }

    private void onWeightSelected(int position) {
        weightIndex = position;
        weightText.setText(weightOptions.get(position));
    }

    private void onBirthDateSelected(Date date, View view) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Same yyyy-MM-dd form as the initial text; save sends this text as the birth value.
        birthDateText.setText(dateFormat.format(date));
    }

    /**
     * Scroll changes in the date picker are ignored; only a confirmed date reaches
     * onBirthDateSelected.
     */
    public static void ignoreBirthDate(Date date) {
        //ignore
    }

    private void showGradePicker(View view) {
        pickerDialog.setOptions(gradeOptions);
        pickerDialog.setTitleRes(StringIds2.grade);
        pickerDialog.setSelection(gradeIndex);
        // Replacing the listener on each open routes the shared dialog's choice to the grade
        // field.
        pickerDialog.setOnSelectListener(index -> onGradeSelected(index));
        pickerDialog.show();
    }

    private void showHeightPicker(View view) {
        pickerDialog.setOptions(heightOptions);
        pickerDialog.setSelection(heightIndex);
        pickerDialog.setTitleRes(StringIds2.height);
        pickerDialog.setOnSelectListener(index -> onHeightSelected(index));

        pickerDialog.show();
    }

    private void showWeightPicker(View view) {
        pickerDialog.setTitleRes(StringIds2.weight);
        pickerDialog.setOptions(weightOptions);
        pickerDialog.setSelection(weightIndex);

        pickerDialog.setOnSelectListener(index -> onWeightSelected(index));
        pickerDialog.show();
    }

    /**
     * Builds the picker once with only the year, month and day columns enabled, then on every show
     * anchors its content to the bottom at full width and sets the window animation, gravity and a
     * light dim.
     */
    public final void showBirthDatePicker(View view) {
        if (birthDatePicker == null) {
            birthDatePicker = new DatePickerBuilder(this, (date, v) -> onBirthDateSelected(date,
                    v)).setTimeSelectChangeListener(date -> ignoreBirthDate(date)).setCancelColor(-11908534).setSubmitColor(-15743567)
                    .setTitleText(getString(StringIds2.birthday)).setTitleColor(-1).setType(new boolean[]{true, true, true,
                            false, false, false}).setDialog(true).build();
        }

        // The bottom layout and window settings are applied only when the picker has a dialog and
        // that dialog has a window.
        Dialog dialog = birthDatePicker.getDialog();
        if (dialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            birthDatePicker.getContentContainer().setLayoutParams(params);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(StyleIds.bottom_dialog_animation);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.1f);
            }
        }
        birthDatePicker.show(view);
    }


    @Override
    public String getPageName() {
        // bindData is parsed in onCreate before the page tracker first asks for this name, so one
        // instance reports the same name for its whole life.
        if (bindData != null) {
            return "band_kid_msg";
        }
        return "kid_msg";
    }

    @Override
    public int getLayoutId() {
        return LayoutIds3.activity_input_kids_message;
    }

    @Override
    public String getModule() {
        if (bindData != null) {
            return "tickidsband";
        } else {
            return "manage";
        }
    }

    /**
     * Weights run 10..100 Kg (91 entries) and heights 50..180 cm (131 entries), so position i
     * means i + 10 kg or i + 50 cm; gradeOptions must exist before fillFormFromChildInfo looks up
     * the grade.
     */
    public final void initData() {
        pickerDialog = new OptionPickerDialog(this);
        genderOptions = new ArrayList<>();
        genderOptions.add(getString(StringIds2.male));
        genderOptions.add(getString(StringIds2.female));

        gradeOptions = Arrays.asList(getResources().getStringArray(ArrayIds.grade_options));
        weightOptions = new ArrayList<>();
        for (int i = 10; i <= 100; i++) {
            weightOptions.add(MessageFormat.format("{0}Kg", i));
        }
        heightOptions = new ArrayList<>();
        for (int i = 50; i <= 180; i++) {
            heightOptions.add(MessageFormat.format("{0}cm", i));
        }

    }

    @SuppressLint("SimpleDateFormat")
    public void initView() {
        initData();

        avatarView = (CircleImageView) findViewById(ResourceIds5.avatar);
        avatarView.setOnClickListener(v -> {
            AvatarActionSheet avatarListActionSheetView = new AvatarActionSheet(InputKidsMessageActivity.this);
            avatarListActionSheetView.setOnActionListener(new AvatarActionSheet.OnActionListener() {
                @Override
                public void onTakePhoto() {
                    // Without camera permission a request with code 10 is issued, and
                    // onRequestPermissionsResult starts the capture once it is granted.
                    if (!checkCameraPermission()) {
                        return;
                    }
                    startCameraCapture();
                }


                @Override
                public void onChooseFromGallery() {
                    // Storage uses request code 11; the chosen image returns as request 101 and
                    // goes on to cropping.
                    if (!checkStoragePermission()) {
                        return;
                    }
                    BaseAccountUtil.openGallery(InputKidsMessageActivity.this,
                            101);
                }


            });
            avatarListActionSheetView.show();
        });

        contactButton = (TextView) findViewById(ResourceIds5.contact_button);
        contactButton.setOnClickListener(v -> {
            // Contacts use request code 12; the picked contact returns as request 103.
            if (!checkContactsPermission()) {
                return;
            }
            pickContact();
        });

        nicknameEdit = (EditText) findViewById(ResourceIds5.nickname_edit);
        phoneEdit = (EditText) findViewById(ResourceIds5.phone_edit);
        genderText = (TextView) findViewById(ResourceIds5.gender_text);
        findViewById(ResourceIds5.gender_layout).setOnClickListener(v -> {
            pickerDialog.setOptions(genderOptions);
            pickerDialog.setTitleRes(StringIds2.gender);
            pickerDialog.setSelection(genderIndex);
            pickerDialog.setOnSelectListener(index -> onGenderSelected(index));
            pickerDialog.show();
        });

        gradeText = (TextView) findViewById(ResourceIds5.grade_text);
        findViewById(ResourceIds5.grade_layout).setOnClickListener(this::showGradePicker);
        heightText = (TextView) findViewById(ResourceIds5.height_text);
        findViewById(ResourceIds5.height_layout).setOnClickListener(this::showHeightPicker);

        weightText = (TextView) findViewById(ResourceIds5.weight_text);
        findViewById(ResourceIds5.weight_layout).setOnClickListener(this::showWeightPicker);

        birthDateText = (TextView) findViewById(ResourceIds5.birthday_text);
        findViewById(ResourceIds5.birthday_layout).setOnClickListener(this::showBirthDatePicker);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        // Birth date starts as today; in edit mode fillFormFromChildInfo replaces it with the
        // stored date when there is one.
        birthDateText.setText(dateFormat.format(new Date(System.currentTimeMillis())));
        findViewById(ResourceIds5.save_button).setOnClickListener(this::onSaveClicked);

        // Tied to this activity's lifecycle; every result of saveKidsInfo is delivered to
        // onBindResult.
        viewModel.getSaveResult().observe(this,
                this::onBindResult);

        fillFormFromChildInfo();
    }

    /**
     * Logs the tap before any check, then stops with a toast if the network is down, the nickname
     * or phone is empty, or NameValidator rejects the nickname. Bind mode is checked before edit
     * mode, and with neither set nothing is sent. Grade goes as the shown text and gender as its
     * index; height and weight are rebuilt from indexes, e.g. heightIndex 70 gives 120 and
     * weightIndex 10 gives 20. The last argument is the child's current avatar from KidsManager.
     */
    private void onSaveClicked(View v) {
        Analytics4.getInstance().trackEvent(getModule(), "save",
                getPageName(), null);

        if (!NetworkUtils.isNetworkAvailable(getApplication())) {
            Toast.makeText(this, StringIds2.network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(nicknameEdit.getText().toString()) || TextUtils.isEmpty(phoneEdit.getText().toString())) {
            Toast.makeText(this, getString(StringIds2.info_incomplete), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!NameValidator.isValid(nicknameEdit.getText().toString())) {
            Toast.makeText(this, getString(StringIds2.nickname_invalid), Toast.LENGTH_SHORT)
                    .show();
            return;

        }

        if (bindData != null) {

            // Loading starts here and is closed by onBindResult on success or failure.
            showLoading();
            viewModel.saveKidsInfo(avatarBitmap, photoPath, ClipboardUtil.getAccountId(), bindData.getKidsId(), nicknameEdit.getText().toString(), gradeText.getText().toString(), bindData.getActivationData().getAccid(), phoneEdit.getText().toString(), birthDateText.getText().toString(), genderIndex,
                    (heightIndex + 50), (weightIndex + 10), KidsManager.getInstance().getChildInfo(bindData.getKidsId()).avatar);
        } else if (deviceInfo != null) {
            showLoading();
            viewModel.saveKidsInfo(avatarBitmap, photoPath, ClipboardUtil.getAccountId(), deviceInfo.kidsId, nicknameEdit.getText().toString(), gradeText.getText().toString(), deviceInfo.accid, phoneEdit.getText().toString(), birthDateText.getText().toString(), genderIndex,
                    (heightIndex + 50), (weightIndex + 10), KidsManager.getInstance().getChildInfo(deviceInfo.kidsId).avatar);

        }
    }

    /**
     * first is success and second an optional message. In bind mode a success enables the event
     * notifier, syncs the device when activation data is present and opens the watch guide only
     * once, recorded in TickidsPrefs. Every success sends the jump-to-device and device-added
     * broadcasts and finishes. A failure shows the message, or the generic text when it is empty.
     */
    private void onBindResult(Pair<Boolean, String> tuple) {
        if (tuple.first) {
            if (bindData != null) {
                //try enable event notifier
                EventNotifier.getInstance().setEnabled(true);


                if (bindData.getActivationData() != null) {
                    DeviceListProvider.getInstance(this).syncDevice(bindData.getKidsId());
                }
            }
            //提示手表指南
            if (bindData != null && !TickidsPrefs.isGuideShown(this)) {
                Intent intent = new Intent(this, DeviceBindGuideActivity.class);
                startActivity(intent);
                TickidsPrefs.setGuideShown(this, true);
            }

            LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.torsazo.baiding" +
                    ".action.JUMP_TO_DEVICE"));
            broadcastDeviceAdded();
            finish();
        } else {
            if (TextUtils.isEmpty(tuple.second)) {
                Toast.makeText(this, getString(StringIds2.save_failed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, tuple.second, Toast.LENGTH_SHORT).show();
            }
        }
        hideLoading();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackground(ColorResIds.toolbar_background);
        // Missing or empty bytes leave bindData null; bytes that fail to parse are logged and also
        // leave it null, so the screen falls back to edit mode or neither mode.
        try {
            byte[] bindDataArray = getIntent().getByteArrayExtra("bind_data");
            if (bindDataArray != null && bindDataArray.length > 0) {
                bindData = NezhaBindProto.BindData.parseFrom(bindDataArray);
            }
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        deviceInfo = getIntent().getParcelableExtra("params");


        if (getPageTracker() != null) {
            getPageTracker().onCreate(getPageName());
        }

        // Edit mode titles the page with the child's nickname; otherwise a fixed title is used.
        if (deviceInfo != null) {
            setTitle(KidsManager.getInstance().getChildInfo(deviceInfo.kidsId).nickname);

        } else {

            setTitle(StringIds2.kids_info_title);

        }

        if (bindData != null) {
            new ToastDialog(this, getString(StringIds2.bind_tip)).show();
            // The new kid's details (the avatar kept on save) come from the cloud.
            KidsManager.getInstance().fetchChildInfo(bindData.getKidsId());
        }

        // Must run before initView, which observes the view model's save result.
        viewModel = ViewModelProviders.of(this).get(KidsInfoViewModel.class);
        initView();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Codes: 103 contact, 100 camera, 101 gallery, 102 crop.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 103:
                    handleContactResult(data);
                    break;
                case 100:
                    // Without a recorded target path there is no photo to read, so the user gets a
                    // failure toast.
                    if (TextUtils.isEmpty(photoPath)) {
                        Toast.makeText(this, getString(StringIds2.photo_failed), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    File photoFile = new File(photoPath);
                    if (photoFile.exists()) {
                        // Rotation 0 loads through a content URI; otherwise the file is decoded
                        // and rotated so the shown and saved bitmap is upright, and a null rotated
                        // bitmap leaves the avatar as it was.
                        int degree = BitmapUtils.getRotationDegree(photoPath);
                        if (degree == 0) {
                            loadAvatarFromUri(getUriForFile(this, photoFile));
                        } else {
                            Bitmap oldBitmap = BitmapUtils.decodeFile(photoPath);
                            Bitmap bitmap = BitmapUtils.rotate(degree, oldBitmap);
                            if (bitmap != null) {
                                avatarBitmap = bitmap;
                                avatarView.setImageBitmap(bitmap);
                            }
                        }
                    }
                    break;
                case 101:
                    if (data != null) {
                        // Crops the chosen image to 400 by 400; the result returns as request 102.
                        BaseAccountUtil.cropImage(this, 102,
                                data, 400, 400);
                    }
                    break;

                case 102:
                    File cropFile = BaseAccountUtil.getCropFile(this);
                    // The crop file replaces photoPath so the path sent on save matches the
                    // cropped image.
                    photoPath = cropFile.getAbsolutePath();
                    loadAvatarFromUri(Uri.fromFile(cropFile));

                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (avatarBitmap != null) {
            // Frees the bitmap's pixels; it cannot be drawn after this.
            avatarBitmap.recycle();
        }

        if (getPageTracker() != null) {
            getPageTracker().onDestroy(getPageName());
        }

        super.onDestroy();
    }


    /**
     * Creates DCIM/browser-photos if needed and names the file by current milliseconds plus
     * ".jpg". photoPath is set before the camera starts so case 100 can find the file, and the
     * camera gets a FileProvider URI with a read grant.
     */
    public final void startCameraCapture() {
        File fileDir = Environment.getExternalStoragePublicDirectory(Environment
                .DIRECTORY_DCIM);

        File browserPhotos = new File(fileDir.getAbsolutePath() + File.separator +
                "browser-photos");
        browserPhotos.mkdirs();
        photoPath = browserPhotos.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";

        File photoFile = new File(photoPath);
        Uri uri = getUriForFile(this, photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, 100);
    }

    public final Uri getUriForFile(Context context, File file) {
        // FileProvider only maps files under the paths configured for this authority.
        String authority = TicwearFileProvider.getAuthority(this);
        return FileProvider.getUriForFile(context, authority, file);
    }

    /**
     * A result of 0 is PackageManager.PERMISSION_GRANTED. Each check returns true when granted;
     * otherwise it requests the permission (contacts 12, camera 10, storage 11) and returns false
     * so the caller stops and onRequestPermissionsResult resumes the action.
     */
    public final boolean checkContactsPermission() {
        if (PermissionUtils3.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != 0) {
            PermissionUtils3.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 12);
            return false;
        }
        return true;
    }

    public final boolean checkCameraPermission() {
        if (PermissionUtils3.checkSelfPermission(this, Manifest.permission.CAMERA) != 0) {
            PermissionUtils3.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
            return false;
        }
        return true;
    }

    public final boolean checkStoragePermission() {
        if (PermissionUtils3.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != 0) {
            PermissionUtils3.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11);
            return false;
        }
        return true;
    }


    /**
     * A null URI is ignored. A missing file is logged and leaves the avatar unchanged, the stream
     * is closed in every case, and only a decoded bitmap replaces avatarBitmap and the view.
     */
    public final void loadAvatarFromUri(Uri uri) {
        if (uri == null) {
            return;
        }
        Bitmap bitmap = null;
        InputStream inputStream = null;

        try {
            inputStream = getContentResolver().openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } finally {
            IoUtils.closeQuietly(inputStream);
        }

        if (bitmap != null) {
            avatarBitmap = bitmap;
            avatarView.setImageBitmap(bitmap);

        }
    }

    /**
     * In edit mode copies the stored child into the views and rebuilds picker positions from the
     * values, e.g. weight 25 gives index 15 and height 130 gives index 80. Gender -1 becomes 0, an
     * empty grade shows the fixed first-grade text, and gradeIndex is found by lastIndexOf, which
     * gives -1 when the text is not in the list.
     */
    public final void fillFormFromChildInfo() {
        if (deviceInfo != null) {
            ChildInfo childInfo = KidsManager.getInstance().getChildInfo(deviceInfo.kidsId);
            Log.e("childinfo", childInfo.toString());
            nicknameEdit.setText(childInfo.nickname);
            genderText.setText(
                    getString(childInfo.gender == 0 ? StringIds2.male : StringIds2.female));
            phoneEdit.setText(childInfo.phone);

            birthDateText.setText(TextUtils.isEmpty(childInfo.birth) ? new SimpleDateFormat(
                    "yyyy-MM-dd").format(new Date(System.currentTimeMillis())) : childInfo.birth);

            weightText.setText(String.format("%sKg", childInfo.weight));
            gradeText.setText(TextUtils.isEmpty(childInfo.grade) ? "小学一年级":childInfo.grade);
            heightText.setText(String.format("%scm", childInfo.height));
            genderIndex = childInfo.gender != -1 ? childInfo.gender : 0;
            weightIndex = childInfo.weight - 10;
            heightIndex = childInfo.height - 50;
            gradeIndex = gradeOptions.lastIndexOf(gradeText.getText().toString());
            // An empty avatar shows the bundled default image; otherwise Glide loads the stored
            // address.
            if (TextUtils.isEmpty(childInfo.avatar)) {
                avatarView.setImageResource(ResIcons.default_avatar);
            } else {
                Glide.with(getApplicationContext()).load(
                        childInfo.avatar).into(avatarView);
            }

        }
        // Runs after the edit-mode block, so in bind mode with a CN locale the activation phone,
        // with any "+86" removed, wins over anything set before.
        if (bindData != null) {
            NezhaBindProto.ActivationData activationData = bindData.getActivationData();
            if (activationData != null && "CN".equals(Locale.getDefault().getCountry())) {
                phoneEdit.setText(activationData.getPhone().replace("+86", ""));
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 10 && permissions.length > 0 && Manifest.permission.CAMERA.equals(permissions[0])
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraCapture();
        } else if (requestCode == 11 && permissions.length > 0 && Manifest.permission
                .WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            BaseAccountUtil.openGallery(this, 101);
        } else if (requestCode == 12 && permissions.length > 0 && Manifest.permission.READ_CONTACTS.equals(permissions[0])
                && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickContact();
        }
    }

    public final void pickContact() {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 103);
    }

    /**
     * A null intent or URI is ignored. The phone field is always overwritten, with an empty string
     * when the contact has no number.
     */
    public final void handleContactResult(Intent data) {
        if (data == null) {
            return;
        }
        if (data.getData() == null) {
            return;
        }
        Uri contactData = data.getData();
        Cursor c = getContentResolver().query(contactData, null,
                null, null, null);
        if (c.moveToFirst()) {
            String hasPhone = c
                    .getString(c
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            String contactId = c.getString(c
                    .getColumnIndex(ContactsContract.Contacts._ID));

            // True only when the HAS_PHONE_NUMBER column reads "1", ignoring case.
            boolean isGreaterThanEightSix = Boolean.parseBoolean(hasPhone
                    .equalsIgnoreCase("1") ? "true" : "false");

            String contactNumber = "";
            if (isGreaterThanEightSix) {
                Cursor phones = getContentResolver()
                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                new String[]{contactId}, null);
                // Each row overwrites contactNumber, so the contact's last phone row is the one
                // used.
                while (phones.moveToNext()) {
                    contactNumber = phones
                            .getString(phones
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                }
                phones.close();
            }
            c.close();
            phoneEdit.setText(contactNumber);
        }
    }

    /**
     * Announces through a local broadcast on the application context that a device tagged
     * "tickids" was added.
     */
    public final void broadcastDeviceAdded() {
        Intent intent = new Intent("action_device_add");
        intent.putExtra("device_tag", "tickids");
        LocalBroadcastHelper.getInstance(AppContext.get())
                .sendBroadcast(intent);

    }


    @Override
    public void onPause() {
        super.onPause();
        if (getPageTracker() != null) {
            // The tracker's hide and show calls bracket each visible period, between its onCreate
            // and onDestroy calls.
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
}
