/*
 * Lists the images in shared storage as a three-column grid, newest first, and sends a tapped
 * image to the watch. onCreate wires the grid to an ImageAdapter and starts LoadImagesFromSDCard,
 * whose background query publishes one LoadedImage per row; onProgressUpdate adds each to the
 * adapter on the UI thread so the grid fills as rows arrive. Each LoadedImage keeps only a content
 * uri and decodes its thumbnail whenever the grid asks for its view. A tap resolves the uri to a
 * file path, and pushPicture sends that file as an asset in an urgent data item at /picture.
 */
package com.torsazo.companion;

import android.view.Window;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;
import com.torsazo.wear.util.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import app.core.WearApis;
import app.core.BaseActivity3;

public class AddPictureActivity extends BaseActivity3 implements AdapterView.OnItemClickListener {
    /**
     * Shared between the loader, which appends to it, and onItemClick, which reads its photos list
     * by grid position.
     */
    private ImageAdapter imageAdapter;
    private GridView sdcardImages;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The feature must be requested before setContentView,
        // and it lets the load task show the title-bar spinner.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_picture);
        setupViews();
        loadImages();
    }

    private void loadImages() {
        new LoadImagesFromSDCard().execute();
    }

    private void setupViews() {
        this.sdcardImages = (GridView) findViewById(R.id.sdcard);
        // The three columns match the divide by three in LoadedImage.loadBitmap, which sizes each
        // thumbnail to one column.
        this.sdcardImages.setNumColumns(3);
        this.sdcardImages.setClipToPadding(false);
        this.sdcardImages.setOnItemClickListener(this);
        this.imageAdapter = new ImageAdapter(getApplicationContext());
        this.sdcardImages.setAdapter(this.imageAdapter);
    }

    /**
     * An inner class, so it holds the activity and calls addImage on it.
     */
    public class LoadImagesFromSDCard extends AsyncTask<Object, LoadedImage, Object> {
        @Override
        public void onProgressUpdate(LoadedImage... value) {
            AddPictureActivity.this.addImage(value);
        }

        @Override
        public Object doInBackground(Object... params) {
            Cursor cursor = null;
            try {
                // Sorting by date_modified descending puts the newest images first; the null
                // projection asks for every column though only _id is read.
                cursor = AddPictureActivity.this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_modified desc");
                int imageIdCol = cursor.getColumnIndexOrThrow("_id");
                cursor.getCount();
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(imageIdCol);
                    // Example: row id 42 gives the external images uri with /42 appended.
                    Uri media = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                    if (media != null) {
                        // Each row is published separately, so onProgressUpdate runs once per
                        // image.
                        publishProgress(new LoadedImage[]{new LoadedImage(AddPictureActivity.this, media)});
                    }
                }
                return null;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the title-bar spinner requested in onCreate; onPostExecute hides it when the
            // query ends.
            AddPictureActivity.this.setProgressBarIndeterminateVisibility(true);
        }

        @Override
        public void onPostExecute(Object result) {
            AddPictureActivity.this.setProgressBarIndeterminateVisibility(false);
        }
    }

    private void addImage(LoadedImage... value) {
        for (LoadedImage image : value) {
            this.imageAdapter.addPhoto(image);
            // Notifies after every image so each one appears as soon as it is added.
            this.imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Grid positions equal list indexes, as getItemId also returns the position.
        LoadedImage loadedImage = this.imageAdapter.photos.get(position);
        final String path = getRealPathFromURI(this, loadedImage.getUri());
        pushPicture(new File(path));
    }

    public void pushPicture(File file) {
        PutDataRequest request = PutDataRequest.create("/picture");
        request.setUrgent();
        try {
            // The file is opened read-only; if it cannot be opened the method returns without
            // sending anything or showing the toast.
            request.putAsset("picture", Asset.createFromFd(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)));
        } catch (FileNotFoundException e) {
            return;
        }
        TorsazoApiClient client = TorsazoClient.getInstance();
        WearApis.DATA_API.putDataItem(client, request);
        Toast.makeText(this, R.string.picture_sending, Toast.LENGTH_LONG).show();
    }

    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<LoadedImage> photos = new ArrayList<>();

        public ImageAdapter(Context c) {
            this.mContext = c;
        }

        public void addPhoto(LoadedImage photo) {
            this.photos.add(photo);
        }

        @Override
        public int getCount() {
            return this.photos.size();
        }

        @Override
        public Object getItem(int position) {
            return this.photos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Reuses a recycled cell when the grid offers one, so only new cells allocate an
            // ImageView.
            if (convertView == null) {
                imageView = new ImageView(this.mContext);
            } else {
                imageView = (ImageView) convertView;
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(8, 8, 8, 8);
            // The bitmap is decoded from disk on the UI thread each time a cell is bound; nothing
            // caches it.
            imageView.setImageBitmap(this.photos.get(position).getBitmap());
            return imageView;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ViewGroup parent = this.sdcardImages;
        int count = parent.getChildCount();
        // Detaches each visible thumbnail drawable's callback so it no longer refers back to its
        // view; the cast holds because getView only creates ImageViews.
        for (int i = 0; i < count; i++) {
            ((ImageView) parent.getChildAt(i)).getDrawable().setCallback(null);
        }
        // Finishing on stop closes the screen once it is no longer visible.
        finish();
    }

    /**
     * Resolves a content uri to the file path stored in its _data column, or null when the query
     * has no row.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {"_data"};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow("_data");
            if (cursor.moveToFirst()) {
                return cursor.getString(column_index);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Holds only a context and a uri; the bitmap is rebuilt on every getBitmap call.
     */
    public static class LoadedImage {
        Context mContext;
        Uri mUri;

        public LoadedImage(Context context, Uri uri) {
            this.mUri = uri;
            this.mContext = context;
        }

        public Bitmap getBitmap() {
            return loadBitmap(AddPictureActivity.getRealPathFromURI(this.mContext, this.mUri));
        }

        public Uri getUri() {
            return this.mUri;
        }

        private Bitmap loadBitmap(String path) {
            // Thumbnail side is a third of the screen width after 24 pixels are taken off; for a
            // 1080-pixel screen, (1080 - 24) / 3 = 352.
            int size = (this.mContext.getResources().getDisplayMetrics().widthPixels - 24) / 3;
            Bitmap bp = ImageUtils.decodeSampledBitmapFromFile(path, size, size);
            // A failed decode returns null, and the cell then shows no image.
            if (bp == null) {
                return null;
            }
            // Scales to exactly size by size, so images that are not square are stretched to fill
            // the cell.
            Bitmap scaledBp = Bitmap.createScaledBitmap(bp, size, size, true);
            bp.recycle();
            return scaledBp;
        }
    }
}
