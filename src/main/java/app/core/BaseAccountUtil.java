package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Account helpers: the sign-in state, input checks of the phone sign-in, and picking and cropping
 * a picture (an avatar) through the system's gallery and crop screens.
 */
public class BaseAccountUtil {

    // A mainland mobile number: 11 digits starting with 1.
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    // An SMS verification code.
    private static final Pattern CAPTCHA = Pattern.compile("^\\d{4,6}$");

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(AccountSettings.getInstance(AppContext.getContext()).getSessionId());
    }

    public static boolean isGuest() {
        return !isLoggedIn();
    }

    /**
     * The phone is set to Taiwan.
     */
    public static boolean isTaiwan() {
        return "TW".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /**
     * The signed-in account's phone number is a Taiwan one (+886).
     */
    public static boolean isTaiwanAccount() {
        String phone = AccountSettings.getInstance(AppContext.getContext()).getPhoneNumber();
        return phone != null && (phone.startsWith("+886") || phone.startsWith("886"));
    }

    public static boolean isValidPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }

    public static boolean isValidPhoneNumber(String phone) {
        return isValidPhone(phone);
    }

    public static boolean isValidCaptcha(String captcha) {
        return captcha != null && CAPTCHA.matcher(captcha.trim()).matches();
    }

    /**
     * Lets the user pick a picture; the result comes back under the request code with its Uri.
     */
    public static void openGallery(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openAlbum(Activity activity, int requestCode) {
        openGallery(activity, requestCode);
    }

    /**
     * Crops the picture of a gallery result to width x height into {@link #getCropFile}.
     */
    public static void cropImage(Activity activity, int requestCode, Intent data, int width, int height) {
        Uri source = data.getData();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getCropFile(activity)));
        intent.putExtra("outputFormat", "JPEG");
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCrop(Activity activity, int requestCode, Intent data, int width, int height) {
        cropImage(activity, requestCode, data, width, height);
    }

    /**
     * The file the crop screen writes to.
     */
    public static File getCropFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, "crop_image.jpg");
    }
}
