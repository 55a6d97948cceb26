/*
 * Protocol buffer nano message with four optional fields: an int match type (field 1), a string
 * pattern (field 2), a boolean enabled flag (field 3) and a repeated string list (field 4). Null
 * marks an absent scalar, and an absent field is neither written nor counted in the size. writeTo
 * and computeSerializedSize must stay in step field by field. mergeFrom parses tags back into the
 * fields, appending repeated values and keeping unrecognised data in the unknown fields, which
 * writeTo emits again. equals and hashCode cover the same fields plus non-empty unknown data.
 */
package app.core;

import java.io.IOException;

public final class MatchRule extends com.google.protobuf.nano.ExtendableMessageNano<MatchRule> {
   public String[] values;
   public String pattern;
   public Boolean enabled;
   public Integer matchType;

   public MatchRule() {
      this.pattern = null;
      this.enabled = null;
      // An empty array rather than null, so an unset repeated field reads as having no values.
      this.values = com.google.protobuf.nano.WireFormatNano.EMPTY_STRING_ARRAY;
      this.unknownFieldData = null;
      // -1 marks the serialized size as not yet computed.
      this.cachedSize = -1;
   }

   /**
    * Delegates to mergeFrom, so it merges into the current values: set scalars are overwritten and
    * repeated values are appended.
    */
   public final MatchRule readFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
      return this.mergeFrom(input);
   }

   @Override
   public final void writeTo(com.google.protobuf.nano.CodedOutputByteBufferNano output) throws IOException {
      Integer matchType = this.matchType;
      if (matchType != null) {
         output.writeInt32(1, matchType);
      }

      String pattern = this.pattern;
      if (pattern != null) {
         output.writeString(2, pattern);
      }

      Boolean enabled = this.enabled;
      if (enabled != null) {
         output.writeBool(3, enabled);
      }

      String[] values = this.values;
      // Each non-null element is written as a separate field 4 entry; null elements are skipped.
      if (values != null && values.length > 0) {
         int index = 0;

         while(true) {
            String[] current = this.values;
            if (index >= current.length) {
               break;
            }

            String value = current[index];
            if (value != null) {
               output.writeString(4, value);
            }

            ++index;
         }
      }

      // The inherited writer emits any stored unknown fields after the known ones.
      super.writeTo(output);
   }

   @Override
   public final boolean equals(Object other) {
      boolean equal = true;
      if (other == this) {
         equal = true;
      } else {
         if (!(other instanceof MatchRule)) {
            equal = false;
         } else {
            // Leaving this block early means every known field matched and neither side has
            // unknown data.
            fieldsMatch: {
               MatchRule rule = (MatchRule)other;
               Integer matchType = this.matchType;
               if (matchType == null) {
                  if (rule.matchType != null) {
                     return false;
                  }
               } else if (!matchType.equals(rule.matchType)) {
                  return false;
               }

               String pattern = this.pattern;
               if (pattern == null) {
                  if (rule.pattern != null) {
                     return false;
                  }
               } else if (!pattern.equals(rule.pattern)) {
                  return false;
               }

               Boolean enabled = this.enabled;
               if (enabled == null) {
                  if (rule.enabled != null) {
                     return false;
                  }
               } else if (!enabled.equals(rule.enabled)) {
                  return false;
               }

               if (!ArrayUtils.objectArraysEqual(this.values, rule.values)) {
                  return false;
               }

               // Null and empty unknown data count as equal, so they are compared only when this
               // side has some.
               com.google.protobuf.nano.FieldArray unknown = this.unknownFieldData;
               if (unknown != null && !unknown.isEmpty()) {
                  unknown = this.unknownFieldData;
               } else {
                  unknown = rule.unknownFieldData;
                  if (unknown != null && !unknown.isEmpty()) {
                     return false;
                  }
                  break fieldsMatch;
               }

               if (!unknown.equals(rule.unknownFieldData)) {
                  return false;
               }
            }
         }
      }

      return equal;
   }

   @Override
   public final int computeSerializedSize() {
      // The inherited size covers the stored unknown fields.
      int size = super.computeSerializedSize();
      Integer matchType = this.matchType;
      int total = size;
      if (matchType != null) {
         total = size + ProtoOutputStream.computeInt32Size(1, matchType);
      }

      String pattern = this.pattern;
      size = total;
      if (pattern != null) {
         size = total + ProtoOutputStream.computeStringSize(2, pattern);
      }

      Boolean enabled = this.enabled;
      total = size;
      if (enabled != null) {
         // A bool always takes one byte on the wire, plus its tag.
         total = size + (ProtoOutputStream.computeTagSize(3) + 1);
      }

      String[] values = this.values;
      size = total;
      if (values != null) {
         if (values.length > 0) {
            int index = 0;
            int dataSize = 0;
            int count = 0;

            for(; index < this.values.length; ++index) {
               String value = this.values[index];
               if (value != null) {
                  ++count;
                  dataSize += ProtoOutputStream.computeStringSizeNoTag(value);
               }
            }

            // Field 4's tag fits in one byte, so each non-null element adds one tag byte. For
            // {"a", null, "bc"} count is 2 and dataSize is (1+1)+(1+2)=5, adding 7.
            size = total + dataSize + count * 1;
         }
      }

      return size;
   }

   @Override
   public final int hashCode() {
      // The class name seeds the hash; each field then follows in the same order as equals, with
      // null contributing 0.
      int hash = (MatchRule.class.getName().hashCode() + 527) * 31;
      Integer matchType = this.matchType;
      int unknownHash = 0;
      int fieldHash;
      if (matchType == null) {
         fieldHash = 0;
      } else {
         fieldHash = matchType.intValue();
      }

      fieldHash = (hash + fieldHash) * 31;
      String pattern = this.pattern;
      int patternHash;
      if (pattern == null) {
         patternHash = 0;
      } else {
         patternHash = pattern.hashCode();
      }

      hash = (fieldHash + patternHash) * 31;
      Boolean enabled = this.enabled;
      if (enabled == null) {
         fieldHash = 0;
      } else {
         fieldHash = enabled.hashCode();
      }

      hash = (hash + fieldHash) * 31 + ArrayUtils.objectArrayHash(this.values);
      com.google.protobuf.nano.FieldArray unknown = this.unknownFieldData;
      if (unknown != null && !unknown.isEmpty()) {
         unknownHash = this.unknownFieldData.hashCode();
      }

      return hash + unknownHash;
   }

   /**
    * Reads tags until tag 0 (end of input) or until the inherited storeUnknownField returns false,
    * which ends this message.
    */
   public final MatchRule mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException {
      while(true) {
         int tag = input.readTag();
         int position;
         switch(tag) {
         case 0:
            return this;
         // Tag 8 is field 1 as a varint. Only values 0 to 6 are accepted. Any other value, such as
         // 9, throws, the input rewinds to before the varint, and the whole field is kept as
         // unknown data, so it survives re-serialisation instead of being dropped.
         case 8:
            position = input.getPosition();

            try {
               int value = input.readInt32();
               switch(value) {
               case 0:
               case 1:
               case 2:
               case 3:
               case 4:
               case 5:
               case 6:
                  this.matchType = value;
                  break;
               default:
                  // 41 is only the builder's initial capacity.
                  StringBuilder message = new StringBuilder(41);
                  message.append(value).append(" is not a valid enum MatchType");
                  throw new IllegalArgumentException(message.toString());
               }
            } catch (IllegalArgumentException e) {
               input.rewindToPosition(position);
               storeUnknownField(input, tag);
            }
            break;
         // Tags 18, 24 and 34 are fields 2, 3 and 4 with their wire types; a later pattern or flag
         // overwrites an earlier one.
         case 18:
            this.pattern = input.readString();
            break;
         case 24:
            this.enabled = input.readBool();
            break;
         case 34:
            // Counts the run of consecutive field 4 entries starting here, then reuses position as
            // the new array length. With 2 existing values and 3 in the run, merged has 5 slots
            // and reading starts at index 2.
            position = com.google.protobuf.nano.WireFormatNano.getRepeatedFieldArrayLength(input, 34);
            String[] current = this.values;
            int existing;
            if (current == null) {
               existing = 0;
            } else {
               existing = current.length;
            }

            position += existing;
            String[] merged = new String[position];
            int index = existing;
            if (existing != 0) {
               System.arraycopy(current, 0, merged, 0, existing);
               index = existing;
            }

            // Between elements, readTag consumes the tag of the next entry in the already counted
            // run. The last element is read without it, leaving the following tag for the outer
            // loop.
            while(index < position - 1) {
               merged[index] = input.readString();
               input.readTag();
               ++index;
            }

            merged[index] = input.readString();
            this.values = merged;
            break;
         default:
            if (!super.storeUnknownField(input, tag)) {
               return this;
            }
         }
      }
   }
}
