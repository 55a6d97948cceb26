/*
 * Defines a protobuf message with three optional fields: a nested EmptyRequest (field 1), a byte
 * string (field 2) and an integer (field 3). Each field's presence is tracked by one bit of
 * bitField0_. The stream constructor fills the fields and presence bits from wire data. Builders
 * fill them through the static setters instead. Serialization writes only fields whose bit is set,
 * using a size computed once and cached; isInitialized requires fields 1 and 2 to be present.
 */
package com.calrovia.ble.message;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

import app.core.EmptyRequestBuilder;
import app.core.ProtoDescriptors;
import com.google.protobuf.ExtensionRegistryLite;
import app.core.ProtoMessageParser;
import app.core.PushMessageBuilder;
import app.core.PushMessageParser;

public final class PushMessage extends GeneratedMessage implements com.google.protobuf.w {
    /**
     * Each field number is the high part of its wire tag, tag = number << 3 | wire type, which
     * gives the tags 10, 18 and 24 checked while parsing.
     */
    public static final int BASEPUSH_FIELD_NUMBER = 1;
    public static final int DATA_FIELD_NUMBER = 2;
    public static final int TYPE_FIELD_NUMBER = 3;
    public static ProtoMessageParser PARSER = new PushMessageParser();
    /**
     * The noInit constructor sets no field values, so the static block below must run initFields
     * before the default instance is handed out; its bitField0_ stays 0, so every has method on it
     * returns false.
     */
    private static final PushMessage DEFAULT_INSTANCE = new PushMessage(true);
    private EmptyRequest basePush;
    /**
     * Bit 0x1 marks basePush as set, 0x2 marks data and 0x4 marks type; has methods,
     * getSerializedSize and writeTo all read these bits.
     */
    private int bitField0_, type;
    private com.google.protobuf.ByteString data;
    /**
     * Tri-state cache for isInitialized: -1 means not yet checked, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * -1 means the size has not been computed yet; any other value is returned as-is.
     */
    private int memoizedSerializedSize = -1;
    private final UnknownFieldSet unknownFields;

    static {
        DEFAULT_INSTANCE.initFields();
    }

    public PushMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws com.google.protobuf.InvalidProtocolBufferException {
        // Defaults are set first, so fields missing from the input keep their default values.
        initFields();
        UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.f();
        try {
            boolean done = false;
            while(!done) {
                int tag = input.F();
                if ((tag != 0)) {
                    // Tag 10 = (1 << 3) | 2, field 1 as a length-delimited nested message.
                    if ((tag == 10)) {
                        EmptyRequestBuilder subBuilder = null;
                        // If field 1 already appeared earlier in the stream, the new occurrence is
                        // merged into the earlier value instead of replacing it, following
                        // protobuf rules for embedded messages.
                        if (((bitField0_ & 0x1) == 0x1)) {
                            subBuilder = this.basePush.toBuilder();
                        }
                        basePush = ((EmptyRequest) input.v(EmptyRequest.PARSER, extensionRegistry));
                        if ((subBuilder != null)) {
                            subBuilder.mergeFrom(basePush);
                            basePush = subBuilder.buildPartial();
                        }
                        (bitField0_) = (bitField0_ | 0x1);
                        continue;
                    }
                    // Tag 18 = (2 << 3) | 2, field 2 as length-delimited bytes; a repeated
                    // occurrence simply overwrites the earlier value.
                    if ((tag == 18)) {
                        (bitField0_) = (bitField0_ | 0x2);
                        data = input.m();
                        continue;
                    }
                    // Tag 24 = (3 << 3) | 0, field 3 as a varint.
                    if ((tag == 24)) {
                        (bitField0_) = (bitField0_ | 0x4);
                        type = input.G();
                        continue;
                    }
                    // Any other tag is kept in unknownFieldsBuilder so that it is written back out
                    // on reserialization; a false return stops the loop.
                    if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                        continue;
                    }
                }
                // Tag 0 or an unparsable field ends the message.
                done = true;
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaches the partly filled message to the exception so callers can inspect what was
            // read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs even when parsing throws, so the final unknownFields field is always assigned.
            unknownFields = unknownFieldsBuilder.build();
            makeExtensionsImmutable();
        }
    }

    public PushMessage(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PushMessage ignored) throws com.google.protobuf.InvalidProtocolBufferException {
        this(input, extensionRegistry);
    }

