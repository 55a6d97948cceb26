/*
 * Builder that produces k instances and holds no fields of its own. Merging a k copies only its
 * unknown fields, and building creates a k from this builder and then calls onBuilt. Stream
 * parsing goes through k.PARSER, and a partial result is merged even when parsing fails. The
 * suffixed overrides delegate to the typed clear, clone_2 and mergeFrom_12.
 */
package app.core;

import com.google.protobuf.Descriptors;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.w;
import com.calrovia.ble.message.k;

public final class ProtoMessageBuilder extends GeneratedMessage.f implements w {
    public ProtoMessageBuilder() {
        // Both constructor paths call initialize, which runs the static k.I() before the builder
        // is used.
        this.initialize();
    }

    public static ProtoMessageBuilder newBuilder() {
        return ProtoMessageBuilder.create();
    }

    public static ProtoMessageBuilder create() {
        return new ProtoMessageBuilder();
    }

    @Override
    public GeneratedMessage.f clear_3() {
        return this.clear();
    }

    @Override
    public GeneratedMessage.f clone_5() {
        return this.clone_2();
    }

    @Override
    public GeneratedMessage.j g() {
        return ProtoDescriptors.getFieldAccessorTable().e(k.class, ProtoMessageBuilder.class);
    }

    public ProtoMessageBuilder(GeneratedMessage.g parent) {
        super(parent);
        this.initialize();
    }

    /**
     * The second argument is ignored, and the call behaves like the single-argument constructor.
     */
    public ProtoMessageBuilder(GeneratedMessage.g parent, ProtoMessageBuilder ignored) {
        this(parent);
    }

    @Override
    public Descriptors.b getDescriptorForType() {
        return ProtoDescriptors.getDescriptor();
    }

    @Override
    public ProtoMessageBuilder clear() {
        super.clear_3();
        return this;
    }

    @Override
    public ProtoMessageBuilder mergeFrom_12(com.google.protobuf.f input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        try {
            k message = null;
            try {
                // On success the finally block still merges the parsed message before the return
                // completes.
                message = (k) k.PARSER.parsePartialFrom(input, extensionRegistry);
                return this;
            }
            catch (InvalidProtocolBufferException invalidProtocolBufferException) {
                // The partially read message is kept, so the finally block merges whatever was
                // parsed before the exception propagates.
                message = (k) invalidProtocolBufferException.getUnfinishedMessage();
                throw invalidProtocolBufferException;
            }
            finally {
                if (message != null) {
                    this.mergeMessage(message);
                }
            }
        } catch (Throwable undeclared) {
            // sneakyThrow lets the checked parse exception escape although none is declared; it
            // never returns, and the throw only satisfies the compiler.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public ProtoMessageBuilder mergeFrom(com.google.protobuf.u other) {
        // A k takes the typed merge; any other message falls through to the superclass merge.
        if (other instanceof k) {
            return this.mergeMessage((k) other);
        }
        super.mergeFrom(other);
        return this;
    }

    public ProtoMessageBuilder mergeMessage(k message) {
        // This is an identity check against the same instance that getDefaultInstanceForType
        // returns, so merging it changes nothing.
        if (message == k.a()) {
            return this;
        }
        // Unknown fields are the only data carried over.
        this.mergeUnknownFields_2(message.getUnknownFields());
        return this;
    }

    @Override
    public com.google.protobuf.v.a_2 clear_2() {
        return this.clear();
    }

    @Override
    public com.google.protobuf.v.a_2 clone_3() {
        return this.clone_2();
    }

    @Override
    public com.google.protobuf.v getDefaultInstanceForType_2() {
        return this.getDefaultInstanceForType();
    }

    @Override
    public com.google.protobuf.u.a_2 mergeFrom(com.google.protobuf.f input, com.google.protobuf.ExtensionRegistryLite extensionRegistry) {
        return this.mergeFrom_12(input, extensionRegistry);
    }

    @Override
    public ProtoMessageBuilder clone_2() {
        // The copy receives only what mergeMessage carries from the partial build, that is, the
        // unknown fields.
        return ProtoMessageBuilder.create().mergeMessage(this.buildPartial());
    }

    @Override
    public k getDefaultInstanceForType() {
        return k.a();
    }

    @Override
    public k build() {
        k message = this.buildPartial();
        // build differs from buildPartial only in rejecting a message whose isInitialized() is
        // false.
        if (!message.isInitialized()) {
            throw com.google.protobuf.a_2.a_3.newUninitializedMessageException(message);
        }
        return message;
    }

    @Override
    public k buildPartial() {
        // build and clone_2 both pass through here, so onBuilt runs after every message is
        // constructed.
        k message = new k(this, null);
        this.onBuilt();
        return message;
    }

    public final void initialize() {
        k.I();
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
