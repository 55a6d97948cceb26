/*
 * Lets the user customise a watch face on the phone, preview it on a WatchDepthDiyView and send
 * the result to the watch. onCreate builds a WatchFaceStyleBase from the package name passed in
 * the intent. initView then shows only the option sections that provider reports, each backed by a
 * GridAdapter, and onResume calls restoreSavedSettings to load per-face values from
 * WatchFacesDataSetting into the index fields, grids and preview. onItemClick, onClick and
 * onActivityResult update the same index fields, customBitmap and the preview as the user picks
 * colours, styles or pictures. The apply menu item packs those fields into a
 * WatchFaceDepthDiyData, sends it through TransmitionClient and posts a timeout on
 * ActivityHandler, which UpdateReceiver cancels when the success broadcast arrives.
 */
package com.torsazo.watch.apps.watchface.depthdiy;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.torsazo.companion.R;
import com.torsazo.companion.StatusActivity;
import com.torsazo.companion.WatchFacesDataSetting;
import com.torsazo.companion.bean.WatchFaceDepthDiyData;
import com.torsazo.companion.bean.WatchFaceMessage;
import com.torsazo.tickids.view.CircleImageView;
import com.torsazo.companion.view.ToggleButton;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.util.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Calendar;

import app.core.AppContext;
import app.core.BaseAccountUtil;
import app.core.BaseActivity3;
import app.core.GsonUtils;
import app.core.IoUtils;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.WatchFaceStyleBase;
import app.core.WatchFaceStyleFactory;

/**
 * Listens for clicks on the picture button and the three thumbnails, and for item clicks on every
 * option grid. The handlers compare the touched view or grid with these fields to tell which one
 * fired, so a field left null for a hidden section never matches.
 */