    public PushMessage(GeneratedMessage.Builder<?> builder) {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }

    public PushMessage(GeneratedMessage.Builder<?> builder, PushMessage ignored) {
        this(builder);
    }

    public PushMessage(boolean noInit) { this.unknownFields = UnknownFieldSet.c(); }

    // Static accessors through which the builder fills in a message.
    public static void setType(PushMessage message, int type) {
        message.type = type;
    }

    public static void setData(PushMessage message, ByteString data) {
        message.data = data;
    }

    public static void setBasePush(PushMessage message, EmptyRequest basePush) {
        message.basePush = basePush;
    }

    /**
     * A builder must set the matching presence bit here; a value stored without its bit is not
     * serialized and is reported as absent by the has methods.
     */
    public static void setBitField0(PushMessage message, int bitField0) {
        message.bitField0_ = bitField0;
    }

    public static boolean isAlwaysUseFieldBuilders() {
        return GeneratedMessage.alwaysUseFieldBuilders;
    }

    public static PushMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PushMessageBuilder newBuilder() { return PushMessageBuilder.create(); }

    public static PushMessageBuilder newBuilder(PushMessage prototype) {
        // Starts from a fresh builder and copies the prototype's fields into it.
        return newBuilder().mergeFrom(prototype);
    }

    @Override
    public GeneratedMessage.FieldAccessorTable F() {
        return ProtoDescriptors.getPushMessageFieldAccessorTable().ensureFieldAccessorsInitialized(PushMessage.class, PushMessageBuilder.class);
    }

    @Override
    public Message.Builder G(GeneratedMessage.BuilderParent parent) {
        return newBuilderForType(parent);
    }

    public PushMessageBuilder newBuilderForType(GeneratedMessage.BuilderParent parent) {
        return new PushMessageBuilder(parent, null);
    }

    /**
     * Resets only the values; bitField0_ is left unchanged, so presence must be set separately.
     */
    public final void initFields() {
        basePush = EmptyRequest.getDefaultInstance();
        data = com.google.protobuf.ByteString.EMPTY;
        type = 0;
    }

    @Override
    public PushMessage getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public EmptyRequest getBasePush() {
        return this.basePush;
    }

    public ByteString getData() {
        return this.data;
    }

    @Override public ProtoMessageParser getParserForType() { return PARSER; }

    @Override
    public int getSerializedSize() {
        int size = memoizedSerializedSize;
        // The cached size is reused on every later call, including the one writeTo makes.
        if ((size != -1)) return size;

        size = 0;
        if (((bitField0_ & 0x1) == 0x1)) {
            size += CodedOutputStream.E(1, basePush);
        }
        if (((bitField0_ & 0x2) == 0x2)) {
            size += CodedOutputStream.h(2, data);
        }
        if (((bitField0_ & 0x4) == 0x4)) {
            size += CodedOutputStream.Q(3, type);
        }
        // Unknown fields add to the size, so data kept during parsing counts toward the total.
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
    }

    @Override
    public final UnknownFieldSet getUnknownFields() { return this.unknownFields; }

    public int getType() {
        return this.type;
    }

    public boolean hasBasePush() {
        return ((bitField0_ & 0x1) == 0x1);
    }

    public boolean hasData() {
        return ((bitField0_ & 0x2) == 0x2);
    }

    public boolean hasType() {
        return ((bitField0_ & 0x4) == 0x4);
    }

    @Override public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if ((isInitialized != -1)) return (isInitialized == 1);

        // Only fields 1 and 2 are required; a message without type still counts as initialized.
        if (!hasBasePush()) {
            memoizedIsInitialized = 0;
            return false;
        }
        if (!hasData()) {
            memoizedIsInitialized = 0;
            return false;
        }
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public PushMessageBuilder newBuilderForType() { return newBuilder(); }

    @Override
    public PushMessageBuilder toBuilder() { return newBuilder(this); }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Computes and caches the size before any field is written.
        getSerializedSize();
        if (((bitField0_ & 0x1) == 0x1)) {
            (output).A0(1, basePush);
        }
        if (((bitField0_ & 0x2) == 0x2)) {
            (output).i0(2, data);
        }
        if (((bitField0_ & 0x4) == 0x4)) {
            (output).M0(3, type);
        }

        // Unknown fields are written after the known fields, which keeps unrecognised input intact
        // on a round trip.
        getUnknownFields().writeTo(output);
    }
}
