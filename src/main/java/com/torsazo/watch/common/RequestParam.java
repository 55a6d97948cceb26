package com.torsazo.watch.common;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * The parameter of a watch request: one serializable object, sent as the Java serialization of
 * this holder. Bytes that don't hold one give a parameter without data.
 */
public class RequestParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Object data;

    public RequestParam(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    public static RequestParam fromBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return new RequestParam(null);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            Object read = in.readObject();
            if (read instanceof RequestParam) {
                return (RequestParam) read;
            }
            return new RequestParam(read);
        } catch (IOException | ClassNotFoundException e) {
            return new RequestParam(null);
        }
    }
}
