package app.core;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.io.IOException;

public final class SettingsMessage extends com.google.protobuf.nano.MessageNano {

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
    cachedSize = -1;
    return this;
  }

  @Override
  public SettingsMessage mergeFrom(NanoInput input) throws IOException {
    while (true) {
      int tag = input.readTag();
      switch (tag) {
        case 0:
          return this;
        case 8: {
          int value = input.readInt();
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
          if (!NanoFields.parseUnknownField(input, tag)) {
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
      size += CodedOutputByteBufferNano.h(1, mode);
    }
    if (battery != null) {
      size += CodedOutputByteBufferNano.l(2, battery);
    }
    if (sleep != null) {
      size += CodedOutputByteBufferNano.l(3, sleep);
    }
    if (heartRate != null) {
      size += CodedOutputByteBufferNano.l(4, heartRate);
    }
    if (steps != null) {
      size += CodedOutputByteBufferNano.l(5, steps);
    }
    if (workout != null) {
      size += CodedOutputByteBufferNano.l(6, workout);
    }
    if (alarm != null) {
      size += CodedOutputByteBufferNano.l(7, alarm);
    }
    if (sensor != null) {
      size += CodedOutputByteBufferNano.l(8, sensor);
    }
    return size;
  }

  @Override
  public void writeTo(CodedOutputByteBufferNano output) throws IOException {
    if ((bitField & 0x00000001) != 0) {
      output.M(1, mode);
    }
    if (battery != null) {
      output.Q(2, battery);
    }
    if (sleep != null) {
      output.Q(3, sleep);
    }
    if (heartRate != null) {
      output.Q(4, heartRate);
    }
    if (steps != null) {
      output.Q(5, steps);
    }
    if (workout != null) {
      output.Q(6, workout);
    }
    if (alarm != null) {
      output.Q(7, alarm);
    }
    if (sensor != null) {
      output.Q(8, sensor);
    }
    super.writeTo(output);
  }
}
