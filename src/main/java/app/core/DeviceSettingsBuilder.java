/*
 * Mutable builder whose build methods produce an s. Each field setter stores the value, sets a
 * presence bit in bitField0 and calls onChanged, and buildPartial copies every value plus the
 * presence bits into a new s. The settings value lives in settings_ until getSettingsFieldBuilder
 * runs and in settingsBuilder afterwards, and every settings method checks which of the two is in
 * use. Merging comes from another s field by field, from any other message through the superclass,
 * or from an input parsed with s.PARSER; clear resets all values and bits.
 */
package app.core;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.w;
import com.calrovia.ble.message.s;

public final class DeviceSettingsBuilder extends GeneratedMessage.f implements w {
    /**
     * Presence bits: 1 settings, 2 heart rate, 4 steps, 8 calories, 16 distance, 32 sleep minutes,
     * 64 label, 128 sleep score, 256 model, 512 serial number, 1024 sport type, 2048 sport
     * duration, 4096 firmware version.
     */
    public int bitField0;
    /**
     * Null until getSettingsFieldBuilder runs; from then on it holds the settings and settings_
     * stays null.
     */
    public com.google.protobuf.a0 settingsBuilder;
    public int heartRate_;
    public int steps_;
    public int calories_;
    public int distance_;
    public int sleepMinutes_;
    public int sleepScore_;
    public int sportType_;
    public int sportDuration_;
    public com.calrovia.ble.b.c.o settings_ = com.calrovia.ble.b.c.o.a();
    /**
     * These four fields are declared Object; they start and reset as empty strings and take
     * whatever s.N, s.Q, s.T and s.W return during a merge.
     */
    public Object label_ = "";
    public Object model_ = "";
    public Object serialNumber_ = "";
    public Object firmwareVersion_ = "";

    public DeviceSettingsBuilder() {
        maybeForceBuilderInitialization();
    }

    public static DeviceSettingsBuilder newBuilder() {
        return create();
    }

    public static DeviceSettingsBuilder create() {
        return new DeviceSettingsBuilder();
    }

    public DeviceSettingsBuilder setSportType(int sportType) {
        bitField0 |= 1024;
        sportType_ = sportType;
        onChanged();
        return this;
    }

    public DeviceSettingsBuilder setSportDuration(int sportDuration) {
        bitField0 |= 2048;
        sportDuration_ = sportDuration;
        onChanged();
        return this;
    }

    /**
     * Creates settingsBuilder during construction when s.H() returns true; otherwise it is created
     * by the first call to getSettingsFieldBuilder.
     */
    public final void maybeForceBuilderInitialization() {
        if (s.H()) {
            getSettingsFieldBuilder();
        }
    }

    /**
     * Moves the settings into a new settingsBuilder the first time and nulls settings_, so later
     * reads must go through the builder; later calls return that same instance.
     */
    public final com.google.protobuf.a0 getSettingsFieldBuilder() {
        if (settingsBuilder == null) {
            this.settingsBuilder = new com.google.protobuf.a0<>(this.settings_, f(), isClean());
            this.settings_ = null;
        }
        return this.settingsBuilder;
    }

    @Override
    public GeneratedMessage.f clear_3() {
        return clear();
    }

    @Override
    public GeneratedMessage.f clone_5() {
        return clone_2();
    }

    @Override
    public GeneratedMessage.j g() {
        // Takes the accessor table from ProtoDescriptors and passes it s and this builder class.
        return ProtoDescriptors.getDeviceSettingsAccessorTable().e(s.class, DeviceSettingsBuilder.class);
    }

    @Override
    public Descriptors.b getDescriptorForType() {
        return ProtoDescriptors.getDeviceSettingsDescriptor();
    }

    /**
     * Clears the superclass state first, then resets the settings in whichever holder is in use,
     * zeroes the numbers and empties the strings.
     */
    @Override
    public DeviceSettingsBuilder clear() {
        super.clear_3();
        if (this.settingsBuilder == null) {
            this.settings_ = com.calrovia.ble.b.c.o.a();
        } else {
            this.settingsBuilder.c();
        }
        // Bit 1 is cleared here and the rest by the mask chain below; together they clear bits 1
        // through 4096, all thirteen presence bits, while any higher bits keep their value.
        int bit__ = (bitField0 & 0xfffffffe);
        heartRate_ = 0;
        steps_ = 0;
        calories_ = 0;
        distance_ = 0;
        sleepMinutes_ = 0;
        label_ = "";
        sleepScore_ = 0;
        model_ = "";
        serialNumber_ = "";
        sportType_ = 0;
        sportDuration_ = 0;
        firmwareVersion_ = "";
        bitField0 = (bit__ & 0xfffffffd &
                0xfffffffb & 0xfffffff7 & 0xffffffef & 0xffffffdf & 0xffffffbf & 0xffffff7f & 0xfffffeff & 0xfffffdff & 0xfffffbff & 0xfffff7ff & 0xffffefff);
        return this;
    }

