/*
 * Declares how one protobuf message type is parsed from a coded stream, a ByteString, a byte array
 * or an InputStream, so callers can decode it without knowing the concrete message class.
 */
package app.core;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.InputStream;

/**
 * Generic over the message type, with each input form offered with and without a
 * ExtensionRegistryLite. Malformed input is reported as InvalidProtocolBufferException.
 */
public interface ProtoMessageParser<MessageType> {

  /**
   * Each overload has a twin that takes a registry, which is used to recognise extension fields
   * while parsing.
   */
  MessageType parseFrom(CodedInputStream data) throws InvalidProtocolBufferException;

  MessageType parseFrom(CodedInputStream data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException;

  MessageType parseFrom(ByteString data) throws InvalidProtocolBufferException;

  MessageType parseFrom(ByteString data,
                               ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException;

  MessageType parseFrom(byte[] data) throws InvalidProtocolBufferException;

  MessageType parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException;

  MessageType parseFrom(InputStream input) throws InvalidProtocolBufferException;

  MessageType parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException;

  /**
   * The delimited form first reads a varint length prefix, so several messages written one after
   * another can be read in turn from the same stream.
   */
  MessageType parseDelimitedFrom(InputStream input)
      throws InvalidProtocolBufferException;

  MessageType parseDelimitedFrom(
      InputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException;

  /**
   * By protobuf convention, a partial parse does not insist that required fields are set, unlike
   * the parseFrom methods.
   */
  MessageType parsePartialFrom(
      CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException;
}
