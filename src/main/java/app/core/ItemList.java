/*
 * Message holding a repeated Item under field number 1, merged from a tag stream and written back
 * out. mergeFrom appends parsed items to any already present and passes other tags to the
 * superclass. writeTo and computeSerializedSize both skip null slots, so the bytes written match
 * the computed size. equals and hashCode treat null and empty unknown fields alike.
 */
package app.core;

import java.io.IOException;

public final class ItemList extends MessageBase<ItemList> {
    public Item[] items;

    public ItemList() {
        // Starts from Item.emptyArray() rather than null, with no unknown fields.
        this.items = Item.emptyArray();
        this.unknownFields = null;
        this.cachedSize = -1;
    }

    @Override
    public final ExtendableMessage mergeFrom(InputReader input) throws IOException {
        while (true) {
            int tag = input.readTag();
            if (tag == 0) {
                return this;
            }
            // tag 10: repeated message field 1, appended to the existing items
            if (tag == 10) {
                // length is taken as the run of consecutive tag-10 entries, and the array grows by
                // that much. Example: with 2 existing and 3 new items, the array has 5 slots.
                // Indices 2 and 3 are each read and followed by readTag, which consumes the next
                // entry's tag. Index 4 is read last with no tag read, so the outer loop fetches
                // the following tag itself.
                int length = FieldUtils.repeatedFieldArrayLength(input, 10);
                int currentLength = this.items == null ? 0 : this.items.length;
                Item[] newArray = new Item[(length + currentLength)];
                if (currentLength != 0) {
                    System.arraycopy(this.items, 0, newArray, 0, currentLength);
                }
                while (true) {
                    int index = currentLength;
                    if (index < newArray.length - 1) {
                        newArray[index] = new Item();
                        input.readMessage(newArray[index]);
                        input.readTag();
                        currentLength = index + 1;
                    } else {
                        newArray[index] = new Item();
                        input.readMessage(newArray[index]);
                        this.items = newArray;
                        break;
                    }
                }
            } else if (!super.parseUnknownField(input, tag)) {
                return this;
            }
        }
    }

    @Override
    public final void writeTo(ProtoOutputStream output) throws IOException {
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                Item element = this.items[i];
                if (element != null) {
                    output.writeMessage(1, element);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ItemList)) {
            return false;
        }
        ItemList other = (ItemList) obj;
        if (!ArrayUtils.objectArraysEqual(this.items, other.items)) {
            return false;
        }
        if (this.unknownFields == null || this.unknownFields.isEmpty()) {
            return other.unknownFields == null || other.unknownFields.isEmpty();
        }
        return this.unknownFields.equals(other.unknownFields);
    }

    @Override
    public final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (this.items != null && this.items.length > 0) {
            for (int i = 0; i < this.items.length; i++) {
                Item element = this.items[i];
                if (element != null) {
                    size += ProtoOutputStream.computeMessageSize(1, element);
                }
            }
        }
        return size;
    }

    @Override
    public final int hashCode() {
        // The hash is ((class-name hash + 527) * 31 + items hash) * 31 plus the unknown-field
        // hash. That last part counts as 0 when the fields are null or empty, matching equals.
        int result = (((ItemList.class.getName().hashCode() + 527) * 31) + ArrayUtils.objectArrayHash(this.items)) * 31;
        int unknownFieldsHash = 0;
        if (this.unknownFields != null && !this.unknownFields.isEmpty()) {
            unknownFieldsHash = this.unknownFields.hashCode();
        }
        return result + unknownFieldsHash;
    }
}