    public DeviceSettingsBuilder setHeartRate(int heartRate) {
        bitField0 |= 2;
        heartRate_ = heartRate;
        onChanged();
        return this;
    }

    @Override
    public DeviceSettingsBuilder mergeFrom_12(com.google.protobuf.f input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        s parsedMessage = null;
        try {
            // On an InvalidProtocolBufferException the partly parsed message is kept, merged by
            // the finally block, and the exception is then rethrown unchecked, so fields read
            // before the error still reach this builder.
            parsedMessage = (s) s.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (s) e.getUnfinishedMessage();
            throw sneakyThrow(e);
        } finally {
            if (parsedMessage != null) {
                mergeFromMessage(parsedMessage);
            }
        }
        return this;
    }

    @Override
    public DeviceSettingsBuilder mergeFrom(com.google.protobuf.u other) {
        // Another s is merged field by field; any other message falls back to the superclass
        // merge.
        if (other instanceof s) {
            return mergeFromMessage((s) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public DeviceSettingsBuilder setSettings(com.calrovia.ble.b.c.o value) {
        if (this.settingsBuilder == null) {
            // In this branch, getClass throws NullPointerException for a null value before
            // anything is stored.
            value.getClass();
            this.settings_ = value;
            onChanged();
        } else {
            // With settingsBuilder in use, the value is handed to it instead; bit 1 is set in both
            // branches.
            this.settingsBuilder.h(value);
        }
        this.bitField0 |= 1;
        return this;
    }

    public DeviceSettingsBuilder mergeFromMessage(s other) {
        // Identity check: merging the instance from s.a() changes nothing, not even the unknown
        // fields.
        if (other == s.a()) {
            return this;
        }
        if (other.c()) {
            // Settings go through mergeSettings rather than being replaced; numeric fields go
            // through their setters and overwrite the current values.
            mergeSettings(other.d());
        }
        if (other.e()) {
            setHeartRate(other.f());
        }
        if (other.g()) {
            setSteps(other.h());
        }
        if (other.i()) {
            setCalories(other.j());
        }
        if (other.k()) {
            setDistance(other.l());
        }
        if (other.m()) {
            setSleepMinutes(other.n());
        }
        if (other.o()) {
            // String fields are assigned directly together with their bit and onChanged, since
            // this builder has no setters for them.
            this.bitField0 |= 64;
            this.label_ = s.N(other);
            onChanged();
        }
        if (other.q()) {
            setSleepScore(other.r());
        }
        if (other.s()) {
            this.bitField0 |= 256;
            this.model_ = s.Q(other);
            onChanged();
        }
        if (other.u()) {
            this.bitField0 |= 512;
            this.serialNumber_ = s.T(other);
            onChanged();
        }
        if (other.w()) {
            setSportType(other.x());
        }
        if (other.y()) {
            setSportDuration(other.z());
        }
        if (other.A()) {
            this.bitField0 |= 4096;
            this.firmwareVersion_ = s.W(other);
            onChanged();
        }
        // The unknown fields of other are added last, after all known fields.
        mergeUnknownFields_2(other.getUnknownFields());
        return this;
    }

    @Override
    public DeviceSettingsBuilder clone_2() {
        // Copies by building a partial s from the current state and merging it into a fresh
        // builder, so the isInitialized check of build is not applied.
        return create().mergeFromMessage(buildPartial());
    }

    public DeviceSettingsBuilder setSteps(int steps) {
        this.bitField0 |= 4;
        this.steps_ = steps;
        onChanged();
        return this;
    }

    public DeviceSettingsBuilder mergeSettings(com.calrovia.ble.b.c.o value) {
        if (this.settingsBuilder == null) {
            // A value derived from both the present settings_ and value is used only when bit 1 is
            // set and settings_ is not the o.a() instance it starts and clears to; otherwise value
            // replaces it outright. For example, right after clear the bit is 0, so the incoming
            // value is stored as is.
            if ((this.bitField0 & 1) == 1 && this.settings_ != com.calrovia.ble.b.c.o.a()) {
                this.settings_ = com.calrovia.ble.b.c.o.a(this.settings_).o(value).buildPartial();
            } else {
                this.settings_ = value;
            }
            onChanged();
        } else {
            // With settingsBuilder in use, the merge is left to it.
            this.settingsBuilder.f(value);
        }
        this.bitField0 |= 1;
        return this;
    }

    @Override
    public s getDefaultInstanceForType() {
        return s.a();
    }

    public DeviceSettingsBuilder setCalories(int calories) {
        this.bitField0 |= 8;
        this.calories_ = calories;
        onChanged();
        return this;
    }

    @Override
    public s build() {
        // Same result as buildPartial, but an s whose isInitialized is false causes an exception
        // instead of being returned.
        s result = buildPartial();
        if (!result.isInitialized()) {
            throw com.google.protobuf.a_2.a_3.newUninitializedMessageException(result);
        }
        return result;
    }

    public DeviceSettingsBuilder setDistance(int distance) {
        this.bitField0 |= 16;
        this.distance_ = distance;
        onChanged();
        return this;
    }

    @Override
    public s buildPartial() {
        // Every value is copied whatever its bit; the bits only decide which presence flags reach
        // the result. For example, after setHeartRate and setSteps on a cleared builder, bitField0
        // is 2 | 4 = 6 and to_bitField0 is 6 too.
        s result = new s(this, null);
        int from_bitField0 = bitField0;
        int to_bitField0 = 0;
        if ((from_bitField0 & 1) == 1) {
            to_bitField0 |= 1;
        }
        com.google.protobuf.a0 builder = this.settingsBuilder;
        // Reads the settings from settingsBuilder when it exists, because settings_ is null from
        // then on.
        s.L(result, builder == null ? this.settings_ : (com.calrovia.ble.b.c.o) builder.b());
        if ((from_bitField0 & 2) == 2) {
            to_bitField0 |= 2;
        }
        s.K(result, this.heartRate_);
        if ((from_bitField0 & 4) == 4) {
            to_bitField0 |= 4;
        }
        s.O(result, this.steps_);
        if ((from_bitField0 & 8) == 8) {
            to_bitField0 |= 8;
        }
        s.R(result, this.calories_);
        if ((from_bitField0 & 16) == 16) {
            to_bitField0 |= 16;
        }
        s.U(result, this.distance_);
        if ((from_bitField0 & 32) == 32) {
            to_bitField0 |= 32;
        }
        s.X(result, this.sleepMinutes_);
        if ((from_bitField0 & 64) == 64) {
            to_bitField0 |= 64;
        }
        s.M(result, this.label_);
        if ((from_bitField0 & 128) == 128) {
            to_bitField0 |= 128;
        }
        s.Y(result, this.sleepScore_);
        if ((from_bitField0 & 256) == 256) {
            to_bitField0 |= 256;
        }
        s.P(result, this.model_);
        if ((from_bitField0 & 512) == 512) {
            to_bitField0 |= 512;
        }
        s.S(result, this.serialNumber_);
        if ((from_bitField0 & 1024) == 1024) {
            to_bitField0 |= 1024;
        }
        s.Z(result, this.sportType_);
        if ((from_bitField0 & 2048) == 2048) {
            to_bitField0 |= 2048;
        }
        s.a0(result, this.sportDuration_);
        if ((from_bitField0 & 4096) == 4096) {
            to_bitField0 |= 4096;
        }
        s.V(result, this.firmwareVersion_);
        // The collected presence bits are passed to s.b0 only after all values have been set.
        s.b0(result, to_bitField0);
        onBuilt();
        return result;
    }

    public DeviceSettingsBuilder setSleepMinutes(int sleepMinutes) {
        this.bitField0 |= 32;
        this.sleepMinutes_ = sleepMinutes;
        onChanged();
        return this;
    }

    public DeviceSettingsBuilder setSleepScore(int sleepScore) {
        this.bitField0 |= 128;
        this.sleepScore_ = sleepScore;
        onChanged();
        return this;
    }

    /**
     * Construction with a parent still runs the same eager initialization check.
     */
    public DeviceSettingsBuilder(GeneratedMessage.g parent) {
        super(parent);
        maybeForceBuilderInitialization();
    }

    @Override
    public com.google.protobuf.v.a_2 clear_2() {
        return clear();
    }

    @Override
    public com.google.protobuf.v.a_2 clone_3() {
        return clone_2();
    }

    @Override
    public com.google.protobuf.v getDefaultInstanceForType_2() {
        return getDefaultInstanceForType();
    }

    /**
     * The second argument is ignored; this only delegates to the one-argument constructor.
     */
    public DeviceSettingsBuilder(GeneratedMessage.g parent, DeviceSettingsBuilder unused) {
        this(parent);
    }

    @Override
    public com.google.protobuf.u.a_2 mergeFrom(com.google.protobuf.f input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        return mergeFrom_12(input, extensionRegistry);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates
        // unchanged; the RuntimeException return type lets callers write throw sneakyThrow(e) to
        // satisfy flow analysis.
        throw (T) thrown;
    }
}
