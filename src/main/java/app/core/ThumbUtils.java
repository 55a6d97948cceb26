/*
 * Static image helpers. They load a URL into an ImageView through Glide, draw a View into a
 * bitmap, grab one frame of a local video, and write a bitmap as JPEG at quality 100, either into
 * a given directory, returning the path, or into the app's external photoTemp folder followed by a
 * media scan. Failures are logged and reported as null or false, except a photoTemp folder that
 * cannot be created, which throws.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ThumbUtils {

  public static void loadImage(Context context, String event_list_img_url, ImageView imageView, long duration) {
    Glide.with(context).load(event_list_img_url).placeholder(ResIcons.ic_default_image).into(imageView);
  }

  public static Bitmap captureView(View view) {
    // The view must already be laid out, because a zero width or height makes createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    // -1 is opaque white in ARGB, so transparent parts of the view come out white.
    bitmap.eraseColor(-1);
    Canvas canvas = new Canvas(bitmap);
    view.draw(canvas);
    return bitmap;
  }

  /**
   * 获取本地视频的一帧作为缩略图
   *
   * @param filePath 本地视频路径
   * @return Bitmap，失败时为 null
   */
  public static Bitmap getVideoThumbnail(String filePath) {
    MediaMetadataRetriever media = new MediaMetadataRetriever();
    Bitmap bitmap = null;
    try {
      media.setDataSource(filePath);
      bitmap = media.getFrameAtTime();
    } catch (Exception e) {
      Logger2.d("ThumbUtils", "getVideoThumbnail filePath=" + filePath);
    } finally {
      // release runs even when setDataSource fails, and its own exceptions are only logged.
      try {
        media.release();
      } catch (Exception e) {
        Logger2.d("ThumbUtils", "getVideoThumbnail e=" + e);
      }
    }
    return bitmap;
  }

  public static String saveBitmap(Bitmap bitmap, File dir, String picName, String suffix) {
    if (bitmap == null) {
      return null;
    }
    if (!dir.exists()) {
      // mkdir creates only the last folder, so a missing parent leads to a null return.
      if (!dir.mkdir()) {
        return null;
      }
    }
    // The suffix needs its own dot: picName img with suffix .jpg gives dir/img.jpg. An existing
    // file of that name is overwritten.
    File fileName = new File(dir + File.separator + picName + suffix);
    try {
      FileOutputStream out = new FileOutputStream(fileName);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
    } catch (IOException e) {
      Logger2.e("ThumbUtils", "Save bitmap fail", e);
      return null;
    }
    return fileName.getAbsolutePath();
  }

  /**
   * 保存图片到应用的 photoTemp 目录，并通知系统扫描该文件
   */
  public static boolean saveToPhotoTemp(Bitmap image, String fileName) throws IOException {
    if (image == null) {
      return false;
    }
    File storageDir = AppContext.get().getExternalFilesDir("photoTemp");

    if (!storageDir.exists()) {
      if (!storageDir.mkdir()) {
        Logger2.d("ThumbUtils", "createImageFile Throwing Errors....");
        throw new IOException();
      }
    }
    File tempFile = new File(storageDir, fileName);
    // 第一步：将Bitmap压缩写入文件
    try {
      FileOutputStream out = new FileOutputStream(tempFile);
      image.compress(Bitmap.CompressFormat.JPEG, 100, out);
      out.flush();
      out.close();
    } catch (IOException e) {
      Logger2.logThrowable("ThumbUtils", "Save bitmap fail", e);
      return false;
    }
    // 第二步：通知一下系统刷新媒体数据库
    MediaScannerConnection.scanFile(AppContext.get(),
        new String[]{ tempFile.getAbsolutePath() },
        null, // 第三个参数是mimeTypes
        (path, uri) -> logScan(path, uri)); // 第四个参数为OnScanCompleteListener接口对象
    // scanFile works asynchronously, so true means the file was written, not that the scan is
    // done; logScan reports the scan later.
    return true;
  }

  public static void logScan(String path,
      Uri uri) { // 扫描完成后记录结果
    Logger2.logFormat("ThumbUtils", "Scan file %s %s", path, uri);
  }
}
