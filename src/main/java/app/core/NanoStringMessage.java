/*
 * A protobuf nano message with four optional string fields numbered 1 to 4. Their presence is
 * tracked by one bit each in presenceBits: 1, 2, 4 and 8. mergeFrom sets a field's bit when it
 * reads that field. computeSerializedSize and writeTo include only fields whose bit is set, so a
 * field assigned directly without its bit is neither sized nor written.
 */
package app.core;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;

import java.io.IOException;

public final class NanoStringMessage extends MessageNano
{

    public String firstString;
    public String secondString;
    public String thirdString;
    public String fourthString;
    public int presenceBits;

    public NanoStringMessage()
    {
        clear();
    }

    public NanoStringMessage clear()
    {
        presenceBits = 0;
        firstString = "";
        secondString = "";
        thirdString = "";
        fourthString = "";
        // -1 marks the cached serialized size as unknown, so it is recomputed when next needed.
        cachedSize = -1;
        return this;
    }

    /**
     * Getters return the stored value, which is empty after clear even when the field is absent;
     * hasFourthString tells the two cases apart.
     */
    public String getFourthString()
    {
        return fourthString;
    }

    public String getFirstString()
    {
        return firstString;
    }

    @Override
    public int computeSerializedSize()
    {
        // Each set field adds its tagged, length-delimited size to the base size from super.
        int i = super.computeSerializedSize();
        if ((presenceBits & 1) != 0)
        {
            i += CodedOutputByteBufferNano.computeStringSize(1, firstString);
        }
        int j = i;
        if ((presenceBits & 2) != 0)
        {
            j = i + CodedOutputByteBufferNano.computeStringSize(2, secondString);
        }
        int k = j;
        if ((presenceBits & 4) != 0)
        {
            k = j + CodedOutputByteBufferNano.computeStringSize(3, thirdString);
        }
        j = k;
        if ((presenceBits & 8) != 0)
        {
            j = k + CodedOutputByteBufferNano.computeStringSize(4, fourthString);
        }
        return j;
    }

    public String getSecondString()
    {
        return secondString;
    }

    public boolean hasFourthString()
    {
        return (presenceBits & 8) != 0;
    }

    @Override
    public NanoStringMessage mergeFrom(com.google.protobuf.nano.CodedInputByteBufferNano input) throws IOException
    {
        do
        {
            int i = input.readTag();
            switch (i)
            {
                // A tag is the field number times 8 plus wire type 2 for strings; for example,
                // field 3 gives 3 * 8 + 2 = 26.
                case 10: // '\n'
                    firstString = input.readString();
                    presenceBits = presenceBits | 1;
                    break;
                case 18: // '\022'
                    secondString = input.readString();
                    presenceBits = presenceBits | 2;
                    break;
                case 26: // '\032'
                    thirdString = input.readString();
                    presenceBits = presenceBits | 4;
                    break;
                case 34: // '"'
                    fourthString = input.readString();
                    presenceBits = presenceBits | 8;
                    break;
                // Tag 0 means the input is exhausted.
                case 0: // '\0'
                    return this;
                default:
                    // Unknown fields are skipped. When parseUnknownField returns false, reading
                    // stops and the message read so far is returned.
                    if (com.google.protobuf.nano.WireFormatNano.parseUnknownField(input, i))
                    {
                        break;
                    }
                    return this;
            }
        } while (true);
    }

    @Override
    public void writeTo(CodedOutputByteBufferNano codedoutputbytebuffernano)
            throws IOException
    {
        if ((presenceBits & 1) != 0)
        {
            codedoutputbytebuffernano.writeString(1, firstString);
        }
        if ((presenceBits & 2) != 0)
        {
            codedoutputbytebuffernano.writeString(2, secondString);
        }
        if ((presenceBits & 4) != 0)
        {
            codedoutputbytebuffernano.writeString(3, thirdString);
        }
        if ((presenceBits & 8) != 0)
        {
            codedoutputbytebuffernano.writeString(4, fourthString);
        }
        // Set fields are written in field-number order, before the base class's output.
        super.writeTo(codedoutputbytebuffernano);
    }
}
