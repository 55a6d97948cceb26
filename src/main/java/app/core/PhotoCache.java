package app.core;

import com.torsazo.tickids.proto.McloudContactProto;

import java.util.List;

/**
 * The gallery's photo list handed from the grid to the full-screen pager, which pages through it
 * and removes what it deletes.
 */
public class PhotoCache {
    private static final PhotoCache INSTANCE = new PhotoCache();

    public List<McloudContactProto.UploadData> photos;

    public static PhotoCache getInstance() {
        return INSTANCE;
    }

    public void setPhotos(List<McloudContactProto.UploadData> photos) {
        this.photos = photos;
    }

    public List<McloudContactProto.UploadData> getPhotos() {
        return photos;
    }

    public void clear() {
        photos = null;
    }
}
