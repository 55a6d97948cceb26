/*
 * Checks RecordingInfo's byte form and how it travels through data items. The first test writes
 * typed values and a nested map, reads them back with fromByteArray, and checks the defaults for
 * absent keys. The second shows that unreadable or null bytes give null rather than an exception.
 * The third builds a request with DataItemBuilder, holding an asset inside a nested map, and
 * checks the asset is taken out under a combined key. It then passes the request's data and an
 * asset reference back through a hand-built DataItem to RecordingFile.fromDataItem.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.torsazo.android.wearable.Asset;
import com.torsazo.android.wearable.PutDataRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RecordingInfoTest {

    @Test
    public void theBytesOfAMapReadBackToTheSameValues() {
        RecordingInfo info = new RecordingInfo();
        info.putString("title", "note.amr");
        info.putInt("duration", 75);
        info.putLong("create_time", 1700000000000L);
        info.putBoolean("music_card", true);
        RecordingInfo rename = new RecordingInfo();
        rename.putString("rename_old", "a.amr");
        // The nested map is stored under "rename" and read back with getDataMap.
        info.putObject("rename", rename);

        RecordingInfo back = RecordingInfo.fromByteArray(info.toByteArray());

        assertEquals("note.amr", back.getString("title"));
        assertEquals(75, back.getInt("duration"));
        assertEquals(1700000000000L, back.getLong("create_time"));
        assertTrue(back.getBoolean("music_card"));
        assertEquals("a.amr", back.getDataMap("rename").getString("rename_old"));
        // Absent keys give the defaults.
        assertEquals(Integer.MIN_VALUE, back.getInt("rating", Integer.MIN_VALUE));
        assertFalse(back.containsKey("rating"));
    }

    @Test
    public void unreadableBytesGiveNoMap() {
        // Three arbitrary bytes are not a valid encoding and give null, as a null array does.
        assertNull(RecordingInfo.fromByteArray(new byte[] {1, 2, 3}));
        assertNull(RecordingInfo.fromByteArray(null));
    }

    @Test
    public void assetsTravelBesideTheBytesAndComeBackUnderTheirKeys() throws Exception {
        // The temporary file can stay empty; Asset.createFromFd only needs a file descriptor.
        File file = File.createTempFile("art", ".png");
        Asset art = Asset.createFromFd(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        DataItemBuilder builder = DataItemBuilder.fromPath("/mediacontrols/media_metadata");
        builder.getDataMap().putString("title", "song");
        RecordingInfo client = new RecordingInfo();
        client.putAsset("icon", art);
        builder.getDataMap().putDataMap("client", client);

        PutDataRequest request = builder.buildRequest();

        // The asset's key joins the nested map's key and the asset's own key with "_@_": "client"
        // and "icon" become "client_@_icon". It is the only asset in the request.
        assertEquals(Collections.singleton("client_@_icon"), request.getAssets().keySet());
        // The data layer hands the asset back as a reference under the same key.
        final Map<String, WearDataItem> refs = new HashMap<>();
        // The reference the data layer returns for the asset. Its id "asset-1" is what the rebuilt
        // asset reports as its digest.
        refs.put("client_@_icon", new WearDataItem() {
            @Override
            public String getDataItemKey() {
                return "client_@_icon";
            }

            @Override
            public String getId() {
                return "asset-1";
            }

            @Override
            public WearDataItem freeze() {
                return this;
            }
        });
        // The item returns exactly the bytes the request produced.
        final byte[] data = request.getData();
        DataItem item = new DataItem() {
            @Override
            public Uri getUri() {
                // The URI's path, "/mediacontrols/media_metadata", is what getPath yields below;
                // "w1" is the host.
                return Uri.parse("wear://w1/mediacontrols/media_metadata");
            }

            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public Map<String, WearDataItem> getAssets() {
                return refs;
            }

            @Override
            public DataItem freeze() {
                return this;
            }
        };

        // fromDataItem rebuilds the map from the bytes and puts the reference found under
        // "client_@_icon" back into the "client" map under "icon".
        RecordingFile read = RecordingFile.fromDataItem(item);

        assertEquals("song", read.getDataMap().getString("title"));
        assertNotNull(read.getDataMap().getDataMap("client").getAsset("icon"));
        // The asset's digest equals the reference's id, so the asset came from the reference
        // rather than from the bytes.
        assertEquals("asset-1", read.getDataMap().getDataMap("client").getAsset("icon").getDigest());
        assertEquals("/mediacontrols/media_metadata", read.getPath().getPath());
    }
}
