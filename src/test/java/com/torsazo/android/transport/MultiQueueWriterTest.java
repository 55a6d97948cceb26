/*
 * Checks that a SettingsMessage too large for one piece survives MultiQueueWriter's split and the
 * receiving side's reassembly. The request is serialized and split at the queue index chosen for
 * its length. Each piece is round-tripped through its own bytes, and the pieces' data is
 * concatenated in list order. The result is parsed back, and its fields, its tag and the package
 * name derived from it are checked.
 */
package com.torsazo.android.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.protobuf.nano.MessageNano;
import com.torsazo.android.stats.StatsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.List;

import app.core.MessagePiece;
import app.core.MessageTags;
import app.core.SettingsMessage;
import app.core.StepsMessage;

/**
 * A request the writer splits into 16 KiB pieces comes back whole on the other side: each piece
 * as sent is read back, the data joined in index order and merged into a SettingsMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiQueueWriterTest {

    @Test
    public void requestSplitIntoPiecesIsReadBackWhole() throws Exception {
        SettingsMessage req = new SettingsMessage();
        req.mode = 3;
        req.bitField |= 1;
        req.steps = new StepsMessage();
        // "/health/" plus 20000 'x' characters pushes the serialized request past 16384 bytes but
        // keeps it under 32768, so the split yields two pieces.
        req.steps.uri = "/health/" + new String(new char[20000]).replace('\0', 'x');
        req.steps.text = "com.example.watchface";
        byte[] data = MessageNano.toByteArray(req);

        List<MessagePiece> pieces = MultiQueueWriter.splitIntoPieces(
                data, MultiQueueWriter.getQueueIndex(data.length));
        assertEquals(2, pieces.size());

        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (MessagePiece sent : pieces) {
            MessagePiece received = MessageNano.mergeFrom(new MessagePiece(),
                    MessageNano.toByteArray(sent));
            assertEquals(2, received.getQueueIndex());
            joined.write(received.getData());
        }
        // Joining in list order relies on splitIntoPieces returning the pieces in index order.
        SettingsMessage back = MessageNano.mergeFrom(new SettingsMessage(), joined.toByteArray());

        assertEquals(3, back.mode);
        assertEquals(req.steps.uri, back.steps.getUri());
        assertEquals("fetch:" + req.steps.uri, MessageTags.getTag(back));
        assertEquals("com.example.watchface", StatsService.getPackageNameOf(back));
    }
}
