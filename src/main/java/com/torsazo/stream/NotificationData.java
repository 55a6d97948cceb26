/*
 * Captures a posted notification as a parcelable record of its identity, texts, app label and two
 * icons, so it can be sent elsewhere. The public constructors read the title, text and sub text
 * from the notification extras. Only when at least one of these is present do they look up the app
 * label and launcher icon and shrink the large icon. writeToParcel and the Parcel constructor,
 * which CREATOR calls, share one field order, while writeToCompatParcel writes a different layout.
 * Bitmaps travel as PNG bytes preceded by their length, with a one-byte placeholder when a bitmap
 * is absent.
 */
package com.torsazo.stream;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.core.NotificationHelper;

@TargetApi(19)
public class NotificationData implements Parcelable {
    private static final String COMPAT_TAG = "compat";

    /**
     * Used only during construction to reach the package manager; it is neither written to nor
     * restored from a parcel.
     */
    private Context mContext;

    private int id;
    private String tag;
    private String key;
    private String group;
    private String packageName;
    /**
     * Kept from the constructor but never parceled, so records rebuilt from a parcel have it null.
     */
    private Notification notification;
    private String applicationName;
    /**
     * 1 when the notification had a content intent and 0 when not; it stays 0 if no text was
     * found.
     */
    private int contentIntent;
    private boolean mVibration;
    private String title;
    private String text;
    private String subText;
    private Bitmap launchBitmap;
    private Bitmap bigIconBitmap;
    /**
     * Byte lengths of the encoded icons, filled in only when reading from a parcel.
     */
    private int launchIconSize;
    private int bigIconSize;
    private long postTime;
    private boolean isGroupSummary;


    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel parcel) {
            return new NotificationData(parcel);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };

    /**
     * Returns a bitmap drawable's own bitmap, renders a nine-patch at its intrinsic size into a
     * new bitmap, and returns null for every other drawable type, including null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            // Opaque nine-patches use RGB_565, which has no alpha channel; any other opacity needs
            // ARGB_8888 to keep transparency.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return null;
        }
    }

    /**
     * Builds a record through the private constructor, so no notification is read. It has fixed id
     * 100, a fixed package name and tag, a hard-coded title, text and app name, and null icons,
     * key and group.
     */
    public static NotificationData getUpdateWearOsNotification(Context mContext) {
        NotificationData upgradeNotification = new NotificationData(mContext);
        upgradeNotification.id = 100;
        upgradeNotification.packageName = "ticwear";
        upgradeNotification.tag = "ticwear";
        upgradeNotification.postTime = System.currentTimeMillis();
        upgradeNotification.title = "请升级 TicWear 系统";
        upgradeNotification.text = "您使用的是新版 TicWear 手机助手，需要更新 TicWear 手表系统才能享受新的通知功能";
        upgradeNotification.applicationName = "TicWear";
        return upgradeNotification;
    }

    private NotificationData(Context context) {
        mContext = context;
    }

    public NotificationData(Context context, StatusBarNotification statusBarNotification) {
        this(context, statusBarNotification.getId(), statusBarNotification.getPackageName(), statusBarNotification.getTag(), statusBarNotification.getPostTime(), statusBarNotification.getNotification());
        // The delegated constructor has no key parameter, so the key is set afterwards.
        this.key = statusBarNotification.getKey();
    }

    public NotificationData(Context context, int id, String packageName, String tag, Notification notification) {
        // Uses the current time as the post time when the caller has none.
        this(context, id, packageName, tag, System.currentTimeMillis(), notification);
    }

    /**
     * Requires a non-null notification, since its extras are read directly.
     */
    public NotificationData(Context context, int id, String packageName, String tag, long postTime, Notification notification) {
        this.notification = notification;
        this.mContext = context;
        this.packageName = packageName;
        this.id = id;
        this.tag = tag;
        this.postTime = postTime;
        // Any failure while reading the group is swallowed and leaves group null.
        try {
            group = getGroup(notification);
        } catch (Exception e) {
        }

        Bundle bundle = notification.extras;
        if (bundle != null) {
            if (bundle.getCharSequence("android.title") != null) {
                title = (bundle.getCharSequence("android.title")).toString();
            }
            if (bundle.getCharSequence("android.text") != null) {
                text = bundle.getCharSequence("android.text").toString();
            }
            if (bundle.getCharSequence("android.subText") != null) {
                subText = bundle.getCharSequence("android.subText").toString();
            }
        }
        // With no title, text or sub text, the app label, icons, content intent flag and group
        // summary flag all keep their defaults.
        if (title != null || text != null || subText != null) {
            if (notification.contentIntent != null) {
                contentIntent = 1;
            } else {
                contentIntent = 0;
            }

            PackageManager mPackageManager = mContext.getPackageManager();
            Drawable drawable = null;
            try {
                // If the package is not found,
                // applicationName and launchBitmap both stay null.
                ApplicationInfo info = mPackageManager.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA);
                applicationName = mPackageManager.getApplicationLabel(info).toString();

                drawable = mPackageManager.getApplicationIcon(this.packageName);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            // Icons that are neither bitmap nor nine-patch drawables give a null launch bitmap.
            launchBitmap = drawableToBitmap(drawable);
            if (notification.largeIcon != null) {
                // Caps the large icon at 320 pixels on each side before it is stored and later
                // parceled as PNG.
                bigIconBitmap = scaleDownBitmap(notification.largeIcon, 320);
            }

            isGroupSummary = NotificationHelper.isGroupSummary(notification);
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so any change to one must be
     * mirrored in the other. Context and notification are not restored. The compat layout omits
     * key and post time and prefixes the tag, so its output does not fit this reader.
     */
    public NotificationData(Parcel in) {
        packageName = in.readString();
        id = in.readInt();
        tag = in.readString();
        key = in.readString();
        group = in.readString();
        applicationName = in.readString();
        mVibration = in.readInt() > 0;
        isGroupSummary = in.readInt() > 0;
        title = in.readString();
        text = in.readString();
        subText = in.readString();
        contentIntent = in.readInt();

        launchIconSize = in.readInt();
        // The length written before each icon sizes the array, so readByteArray gets a buffer of
        // matching length.
        byte[] launchIcon = new byte[launchIconSize];
        in.readByteArray(launchIcon);
        launchBitmap = Bytes2Bimap(launchIcon);

        bigIconSize = in.readInt();
        byte[] bigIcon = new byte[bigIconSize];
        in.readByteArray(bigIcon);
        bigIconBitmap = Bytes2Bimap(bigIcon);

        postTime = in.readLong();
    }

    /**
     * PNG is lossless, so the encoder ignores the quality argument of 100; the bitmap must be
     * non-null.
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Returns null for an empty array; otherwise returns what BitmapFactory decodes. That is null
     * for bytes that form no image, such as the one-byte placeholder the writers emit.
     */
    public Bitmap Bytes2Bimap(byte[] b) {
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public Bitmap getBigIconBitmap() {
        return bigIconBitmap;
    }

    public int getContentIntent() {
        return contentIntent;
    }

    public String getGroup() {
        return group;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public Bitmap getLaunchBitmap() {
        return launchBitmap;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getPostTime() {
        return postTime;
    }

    public String getSubText() {
        return subText;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean getVibration() {
        return mVibration;
    }

    public boolean isGroupSummary() {
        return isGroupSummary;
    }

    public void setApplicationName(String name) {
        applicationName = name;
    }

    public void setBigIconBitmap(Bitmap bitmap) {
        bigIconBitmap = bitmap;
    }

    public void setId(int newId) {
        id = newId;
    }

    public void setLaunchBitmap(Bitmap bitmap) {
        launchBitmap = bitmap;
    }

    public void setPackageName(String name) {
        packageName = name;
    }

    public void setSubText(String value) {
        subText = value;
    }

    public void setTag(String value) {
        tag = value;
    }

    public void setText(String value) {
        text = value;
    }

    public void setTitle(String value) {
        title = value;
    }

    public void setVibration(boolean vibration) {
        mVibration = vibration;
    }

    /**
     * Returns the same bitmap when both sides fit within max; otherwise scales by the smaller of
     * the two ratios, so both sides fit and the aspect ratio is kept. Example: 640x480 with max
     * 320 gives s = min(0.5, 0.667) = 0.5 and a 320x240 result.
     */
    public static Bitmap scaleDownBitmap(Bitmap bitmap, int max) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        if(w <= max && h <= max) {
            return bitmap;
        }else {
            float s = Math.min((float)max / (float)w, (float)max / (float)h);
            if(s < 1.0F) {
                int newW = Math.round((float)w * s);
                int newH = Math.round((float)h * s);
                return Bitmap.createScaledBitmap(bitmap, newW, newH, true);
            }else {
                return bitmap;
            }
        }
    }

    /**
     * Writes an alternative layout: the tag is prefixed with COMPAT_TAG, key and post time are
     * left out, and an empty list ends the record.
     */
    public void writeToCompatParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeInt(id);

        parcel.writeString(COMPAT_TAG + tag);

        parcel.writeString(group);
        parcel.writeString(applicationName);
        parcel.writeInt(mVibration ? 1 : 0);
        parcel.writeInt(isGroupSummary ? 1 : 0);
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeString(subText);
        parcel.writeInt(contentIntent);

        // When there is no icon, a length of 1 and a single zero byte are written, so the reader
        // can still read a length and an array at this position.
        if (launchBitmap != null) {
            byte[] launchBts = Bitmap2Bytes(launchBitmap);
            parcel.writeInt(launchBts.length);
            parcel.writeByteArray(launchBts);
        } else {
            byte[] b = new byte[] {
                    0
            };
            parcel.writeInt(1);
            parcel.writeByteArray(b);
        }
        if (bigIconBitmap != null) {
            byte[] bigIconBts = Bitmap2Bytes(bigIconBitmap);
            parcel.writeInt(bigIconBts.length);
            parcel.writeByteArray(bigIconBts);
        } else {
            byte[] b = new byte[] {
                    0
            };
            parcel.writeInt(1);
            parcel.writeByteArray(b);
        }

        ArrayList<Object> list = new ArrayList<Object>();
        parcel.writeList(list);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(packageName);
        parcel.writeInt(id);
        parcel.writeString(tag);
        parcel.writeString(key);

        parcel.writeString(group);


        parcel.writeString(applicationName);
        parcel.writeInt(mVibration ? 1 : 0);
        parcel.writeInt(isGroupSummary ? 1 : 0);
        parcel.writeString(title);
        parcel.writeString(text);
        parcel.writeString(subText);
        parcel.writeInt(contentIntent);

        // Same placeholder rule as in writeToCompatParcel: a null bitmap becomes length 1 and one
        // zero byte.
        if (launchBitmap != null) {
            byte[] launchBts = Bitmap2Bytes(launchBitmap);
            parcel.writeInt(launchBts.length);
            parcel.writeByteArray(launchBts);
        } else {
            byte[] b = new byte[]{
                    0
            };
            parcel.writeInt(1);
            parcel.writeByteArray(b);
        }
        if (bigIconBitmap != null) {
            byte[] bigIconBts = Bitmap2Bytes(bigIconBitmap);
            parcel.writeInt(bigIconBts.length);
            parcel.writeByteArray(bigIconBts);
        } else {
            byte[] b = new byte[]{
                    0
            };
            parcel.writeInt(1);
            parcel.writeByteArray(b);
        }

        // Post time is written last, matching the last read in the Parcel constructor.
        parcel.writeLong(postTime);
    }

    /**
     * Prefers the group that NotificationHelper.getGroup reports. If that is null, it falls back
     * to the groupKey string in the notification's extras, and returns null when the extras are
     * null too.
     */
    private String getGroup(Notification notification) {
        String group = NotificationHelper.getGroup(notification);
        if (group != null) {
            return group;
        }
        Bundle extras = NotificationHelper.getExtras(notification);
        if (extras != null) {
            return extras.getString("android.support.wearable.groupKey");
        }
        return null;
    }
}