public class WatchDepthDiyActivity extends BaseActivity3 implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Recreated and registered in each onResume and unregistered in onPause, so it only receives
     * broadcasts while the activity is in the foreground.
     */
    public UpdateReceiver updateReceiver;
    /**
     * Used only as a label in the log line that prints watchFacePicDir.
     */
    private static final String PIC_DIR_PATH = "mWatchFacePicPath";

    /**
     * Preview that each selection updates immediately; it is paused and resumed together with the
     * activity.
     */
    public WatchDepthDiyView dialView;
    public GridView secondColorGrid;
    public GridView defaultPicGrid;
    public GridView pointerStyleGrid;
    public GridView pointerColorGrid;
    public GridView graduationStyleGrid;
    public GridView graduationColorGrid;
    public CircleImageView uploadImageOne;
    public CircleImageView uploadImageTwo;
    public CircleImageView uploadImageThree;

    /**
     * Set once in initView from resourceProvider. Later methods check these before touching a
     * section, because that section's adapter, and most of its views, stay null when the section
     * is hidden.
     */
    public boolean secondColorEnabled;
    public boolean selectPicEnabled;
    public boolean defaultPicEnabled;
    public boolean pointerStyleEnabled;
    public boolean pointerColorEnabled;
    public boolean graduationStyleEnabled;
    public boolean graduationColorEnabled;
    public boolean dayDateEnabled;

    /**
     * Each adapter is null when its section is hidden.
     */
    public GridAdapter secondColorAdapter;
    public GridAdapter defaultPicAdapter;
    public GridAdapter pointerStyleAdapter;
    public GridAdapter pointerColorAdapter;
    public GridAdapter graduationStyleAdapter;
    public GridAdapter graduationColorAdapter;

    /**
     * Current selections, used both as grid positions and as arguments to resourceProvider;
     * restoreSavedSettings overwrites them from stored values and onItemClick overwrites them on
     * taps.
     */
    public int secondColorIndex = 0;
    /**
     * -1 means no built-in dial picture is chosen. It is set to -1 whenever an uploaded or picked
     * image takes over the dial, and apply compares it with -1 when deciding what picture
     * information to send.
     */
    public int defaultPicIndex = -1;
    public int pointerStyleIndex = 0;
    public int pointerColorIndex = 0;
    public int keduStyleIndex = 0;
    public int keduColorIndex = 0;

    public Button selectPicButton;
    /**
     * Last uploaded-image file looked up by a thumbnail tap or by the refresh message; it is
     * cleared when a built-in picture is chosen.
     */
    public File pendingFile = null;
    /**
     * Directory prefix, ending in a slash, to which stored image names are appended; it is set at
     * the end of initView.
     */
    public String watchFacePicDir;

    /**
     * Image that apply encodes and sends when it is non-null. Whenever the picture section is
     * enabled, it takes priority over defaultPicIndex.
     */
    public Bitmap customBitmap;
    /**
     * Resource ids from getHandDrawables. Entries 0 to 2 go to setHourDrawable, setMinuteDrawable
     * and setFovDrawable, and entry 3 goes to setSecondHand only when the array has four entries.
     */
    public int[] handIds = null;
    /**
     * Three ids passed to setMarkDrawables; they are fetched again whenever the picture, the
     * pointer style or the pointer colour changes.
     */
    public int[] dateHandIds;
    /**
     * State of the day-date toggle; it also selects which text set getKeduTexts returns.
     */
    public boolean showDayDate;
    public String watchFacePackage;
    public String faceName;
    public ToggleButton dayDateToggle;
    // Handler messages: no reply arrived in time / refresh the uploaded pictures
    private static final int UPDATE_TIMEOUT = 0;
    private static final int REFRESH_UPLOAD_IMAGES = 1;
    /**
     * Cleared by onActivityResult so the onResume that follows a returning picker does not reload
     * stored settings over the image just chosen; onResume sets it back to true.
     */
    public boolean refreshOnResume = true;
    /**
     * Holds the activity through a WeakReference, so a queued message, such as the delayed timeout
     * that can wait 20 seconds, does not keep the activity reachable. Once the activity is gone,
     * messages are ignored.
     */
    public static class ActivityHandler extends Handler {

        public WeakReference<WatchDepthDiyActivity> activityRef;

        public ActivityHandler(WatchDepthDiyActivity activity) {
            this.activityRef = new WeakReference<WatchDepthDiyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WatchDepthDiyActivity activity = activityRef.get();
            if (activity != null) {
                // Any message ends the send in progress, whether the timeout fired or the receiver
                // queued a refresh after success, so apply can be used again.
                activity.sendingInProgress = false;
                switch (msg.what) {
                case UPDATE_TIMEOUT:
                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.update_failed), Toast.LENGTH_SHORT)
                            .show();
                    break;
                // Repeats the thumbnail part of restoreSavedSettings after the watch confirms an
                // update, so newly stored image names appear; only thumbnails and selection marks
                // change, and the dial drawable is left as it is.
                case REFRESH_UPLOAD_IMAGES:
                    if (activity.selectPicEnabled) {
                        String uploadImageLeft = WatchFacesDataSetting.getInstance(activity).getDepthDiyFaceBg1(
                                activity.faceName);
                        String uploadImageMid = WatchFacesDataSetting.getInstance(activity).getDepthDiyFaceBg2(
                                activity.faceName);
                        String uploadImageRight = WatchFacesDataSetting.getInstance(activity).getDepthDiyFaceBg3(
                                activity.faceName);
                        String currUploadImage = WatchFacesDataSetting.getInstance(activity).getDepthDiyWatchFaceBg(
                                activity.faceName);
                        Drawable dst;
                        if (!TextUtils.isEmpty(uploadImageLeft)) {
                            // Only this first slot stores its file in activity.pendingFile; the
                            // other two slots use locals.
                            activity.pendingFile = new File(activity.watchFacePicDir + uploadImageLeft);
                            if (activity.pendingFile.exists()) {
                                dst = Drawable.createFromPath(activity.pendingFile.getAbsolutePath());
                                activity.uploadImageOne.setBackground(new BitmapDrawable(activity.getResources(), ImageUtils.toRoundBitmap(ImageUtils.drawableToBitmap(dst))));
                                activity.uploadImageOne.setVisibility(View.VISIBLE);
                                // A thumbnail is marked only when its stored name equals the
                                // current background name. For example, a middle slot named
                                // "b.png" with current "b.png" is selected, while slots with other
                                // names are deselected.
                                activity.uploadImageOne.setSelected(uploadImageLeft.equals(currUploadImage));
                            }
                        }

                        if (!TextUtils.isEmpty(uploadImageMid)) {
                            File file = new File(activity.watchFacePicDir + uploadImageMid);
                            if (file.exists()) {
                                dst = Drawable.createFromPath(file.getAbsolutePath());
                                activity.uploadImageTwo.setBackground(new BitmapDrawable(activity.getResources(), ImageUtils.toRoundBitmap(ImageUtils.drawableToBitmap(dst))));
                                activity.uploadImageTwo.setVisibility(View.VISIBLE);
                                activity.uploadImageTwo.setSelected(uploadImageMid.equals(currUploadImage));
                            }
                        }

                        if (!TextUtils.isEmpty(uploadImageRight)) {
                            File file = new File(activity.watchFacePicDir + uploadImageRight);
                            if (file.exists()) {
                                dst = Drawable.createFromPath(file.getAbsolutePath());
                                activity.uploadImageThree.setBackground(new BitmapDrawable(activity.getResources(), ImageUtils.toRoundBitmap(ImageUtils.drawableToBitmap(dst))));
                                activity.uploadImageThree.setVisibility(View.VISIBLE);
                                activity.uploadImageThree.setSelected(uploadImageRight.equals(currUploadImage));
                            }
                        }

                        // With no current uploaded background, all three thumbnails lose their
                        // mark when two things hold: the stored default index is not -1 (it reads
                        // as 0 when nothing is stored), and at least one built-in picture exists.
                        if (TextUtils.isEmpty(currUploadImage)) {
                            int defaultPicIndex = WatchFacesDataSetting
                                    .getInstance(activity)
                                    .getDepthDiyFaceDefaultPicIndex(activity.faceName, 0);
                            if (defaultPicIndex != -1 && activity.resourceProvider.getDefaultPics().length > 0) {
                                activity.uploadImageThree.setSelected(false);
                                activity.uploadImageOne.setSelected(false);
                                activity.uploadImageTwo.setSelected(false);
                            }
                        } else {
                            // Otherwise, a current uploaded file that still exists clears the
                            // built-in grid mark through position -1, which matches no cell.
                            File pendingFile = new File(activity.watchFacePicDir + currUploadImage);
                            if (pendingFile.exists()) {
                                activity.defaultPicAdapter.setSelectedPosition(-1);
                                activity.defaultPicAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    public boolean sendingInProgress;
    /**
     * Built with the no-argument Handler constructor while the activity is constructed, so it uses
     * the main looper and handleMessage may touch views.
     */
    public ActivityHandler handler = new ActivityHandler(this);

    /**
     * Registered for "action_depth_diy_update_ok" in onResume; it is the success path that pairs
     * with the timeout posted by onOptionsItemSelected.
     */
    public class UpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing the pending timeout first stops a failure toast from appearing after a
            // success.
            handler.removeMessages(UPDATE_TIMEOUT);
            sendingInProgress = false;
            if (selectPicEnabled) {
                // Refreshes only when the picture section exists, since the thumbnail views are
                // null otherwise.
                handler.sendEmptyMessage(REFRESH_UPLOAD_IMAGES);
            }
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.update_success), Toast.LENGTH_SHORT).show();
        }

    }

    public WatchFaceStyleBase resourceProvider;

    /**
     * Shows an int array of drawable resource ids, one per cell, each as the background of the
     * R.id.color_item image; at most one cell is marked selected.
     */
    public class GridAdapter extends BaseAdapter {
        public int[] items;
        /**
         * Starts at 0, so the first cell shows as selected until a caller changes it; -1 or any
         * out-of-range value marks no cell.
         */
        public int selectedPosition;
        public int layoutResId = R.layout.seconds_color_item_view;

        /**
         * A layoutResId of 0 keeps the default seconds-colour item layout.
         */
        public GridAdapter(int[] items, int layoutResId) {
            this.items = items;
            if (layoutResId != 0) {
                this.layoutResId = layoutResId;
            }
        }

        /**
         * Does not refresh the grid; each caller follows it with notifyDataSetChanged or
         * notifyDataSetInvalidated.
         */
        public void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
        }

        /**
         * Replaces the list and refreshes it; callers that may get a shorter list clamp their own
         * index afterwards.
         */
        public void setItems(int[] items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int position) {
            return items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so the selected state and the background below are reset
            // for every position, not only on inflation.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(layoutResId, null, false);
            }

            ImageView image = (ImageView) convertView.findViewById(R.id.color_item);

            if (position == selectedPosition) {
                image.setSelected(true);
            } else {
                image.setSelected(false);
            }
            image.setBackgroundResource(items[position]);
            // Cells whose layout gives the image a foreground drawable have it replaced by
            // color_graduation_white_selector; cells without one keep only the background.
            if (image.getDrawable() != null) {
                image.setImageResource(R.drawable.color_graduation_white_selector);
            }
            return convertView;
        }
    }

    /**
     * Needs resourceProvider and the content view to be set already, which onCreate does first.
     * Each section's flag is assigned inside its visibility expression, and the grid and adapter
     * are built only when the flag is true. Selected positions are not restored here;
     * restoreSavedSettings does that.
     */
    public final void initView() {
        String title = getIntent().getStringExtra("title_name");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }

        dialView = (WatchDepthDiyView) findViewById(R.id.diy_watch_view);
        dialView.setShowBattery(resourceProvider.isBatteryShown());
        findViewById(R.id.seconds_color_root).setVisibility(
                (secondColorEnabled = resourceProvider.hasSecondColor()) ? View.VISIBLE : View.GONE);
        if (secondColorEnabled) {
            // secondColorIndex is still 0 here, so this is the list the provider returns for index
            // 0.
            int[] ids = resourceProvider.getSecondColors(secondColorIndex);
            secondColorGrid = (GridView) findViewById(R.id.seconds_color);
            secondColorAdapter = new GridAdapter(ids, R.layout.seconds_color_item_view);
            secondColorGrid.setAdapter(secondColorAdapter);
            secondColorGrid.setOnItemClickListener(this);
        }
        findViewById(R.id.select_pic_root).setVisibility((selectPicEnabled = resourceProvider.hasSelectPic()) ? View.VISIBLE : View.GONE);
        if (selectPicEnabled) {
            selectPicButton = (Button)findViewById(R.id.select_pic);
            selectPicButton.setOnClickListener(this);
            uploadImageOne = (CircleImageView) findViewById(R.id.user_upload1);
            uploadImageTwo = (CircleImageView) findViewById(R.id.user_upload2);
            uploadImageThree = (CircleImageView) findViewById(R.id.user_upload3);
            uploadImageOne.setOnClickListener(this);
            uploadImageTwo.setOnClickListener(this);
            uploadImageThree.setOnClickListener(this);
            uploadImageOne.setImageResource(R.drawable.color_graduation_white_selector);
            uploadImageTwo.setImageResource(R.drawable.color_graduation_white_selector);
            uploadImageThree.setImageResource(R.drawable.color_graduation_white_selector);
        }
        findViewById(R.id.default_pic_root).setVisibility((defaultPicEnabled = resourceProvider.hasDefaultPic()) ? View.VISIBLE : View.GONE);
        // Unlike the other grids, this one is looked up even when its section is hidden, but it
        // gets an adapter and listener only when enabled.
        defaultPicGrid = (GridView) findViewById(R.id.default_pic);
        if (defaultPicEnabled) {
            int[] ids = resourceProvider.getDefaultPics();
            defaultPicAdapter = new GridAdapter(ids, R.layout.default_pic_item_view);
            defaultPicGrid.setAdapter(defaultPicAdapter);
            defaultPicGrid.setOnItemClickListener(this);
        }

        // Style arrays are fetched before the visibility checks and are used only when the
        // matching section is enabled.
        int[] pointerStyles = resourceProvider.getPointerStyles();
        View pointerColorRoot = findViewById(R.id.pointer_color_root);
        pointerColorGrid = (GridView)findViewById(R.id.pointer_color);
        pointerColorRoot.setVisibility((pointerColorEnabled = resourceProvider.hasPointerColor()) ? View.VISIBLE : View.GONE);
        if (pointerColorEnabled) {
            // The first colour list is fetched with secondColorIndex, which is 0 at this point;
            // restoreSavedSettings later swaps in the list for the stored pointer style.
            int[] ids = resourceProvider.getPointerColors(secondColorIndex);
            pointerColorAdapter = new GridAdapter(ids, R.layout.seconds_color_item_view);
            pointerColorGrid.setAdapter(pointerColorAdapter);
            pointerColorGrid.setOnItemClickListener(this);
        }

        findViewById(R.id.pointer_style_root).setVisibility((pointerStyleEnabled = resourceProvider.hasPointerStyle()) ? View.VISIBLE : View.GONE);
        if (pointerStyleEnabled) {
            pointerStyleGrid = (GridView) findViewById(R.id.pointer_style);
            pointerStyleAdapter = new GridAdapter(pointerStyles, R.layout.gridview_style_item_view);
            pointerStyleGrid.setAdapter(pointerStyleAdapter);
            pointerStyleGrid.setOnItemClickListener(this);
        }

        int[] graduationStyles = resourceProvider.getGraduationStyles();
        findViewById(R.id.graduation_style_root).setVisibility((graduationStyleEnabled = resourceProvider.hasGraduationStyle()) ? View.VISIBLE : View.GONE);
        if (graduationStyleEnabled) {
            graduationStyleGrid = (GridView) findViewById(R.id.graduation_style);
            graduationStyleAdapter = new GridAdapter(graduationStyles, R.layout.gridview_style_item_view);
            graduationStyleGrid.setAdapter(graduationStyleAdapter);
            graduationStyleGrid.setOnItemClickListener(this);
        }
        findViewById(R.id.graduation_color_root).setVisibility((graduationColorEnabled = resourceProvider.hasGraduationColor()) ? View.VISIBLE : View.GONE);
        if (graduationColorEnabled) {
            // Also fetched with secondColorIndex, 0 here; restoreSavedSettings replaces it with
            // the list for the stored keduStyleIndex.
            int[] ids = resourceProvider.getGraduationColors(secondColorIndex);
            graduationColorGrid = (GridView) findViewById(R.id.graduation_color);
            graduationColorAdapter = new GridAdapter(ids, R.layout.seconds_color_item_view);
            graduationColorGrid.setAdapter(graduationColorAdapter);
            graduationColorGrid.setOnItemClickListener(this);
        }
        dayDateEnabled = resourceProvider.hasDayDate();
        findViewById(R.id.day_date_root).setVisibility(dayDateEnabled ? View.VISIBLE : View.GONE);
        if (dayDateEnabled) {
            dayDateToggle = (ToggleButton) findViewById(R.id.switch_day_date);
            // Toggling updates the day-week display. Because getKeduTexts depends on showDayDate,
            // it also reloads the top and bottom texts with the colours for keduColorIndex; a null
            // text array leaves the texts unchanged.
            dayDateToggle.setOnToggleChanged(new ToggleButton.OnToggleChangedListener() {

                @Override
                public void onToggle(boolean isCheckedOn) {
                    showDayDate = isCheckedOn;
                    dialView.setShowDayWeek(showDayDate);
                    int[] ke = resourceProvider.getKeduTexts(keduStyleIndex, showDayDate);
                    if (null != ke) {
                        final int kedu0Color = resourceProvider.getKedu1Color(getResources(), keduColorIndex);
                        final int kedu1Color = resourceProvider.getKedu2Color(getResources(), keduColorIndex);
                        Log.i(WatchFaceStyleFactory.TAG, "onCheckedChanged kedu0:" + getString(ke[0]) + " kedu1:" + getString(ke[1]));
                        dialView.setTopText(getString(ke[0]), kedu0Color);
                        dialView.setBottomText(getString(ke[1]), kedu1Color);
                    }
                }

            });
        }
        // The trailing slash lets stored file names be appended directly, so a stored name "x.png"
        // becomes the downloads storage path followed by /watchface_pic/x.png.
        watchFacePicDir = AppContext.getStoragePath(Environment.DIRECTORY_DOWNLOADS) + "/watchface_pic/";
        Log.i("WatchDepthDiyActivity", PIC_DIR_PATH + ":" + watchFacePicDir);
    }

    /**
     * Android delivers this before onResume, so clearing refreshOnResume here keeps the next
     * onResume from reloading stored settings over a new image. Request 1 comes from the picker
     * opened in onClick and is handed to BaseAccountUtil.startCrop with request code 2 and 400 by
     * 400. Request 2 reads the file given by BaseAccountUtil.getCropFile. A cancelled result
     * changes nothing but still skips that one reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        refreshOnResume = false;
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
            case 1:
                BaseAccountUtil.startCrop(this, 2, data, 400, 400);
                break;
            case 2:
                Bitmap bitmap = null;
                InputStream is = null;
                // A missing file only prints the stack trace; bitmap stays null and the dial keeps
                // its current image.
                try {
                    is = this.getContentResolver().openInputStream(Uri.fromFile(BaseAccountUtil.getCropFile(this)));
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    IoUtils.closeQuietly(is);
                }

                if (bitmap != null) {
                    // Setting defaultPicIndex to -1 and storing the bitmap makes apply send these
                    // pixels instead of a built-in picture index.
                    defaultPicIndex = -1;
                    customBitmap = bitmap;
                    dialView.setDialDrawable(new BitmapDrawable(getResources(), bitmap));
                }
                break;
            default:
                break;
            }
        }
    }

    /**
     * The picture button opens the image picker, and each thumbnail loads its stored file as the
     * dial. The three thumbnail branches differ only in which stored name they read and which
     * thumbnail they mark.
     */
    @Override
    public void onClick(View v) {

        if (v == selectPicButton) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Request code 1 is matched in onActivityResult.
            intent.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 1);
        } else if (v == uploadImageOne) {
            String uploadImageLeft = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceBg1(faceName);
            if (!TextUtils.isEmpty(uploadImageLeft)) {
                pendingFile = new File(watchFacePicDir + uploadImageLeft);
                // Nothing happens when the stored name is empty or the file no longer exists.
                if (pendingFile.exists()) {
                    Drawable dst = Drawable.createFromPath(pendingFile.getAbsolutePath());

                    // The previous custom bitmap is recycled before it is replaced, releasing its
                    // pixel memory right away instead of waiting for collection.
                    if (customBitmap != null && !customBitmap.isRecycled()) {
                        customBitmap.recycle();
                        customBitmap = null;
                    }

                    defaultPicIndex = -1;
                    // For a BitmapDrawable this is the drawable's own bitmap, so apply later
                    // encodes the decoded pixels of the file.
                    customBitmap = drawableToBitmap(dst);
                    dialView.setDialDrawable(dst);
                    uploadImageOne.setSelected(true);
                    uploadImageTwo.setSelected(false);
                    uploadImageThree.setSelected(false);
                    // Position -1 clears the built-in picture mark, since the dial now shows an
                    // uploaded file.
                    defaultPicAdapter.setSelectedPosition(-1);
                    defaultPicAdapter.notifyDataSetChanged();
                }
            }
        } else if (v == uploadImageTwo) {
            String uploadImageMid = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceBg2(faceName);
            if (!TextUtils.isEmpty(uploadImageMid)) {
                pendingFile = new File(watchFacePicDir + uploadImageMid);
                if (pendingFile.exists()) {
                    Drawable dst = Drawable.createFromPath(pendingFile.getAbsolutePath());

                    if (customBitmap != null && !customBitmap.isRecycled()) {
                        customBitmap.recycle();
                        customBitmap = null;
                    }

                    defaultPicIndex = -1;
                    customBitmap = drawableToBitmap(dst);
                    dialView.setDialDrawable(dst);
                    uploadImageTwo.setSelected(true);
                    uploadImageThree.setSelected(false);
                    uploadImageOne.setSelected(false);
                    defaultPicAdapter.setSelectedPosition(-1);
                    defaultPicAdapter.notifyDataSetChanged();
                }
            }
        } else if (v == uploadImageThree) {
            String uploadImageRight = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceBg3(faceName);
            if (!TextUtils.isEmpty(uploadImageRight)) {
                pendingFile = new File(watchFacePicDir + uploadImageRight);
                if (pendingFile.exists()) {
                    Drawable dst = Drawable.createFromPath(pendingFile.getAbsolutePath());

                    if (customBitmap != null && !customBitmap.isRecycled()) {
                        customBitmap.recycle();
                        customBitmap = null;
                    }

                    defaultPicIndex = -1;
                    customBitmap = drawableToBitmap(dst);
                    dialView.setDialDrawable(dst);
                    uploadImageThree.setSelected(true);
                    uploadImageTwo.setSelected(false);
                    uploadImageOne.setSelected(false);
                    defaultPicAdapter.setSelectedPosition(-1);
                    defaultPicAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A BitmapDrawable gives back its own backing bitmap, not a copy. A NinePatchDrawable is drawn
     * at its intrinsic size into a new bitmap, using RGB_565 when it reports PixelFormat.OPAQUE
     * and ARGB_8888 otherwise. Any other type, or null, yields null.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable mBitmapDrawable = (BitmapDrawable) drawable;
            bitmap = mBitmapDrawable.getBitmap();
        } else if (drawable instanceof NinePatchDrawable) {
            bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * faceName and watchFacePackage both take the "package_name" extra. The package also selects
     * the WatchFaceStyleBase that initView needs, so these calls must run in this order.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_depthdiy);
        watchFacePackage = getIntent().getStringExtra("package_name");
        faceName = watchFacePackage;
        resourceProvider = WatchFaceStyleFactory.create(watchFacePackage);
        initView();
    }

    /**
     * The inflated menu supplies the R.id.apply item handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_watchface_diy, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    /**
     * Compares parent with each grid field; grids of hidden sections are null or have no listener,
     * so they never match. Every branch stores the tapped position in its index field, marks it in
     * the adapter and updates only the preview. Nothing is sent or stored until apply.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == secondColorGrid) {
            secondColorIndex = position;
            secondColorAdapter.setSelectedPosition(position);
            secondColorAdapter.notifyDataSetInvalidated();
            // The second argument is fixed at 0; only secondColorIndex varies.
            int secondHandColor = resourceProvider.getSecondColor(getResources(), 0, secondColorIndex);
            dialView.setSecondColor(secondHandColor);
        } else if (parent == pointerColorGrid) {
            pointerColorIndex = position;
            pointerColorAdapter.setSelectedPosition(position);
            pointerColorAdapter.notifyDataSetInvalidated();
            // getHandDrawables takes both the style and the colour index, so this branch and the
            // style branch both reload every hand drawable.
            handIds = resourceProvider.getHandDrawables(pointerStyleIndex, pointerColorIndex);
            if (handIds != null) {
                dialView.setHourDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                        getResources(), handIds[0], 240, 240)));
                dialView.setMinuteDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                        getResources(), handIds[1], 240, 240)));
                dialView.setFovDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                        getResources(), handIds[2], 240, 240)));
                if (handIds.length == 4) {
                    dialView.setSecondHand(new BitmapDrawable(getResources(),
                            ImageUtils.decodeSampledBitmapFromResource(getResources(), handIds[3], 240, 240)));
                }
            }

            // Date mark drawables also take defaultPicIndex, which is -1 while an uploaded image
            // is on the dial.
            if (dayDateEnabled) {
                dateHandIds = resourceProvider.getDateHandIds(defaultPicIndex, pointerStyleIndex, pointerColorIndex);
                dialView.setMarkDrawables(dateHandIds[0], dateHandIds[1], dateHandIds[2]);
            }

            // A resource id of 0 means the style has no such string, and the view keeps its
            // previous text.
            int resId = resourceProvider.getSecondStrHand(pointerStyleIndex);
            if (resId != 0) {
                dialView.setSecondStrHand(getString(resId));
            }

            resId = resourceProvider.getHourStrHand(pointerStyleIndex);
            if (resId != 0) {
                dialView.setHourStrHand(getString(resId));
            }

            resId = resourceProvider.getMinuteStrHand(pointerStyleIndex);
            if (resId != 0) {
                dialView.setMinuteStrHand(getString(resId));
            }

            // The returned value is passed on as a colour; 0 skips the hour, minute and battery
            // updates.
            resId = resourceProvider.getHandColor(getResources(), pointerStyleIndex, pointerColorIndex);
            if (resId != 0) {
                dialView.setHourColor(resId);
                dialView.setMinuteColor(resId);
                dialView.setBatteryImage(pointerColorIndex);
            }
        } else if (parent == pointerStyleGrid) {
            pointerStyleIndex = position;
            pointerStyleAdapter.setSelectedPosition(position);
            pointerStyleAdapter.notifyDataSetInvalidated();
            if (pointerColorEnabled) {
                // Each pointer style has its own colour list, so the colour grid is reloaded and
                // pointerColorIndex is clamped. For example, index 5 with a new list of 3 entries
                // resets to 0, while index 2 would be kept.
                int[] ids = resourceProvider.getPointerColors(position);
                pointerColorAdapter.setItems(ids);
                if (pointerColorIndex >= ids.length) {
                    pointerColorIndex = 0;
                }
                pointerColorAdapter.setSelectedPosition(pointerColorIndex);
                pointerColorAdapter.notifyDataSetInvalidated();
            }
            handIds = resourceProvider.getHandDrawables(pointerStyleIndex, pointerColorIndex);
            if (handIds != null) {
                dialView.setHourDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                        getResources(), handIds[0], 240, 240)));
                dialView.setMinuteDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                        getResources(), handIds[1], 240, 240)));
                dialView.setFovDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                        getResources(), handIds[2], 240, 240)));
                if (handIds.length == 4) {
                    dialView.setSecondHand(new BitmapDrawable(getResources(),
                            ImageUtils.decodeSampledBitmapFromResource(getResources(), handIds[3], 240, 240)));
                }
            }
            if (dayDateEnabled) {

                dateHandIds = resourceProvider.getDateHandIds(defaultPicIndex, pointerStyleIndex, pointerColorIndex);
                dialView.setMarkDrawables(dateHandIds[0], dateHandIds[1], dateHandIds[2]);
            }

            int resId = resourceProvider.getSecondStrHand(pointerStyleIndex);
            if (resId != 0) {
                dialView.setSecondStrHand(getString(resId));
            }

            resId = resourceProvider.getHourStrHand(pointerStyleIndex);
            if (resId != 0) {
                dialView.setHourStrHand(getString(resId));
            }

            resId = resourceProvider.getMinuteStrHand(pointerStyleIndex);
            if (resId != 0) {
                dialView.setMinuteStrHand(getString(resId));
            }

            resId = resourceProvider.getHandColor(getResources(), pointerStyleIndex, pointerColorIndex);
            if (resId != 0) {
                dialView.setHourColor(resId);
                dialView.setMinuteColor(resId);
                dialView.setBatteryImage(pointerColorIndex);
            }

        } else if (parent == graduationStyleGrid) {
            // This grid sets keduStyleIndex. The colour list is reloaded for the new style, and
            // keduColorIndex is clamped the same way as the pointer colour.
            keduStyleIndex = position;
            graduationStyleAdapter.setSelectedPosition(position);
            graduationStyleAdapter.notifyDataSetInvalidated();
            if (graduationColorEnabled) {
                int[] ids = resourceProvider.getGraduationColors(position);
                graduationColorAdapter.setItems(ids);
                if (keduColorIndex >= ids.length)
                    keduColorIndex = 0;
                graduationColorAdapter.setSelectedPosition(keduColorIndex);
                graduationColorAdapter.notifyDataSetInvalidated();
            }
            // Colours are read for keduColorIndex after clamping, so they match the marked colour
            // cell.
            final int kedu0Color = resourceProvider.getKedu1Color(getResources(), keduColorIndex);
            final int kedu1Color = resourceProvider.getKedu2Color(getResources(), keduColorIndex);
            final int[] ke = resourceProvider.getKeduTexts(keduStyleIndex, showDayDate);
            if (ke != null) {
                dialView.setTopText(getString(ke[0]), kedu0Color);
                dialView.setBottomText(getString(ke[1]), kedu1Color);
            }

            // Position 4 replaces the texts just set with the literal "none" in both places.
            if (position == 4) {
                dialView.setTopText("none", kedu0Color);
                dialView.setBottomText("none", kedu1Color);
            }

        } else if (parent == graduationColorGrid) {
            keduColorIndex = position;
            graduationColorAdapter.setSelectedPosition(position);
            graduationColorAdapter.notifyDataSetInvalidated();
            final int kedu0Color = resourceProvider.getKedu1Color(getResources(), keduColorIndex);
            final int kedu1Color = resourceProvider.getKedu2Color(getResources(), keduColorIndex);
            final int[] ke = resourceProvider.getKeduTexts(keduStyleIndex, showDayDate);
            // Texts are redrawn only when keduStyleIndex is not 4, so the "none" texts set by the
            // style branch stay in place.
            if (ke != null && keduStyleIndex != 4) {
                dialView.setTopText(getString(ke[0]), kedu0Color);
                dialView.setBottomText(getString(ke[1]), kedu1Color);
            }
        } else if (parent == defaultPicGrid) {
            defaultPicIndex = position;
            defaultPicAdapter.setSelectedPosition(defaultPicIndex);
            defaultPicAdapter.notifyDataSetInvalidated();

            // When the provider ties text colours to the picture, keduColorIndex follows the
            // tapped picture, and the colour grid mark moves to match.
            if (resourceProvider.isKeduColorByPic()) {
                keduColorIndex = resourceProvider.getKeduColorIndexByPic(defaultPicIndex);
                if (graduationColorEnabled) {
                    graduationColorAdapter.setSelectedPosition(keduColorIndex);
                    graduationColorAdapter.notifyDataSetInvalidated();
                }
                final int kedu0Color = resourceProvider.getKedu1Color(getResources(), keduColorIndex);
                final int kedu1Color = resourceProvider.getKedu2Color(getResources(), keduColorIndex);
                final int[] ke = resourceProvider.getKeduTexts(keduStyleIndex, showDayDate);
                if (ke != null) {
                    dialView.setTopText(getString(ke[0]), kedu0Color);
                    dialView.setBottomText(getString(ke[1]), kedu1Color);
                }

            }

            if (dayDateEnabled) {
                dateHandIds = resourceProvider.getDateHandIds(defaultPicIndex, pointerStyleIndex, pointerColorIndex);
                dialView.setMarkDrawables(dateHandIds[0], dateHandIds[1], dateHandIds[2]);
            }

            // Choosing a built-in picture drops the uploaded file that was in use.
            pendingFile = null;
            dialView.setDialDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                    getResources(), resourceProvider.getDefaultPics()[position],
                    240, 240)));
            // With the picture section present, the thumbnails are deselected and customBitmap is
            // cleared, so apply sends defaultPicIndex instead of image bytes.
            if (selectPicEnabled) {
                uploadImageOne.setSelected(false);
                uploadImageTwo.setSelected(false);
                uploadImageThree.setSelected(false);
                customBitmap = null;
            }
        }
    }

    /**
     * Only R.id.apply is handled here. It returns true whether the message was sent, ignored as a
     * duplicate, or replaced by the disconnected dialog.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.apply) {
            if (TransmitionClient.getInstance().isConnected()) {
                // A second tap while a send is pending is dropped; ActivityHandler clears
                // sendingInProgress on timeout or after success.
                if (sendingInProgress) {
                    Logger2.log("WatchDepthDiyActivity", "resource is sending");
                    return true;
                }
                // Removes any timeout still queued before starting a new send, so only one is
                // pending.
                handler.removeMessages(UPDATE_TIMEOUT);
                sendingInProgress = true;

                // A separate message carrying the package name is sent first on the
                // change_current_watch path, and the settings follow on the depth_diy path.
                WatchFaceMessage message = new WatchFaceMessage();
                message.setMessage(watchFacePackage);
                String json = GsonUtils.toJson(message);
                TransmitionClient.getInstance().sendMessage("/watchface/change_current_watch", json);

                WatchFaceDepthDiyData data = new WatchFaceDepthDiyData();
                data.faceName = faceName;
                // Each field is filled only for enabled sections; fields for hidden sections keep
                // whatever WatchFaceDepthDiyData starts with.
                if (secondColorEnabled) {
                    int secondHandColor = resourceProvider.getSecondColor(getResources(), 0, secondColorIndex);
                    data.secondColor = secondHandColor;
                }

                if (defaultPicEnabled) {
                    data.defaultPicIndex = defaultPicIndex;
                }

                // Timeout in milliseconds: 5 * 1000 = 5000 by default, raised to 20 * 1000 = 20000
                // when image bytes are attached.
                long delay = 5 * 1000;
                if (selectPicEnabled) {
                    // When the picture section exists, the image takes priority. With customBitmap
                    // present, defaultPicIndex goes as -1; otherwise the built-in index goes when
                    // it is not -1, and -1 goes when it is.
                    data.defaultPicIndex = -1;
                    if (customBitmap != null) {
                        byte[] bytes = bitmapToPngBytes(customBitmap);
                        // The name is built from the current time in milliseconds under
                        // watchFacePicDir, so each upload gets a new name.
                        data.dialName = watchFacePicDir + Calendar.getInstance().getTimeInMillis() + ".jpg";
                        data.dialDrawable = bytes;
                        delay = 20 * 1000;
                    } else if (defaultPicIndex != -1) {
                        data.defaultPicIndex = defaultPicIndex;
                    }
                }

                if (pointerColorEnabled) {
                    data.pointerColorIndex = pointerColorIndex;
                }

                if (pointerStyleEnabled) {
                    data.pointerStyleIndex = pointerStyleIndex;
                }

                if (graduationStyleEnabled) {
                    data.keduStyle = keduStyleIndex;
                }

                // Text colours are sent whether or not the graduation sections are shown.
                int kedu1Color = resourceProvider.getKedu1Color(getResources(), keduColorIndex);
                int kedu2Color = resourceProvider.getKedu2Color(getResources(), keduColorIndex);
                data.kedu1Color = kedu1Color;
                data.kedu2Color = kedu2Color;

                if (dayDateEnabled) {
                    data.showDayDate = showDayDate;
                }
                String msg = JSON.toJSONString(data);
                sendDataMessage("/watchface/depth_diy_data_for_companion", msg);
                // Posted after sending. UpdateReceiver removes it on success; if it fires instead,
                // ActivityHandler shows the failure toast.
                handler.sendEmptyMessageDelayed(UPDATE_TIMEOUT, delay);
            } else {
                showDisconnectedDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Pairs with onResume, which creates a new receiver each time it runs.
     */
    @Override
    public void onPause() {
        LocalBroadcastHelper.getInstance(getApplicationContext()).unregisterReceiver(updateReceiver);
        dialView.pause();
        super.onPause();
    }

    /**
     * Registers the receiver with LocalBroadcastHelper and resumes the preview. It then reloads
     * stored settings unless the activity is returning from the picker, and finally resets
     * refreshOnResume for the next time.
     */
    @Override
    public void onResume() {
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_depth_diy_update_ok");
        LocalBroadcastHelper.getInstance(getApplicationContext()).registerReceiver(updateReceiver, intentFilter);
        dialView.resume();
        super.onResume();
        if (refreshOnResume) {
            this.restoreSavedSettings();
        }
        refreshOnResume = true;
    }

    /**
     * PNG is lossless, so the quality value 100 does not change the output.
     */
    public final byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Reads the values for faceName from WatchFacesDataSetting, converts stored colours back to
     * grid positions through the provider, marks each grid and rebuilds the preview. Pointer style
     * is loaded before pointer colour and the hand drawables, and keduStyleIndex before the text
     * colour list, because each later step takes the earlier index.
     */
    public final void restoreSavedSettings() {
        int secondHandColor;
        if (secondColorEnabled) {
            secondColorIndex = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceSecondColor(faceName, 0);
            // The stored value passes through getSecondColorIndex before it is used as a grid
            // position and in getSecondColor.
            secondColorIndex = resourceProvider.getSecondColorIndex(getResources(), secondColorIndex);
            secondHandColor = resourceProvider.getSecondColor(getResources(), 0, secondColorIndex);
            secondColorAdapter.setSelectedPosition(secondColorIndex);
            secondColorAdapter.notifyDataSetInvalidated();

            dialView.setSecondColor(secondHandColor);
        }
        if (selectPicEnabled) {
            String uploadImageLeft = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceBg1(faceName);
            String uploadImageMid = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceBg2(faceName);
            String uploadImageRight = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceBg3(faceName);
            String currUploadImage = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyWatchFaceBg(faceName);

            // Each slot is shown only when its stored name is non-empty and the file still exists,
            // and it is marked when that name equals the current background name.
            if (!TextUtils.isEmpty(uploadImageLeft)) {
                File pendingFile = new File(watchFacePicDir + uploadImageLeft);
                if (pendingFile.exists()) {
                    Drawable dst = Drawable.createFromPath(pendingFile.getAbsolutePath());
                    uploadImageOne.setBackground(new BitmapDrawable(getResources(), ImageUtils.toRoundBitmap(ImageUtils.drawableToBitmap(dst))));
                    uploadImageOne.setVisibility(View.VISIBLE);
                    uploadImageOne.setSelected(uploadImageLeft.equals(currUploadImage));
                }
            }
            if (!TextUtils.isEmpty(uploadImageMid)) {
                File pendingFile = new File(watchFacePicDir + uploadImageMid);
                if (pendingFile.exists()) {
                    Drawable dst = Drawable.createFromPath(pendingFile.getAbsolutePath());
                    uploadImageTwo.setBackground(new BitmapDrawable(getResources(), ImageUtils.toRoundBitmap(ImageUtils.drawableToBitmap(dst))));
                    uploadImageTwo.setVisibility(View.VISIBLE);
                    uploadImageTwo.setSelected(uploadImageMid.equals(currUploadImage));
                }
            }
            if (!TextUtils.isEmpty(uploadImageRight)) {
                File pendingFile = new File(watchFacePicDir + uploadImageRight);
                if (pendingFile.exists()) {
                    Drawable dst = Drawable.createFromPath(pendingFile.getAbsolutePath());
                    uploadImageThree.setBackground(new BitmapDrawable(getResources(), ImageUtils.toRoundBitmap(ImageUtils.drawableToBitmap(dst))));
                    uploadImageThree.setVisibility(View.VISIBLE);
                    uploadImageThree.setSelected(uploadImageRight.equals(currUploadImage));
                }
            }

            // With no current uploaded background, the stored default index (0 when none is
            // stored) sets the dial when it is not -1 and built-in pictures exist.
            if (TextUtils.isEmpty(currUploadImage)) {
                int defaultPicIndex = WatchFacesDataSetting
                        .getInstance(getApplicationContext())
                        .getDepthDiyFaceDefaultPicIndex(faceName, 0);
                if (defaultPicIndex != -1 && resourceProvider.getDefaultPics().length > 0) {
                    dialView.setDialDrawable(new BitmapDrawable(getResources(),
                            ImageUtils.decodeSampledBitmapFromResource(getResources(),
                                    resourceProvider.getDefaultPics()[defaultPicIndex], 240, 240)));
                    uploadImageOne.setSelected(false);
                    uploadImageTwo.setSelected(false);
                    uploadImageThree.setSelected(false);
                }
            } else {
                // A current uploaded file that exists becomes the dial and clears the built-in
                // grid mark; a missing file leaves the dial as it was.
                File pendingFile = new File(watchFacePicDir + currUploadImage);
                if (pendingFile.exists()) {
                    Drawable dst = Drawable.createFromPath(pendingFile.getAbsolutePath());
                    dialView.setDialDrawable(dst);
                    defaultPicAdapter.setSelectedPosition(-1);
                    defaultPicAdapter.notifyDataSetChanged();
                }
            }
        }
        if (dayDateEnabled) {
            // Defaults to showing the day date when nothing is stored.
            showDayDate = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceShowDayDate(faceName, true);
            if (showDayDate) {
                dayDateToggle.setToggleOn();
            } else {
                dayDateToggle.setToggleOff();
            }
            dialView.setDateBgHand(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                    getResources(), resourceProvider.getDateBgRes(), 240, 240)));
            dialView.setShowDayWeek(showDayDate);
        } else {
            dialView.setShowDayWeek(false);
        }

        if (pointerStyleEnabled) {
            // Must run before the hand and string lookups below, which all take pointerStyleIndex.
            pointerStyleIndex = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFacePointerStyle(faceName, 0);
            pointerStyleAdapter.setSelectedPosition(pointerStyleIndex);
            pointerStyleAdapter.notifyDataSetInvalidated();
        }

        int resId = resourceProvider.getSecondStrHand(pointerStyleIndex);
        if (resId != 0) {
            dialView.setSecondStrHand(getString(resId));
        }

        resId = resourceProvider.getHourStrHand(pointerStyleIndex);
        if (resId != 0) {
            dialView.setHourStrHand(getString(resId));
        }

        resId = resourceProvider.getMinuteStrHand(pointerStyleIndex);
        if (resId != 0) {
            dialView.setMinuteStrHand(getString(resId));
        }

        if (pointerColorEnabled) {
            pointerColorIndex = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFacePointerColorIndex(faceName, 0);
            // The colour list for the stored style replaces the one initView built with index 0.
            int[] ids = resourceProvider.getPointerColors(pointerStyleIndex);
            pointerColorAdapter.setItems(ids);
            pointerColorAdapter.setSelectedPosition(pointerColorIndex);
            pointerColorAdapter.notifyDataSetInvalidated();
        }

        handIds = resourceProvider.getHandDrawables(pointerStyleIndex, pointerColorIndex);
        if (handIds != null) {
            dialView.setHourDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                    getResources(), handIds[0], 240, 240)));
            dialView.setMinuteDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                    getResources(), handIds[1], 240, 240)));
            dialView.setFovDrawable(new BitmapDrawable(getResources(), ImageUtils.decodeSampledBitmapFromResource(
                    getResources(), handIds[2], 240, 240)));
            // There might be 4 handIds.
            if (handIds.length == 4) {
                dialView.setSecondHand(new BitmapDrawable(getResources(),
                        ImageUtils.decodeSampledBitmapFromResource(getResources(), handIds[3], 240, 240)));
            }
        }

        resId = resourceProvider.getHandColor(getResources(), pointerStyleIndex, pointerColorIndex);
        if (resId != 0) {
            dialView.setHourColor(resId);
            dialView.setMinuteColor(resId);
            dialView.setBatteryImage(pointerColorIndex);
        }
        if (graduationStyleEnabled) {
            keduStyleIndex = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceKeduStyle(faceName, 0);
            graduationStyleAdapter.setSelectedPosition(keduStyleIndex);
            graduationStyleAdapter.notifyDataSetInvalidated();
        }

        // Fetched after keduStyleIndex and showDayDate have been restored, so it reflects both.
        int ke[] = resourceProvider.getKeduTexts(keduStyleIndex, showDayDate);
        keduColorIndex = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceKedu1Color(faceName, 0);
        // The stored value passes through getKeduColorIndex before it is used as a grid position
        // and for the text colours.
        keduColorIndex = resourceProvider.getKeduColorIndex(getResources(), keduColorIndex);

        if (graduationColorEnabled) {
            int[] ids = resourceProvider.getGraduationColors(keduStyleIndex);
            graduationColorAdapter.setItems(ids);
            graduationColorAdapter.setSelectedPosition(keduColorIndex);
            graduationColorAdapter.notifyDataSetInvalidated();
        }

        final int kedu0Color = resourceProvider.getKedu1Color(getResources(), keduColorIndex);
        final int kedu1Color = resourceProvider.getKedu2Color(getResources(), keduColorIndex);
        // When keduStyleIndex is 4, no texts are set here.
        if (ke != null && keduStyleIndex != 4) {
            dialView.setTopText(getString(ke[0]), kedu0Color);
            dialView.setBottomText(getString(ke[1]), kedu1Color);
        }

        // Runs after the uploaded-image block. So when this section is enabled and the stored
        // index is not -1, the built-in picture becomes the final dial drawable and
        // defaultPicIndex holds that index.
        if (defaultPicEnabled) {
            defaultPicIndex = WatchFacesDataSetting.getInstance(getApplicationContext()).getDepthDiyFaceDefaultPicIndex(faceName, 0);
            if (defaultPicIndex != -1) {
                defaultPicAdapter.setSelectedPosition(defaultPicIndex);
                defaultPicAdapter.notifyDataSetInvalidated();
                dialView.setDialDrawable(new BitmapDrawable(getResources(),
                        ImageUtils.decodeSampledBitmapFromResource(getResources(),
                                resourceProvider.getDefaultPics()[defaultPicIndex], 240, 240)));
            }
        }

        if (dayDateEnabled) {
            // Without built-in pictures the date marks use index 0; with them they follow
            // defaultPicIndex, which may be -1.
            int dayDateDropDialIndex = 0;
            if (resourceProvider.hasDefaultPic()) {
                dayDateDropDialIndex = defaultPicIndex;
            }
            dateHandIds = resourceProvider.getDateHandIds(dayDateDropDialIndex, pointerStyleIndex, pointerColorIndex);
            dialView.setMarkDrawables(dateHandIds[0], dateHandIds[1], dateHandIds[2]);
            dialView.setTimeStyle(resourceProvider.getDayDateColor(getResources()), resourceProvider.getDayDateSecondColor(getResources()),
                    resourceProvider.getDayDateSize(), resourceProvider.getDayDateStyle());
        }
    }

    public final void sendDataMessage(String key, String value) {
        TransmitionClient.getInstance().sendMessage(key, value);
    }

    /**
     * The positive button opens StatusActivity, and the negative button has no listener, so it
     * only closes the dialog.
     */
    public final void showDisconnectedDialog() {
        AlertDialog.Builder ab = new AlertDialog.Builder(this);
        ab.setTitle(getResources().getString(R.string.bluetooth_disconnection));
        ab.setMessage(getResources().getString(R.string.bluetooth_disconnection_tip));
        ab.setPositiveButton(getResources().getString(R.string.bluetooth_disconnection_go), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(WatchDepthDiyActivity.this, StatusActivity.class);
                startActivity(intent);
            }
        });
        ab.setNegativeButton(getResources().getString(R.string.bluetooth_disconnection_ungo), null);
        ab.show();
    }
}
