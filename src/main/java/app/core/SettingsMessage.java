/*
 * Protocol buffer nano message holding a mode number and seven optional sub-messages. mergeFrom
 * reads tags until the input ends, creating each sub-message the first time it appears and merging
 * into it on repeats. computeSerializedSize and writeTo test the same conditions in the same field
 * order, so the computed size matches the bytes written. bitField records whether mode was set, so
 * an explicit mode 0 is still written while a cleared message writes nothing for it.
 */
package app.core;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class SettingsMessage extends com.google.protobuf.nano.MessageNano {

  /**
   * Bit 0 is the presence flag for mode; no other bit is used here.
   */
  public int bitField;
  public int mode;
  public BatteryMessage battery;
  public SleepMessage sleep;
  public HeartRateMessage heartRate;
  public StepsMessage steps;
  public NanoStringMessage workout;
  public AlarmMessage alarm;
  public SensorMessage sensor;

  public SettingsMessage() {
    clear();
  }

  public SettingsMessage clear() {
    bitField = 0;
    mode = 0;
    battery = null;
    sleep = null;
    heartRate = null;
    steps = null;
    workout = null;
    alarm = null;
    sensor = null;
    // -1 marks the cached size as not yet computed, so the next size query recomputes it.
    cachedSize = -1;
    return this;
  }

  @Override
  public SettingsMessage mergeFrom(CodedInputByteBufferNano input) throws IOException {
    while (true) {
      // A tag is the field number << 3 | the wire type. So 8 is field 1 as a varint, and 18, 26 …
      // 66 are fields 2 to 8 as length-delimited messages.
      int tag = input.readTag();
      switch (tag) {
        // Tag 0 means the input has ended.
        case 0:
          return this;
        case 8: {
          int value = input.readInt32();
          // Only values 0 to 7 are kept. Any other number is read and dropped, leaving mode and
          // its presence bit unchanged.
          switch (value) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
              this.mode = value;
              bitField |= 0x00000001;
              break;
          }
          break;
        }
        case 18: {
          if (battery == null) {
            battery = new BatteryMessage();
          }
          // readMessage merges into the existing instance, so a repeated field 2 combines with the
          // earlier one rather than replacing it.
          input.readMessage(battery);
          break;
        }
        case 26: {
          if (sleep == null) {
            sleep = new SleepMessage();
          }
          input.readMessage(sleep);
          break;
        }
        case 34: {
          if (heartRate == null) {
            heartRate = new HeartRateMessage();
          }
          input.readMessage(heartRate);
          break;
        }
        case 42: {
          if (steps == null) {
            steps = new StepsMessage();
          }
          input.readMessage(steps);
          break;
        }
        case 50: {
          if (workout == null) {
            workout = new NanoStringMessage();
          }
          input.readMessage(workout);
          break;
        }
        case 58: {
          if (alarm == null) {
            alarm = new AlarmMessage();
          }
          input.readMessage(alarm);
          break;
        }
        case 66: {
          if (sensor == null) {
            sensor = new SensorMessage();
          }
          input.readMessage(sensor);
          break;
        }
        default: {
          // Unknown fields are skipped; a false result, such as for an end-group tag, stops
          // parsing.
          if (!WireFormatNano.parseUnknownField(input, tag)) {
            return this;
          }
          break;
        }
      }
    }
  }

  @Override
  public int computeSerializedSize() {
    int size = super.computeSerializedSize();
    if ((bitField & 0x00000001) != 0) {
      // For example, mode 3 costs one tag byte and one value byte, written as 08 03.
      size += CodedOutputByteBufferNano.computeInt32Size(1, mode);
    }
    if (battery != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(2, battery);
    }
    if (sleep != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(3, sleep);
    }
    if (heartRate != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(4, heartRate);
    }
    if (steps != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(5, steps);
    }
    if (workout != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(6, workout);
    }
    if (alarm != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(7, alarm);
    }
    if (sensor != null) {
      size += CodedOutputByteBufferNano.computeMessageSize(8, sensor);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if ((bitField & 0x00000001) != 0) {
      output.writeInt32(1, mode);
    }
    if (battery != null) {
      output.writeMessage(2, battery);
    }
    if (sleep != null) {
      output.writeMessage(3, sleep);
    }
    if (heartRate != null) {
      output.writeMessage(4, heartRate);
    }
    if (steps != null) {
      output.writeMessage(5, steps);
    }
    if (workout != null) {
      output.writeMessage(6, workout);
    }
    if (alarm != null) {
      output.writeMessage(7, alarm);
    }
    if (sensor != null) {
      output.writeMessage(8, sensor);
    }
    // Runs after the known fields, so anything the base class writes comes last.
    super.writeTo(output);
  }
}
