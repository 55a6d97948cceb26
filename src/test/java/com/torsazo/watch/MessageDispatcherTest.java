/*
 * Drives the message dispatcher through the bound listener service. Each message from the watch
 * reaches the receiver registered for its path prefix, whether the path starts with the prefix
 * itself or with /action before it. The action is the rest of the path. A result goes back to the
 * sending node on the request's own path, with a JSON body. A receiver that has been removed hears
 * nothing. RequestParam parsing gives null data for input that is missing, empty or not JSON.
 */
package com.torsazo.watch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.torsazo.watch.common.RequestParam;
import com.torsazo.watch.common.Result;
import com.torsazo.wear.standin.WatchLink;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherTest {
    /**
     * Every MessageContext the receiver is handed, in arrival order, so the tests can check both
     * count and order.
     */
    private final List<MessageDispatcher.MessageContext> received = new ArrayList<>();
    private final MessageTargetReceiver receiver = new MessageTargetReceiver() {
        @Override
        public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
            received.add(messageContext);
        }
    };

    @After
    public void tearDown() {
        // The registry is static, so the /taxi receiver is removed here or it would still receive
        // messages in a later test.
        MessageDispatcher.removeReceiver("/taxi");
        WatchMessages.release();
    }

    @Test
    public void aMessageGoesToTheReceiverOfItsPathPrefixWithOrWithoutAction() {
        Context context = RuntimeEnvironment.getApplication();
        MessageDispatcher.registerReceiver("/taxi", receiver);

        // Of these three messages, only the first two match /taxi: one directly and one behind
        // /action. /music/play has no receiver.
        WatchMessages.fromWatch("w1", "/taxi/create_order", new byte[0]);
        WatchMessages.fromWatch("w1", "/action/taxi/cancel", new byte[0]);
        WatchMessages.fromWatch("w1", "/music/play", new byte[0]);

        assertEquals(2, received.size());
        // The action is the path left after the prefix: /taxi/create_order gives create_order, and
        // /action/taxi/cancel gives cancel.
        assertEquals("create_order", received.get(0).getAction());
        assertEquals("cancel", received.get(1).getAction());
        // The context handed to the receiver is the application itself, not a copy or a wrapper.
        assertSame(context, received.get(0).getContext());
    }

    @Test
    public void aRemovedReceiverHearsNothing() {
        MessageDispatcher.registerReceiver("/taxi", receiver);
        MessageDispatcher.removeReceiver("/taxi");

        WatchMessages.fromWatch("w1", "/taxi/create_order", new byte[0]);

        assertEquals(0, received.size());
    }

    @Test
    public void aResultIsSentBackToTheSenderOnTheRequestPath() {
        MessageDispatcher.registerReceiver("/taxi", receiver);
        // A connected node is needed to send anything back; the name is null because nothing here
        // reads it.
        WatchMessages.connect("w1", null);
        WatchMessages.fromWatch("w1", "/taxi/create_order", "{\"data\":7}");
        // Messages the connect step already sent are counted first, so only the reply itself adds
        // one.
        int before = WatchLink.get().getSentMessages().size();
        MessageDispatcher.MessageContext request = received.get(0);

        MessageDispatcher.MessageContext.sendResult(request, new Result(0, "ok"));

        List<WatchLink.SentMessage> sent = WatchLink.get().getSentMessages();
        assertEquals(before + 1, sent.size());
        WatchLink.SentMessage reply = sent.get(sent.size() - 1);
        assertEquals("w1", reply.targetNodeId);
        assertEquals("/taxi/create_order", reply.path);
        // Result(0, "ok") is written as a code field and a data field and sent as UTF-8 bytes.
        assertArrayEquals("{\"code\":0,\"data\":\"ok\"}".getBytes(StandardCharsets.UTF_8), reply.data);
        // The JSON number 7 comes back from getData as the Double 7.0.
        assertEquals(7.0, request.getParam().getData());
    }

    @Test
    public void aRequestWithoutReadableJsonHasNoData() {
        // A null array, an empty array and malformed JSON each give a param whose data is null
        // rather than an exception.
        assertNull(RequestParam.fromBytes(null).getData());
        assertNull(RequestParam.fromBytes(new byte[0]).getData());
        assertNull(RequestParam.fromBytes("not json{".getBytes(StandardCharsets.UTF_8)).getData());
        assertEquals("a", RequestParam.fromBytes("{\"data\":\"a\"}".getBytes(StandardCharsets.UTF_8)).getData());
    }
}
