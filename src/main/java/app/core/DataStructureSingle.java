/*
 * Value object identified by a length and a parse type. It also holds a settable spare type and an
 * initCode that only the two-argument constructor derives from length and type. equals and
 * hashCode use just length and parseType, so objects that differ only in spareType or initCode
 * match as keys.
 */
package app.core;

public class DataStructureSingle implements DataStructure {
    public int length=0;
    public int parseType = 0;
    public int spareType = 0;
    public long initCode=0;

    /**
     * Leaves initCode at 0, since computeInitCode is not called here.
     */
    public DataStructureSingle(){}
    public DataStructureSingle(int length, int type){
        this.length=length;
        this.parseType=type;
        this.initCode = computeInitCode(length, type);
    }

    /**
     * Sums the squares of 7 times length and 19 times type, negating the result for a negative
     * length, which is first replaced by 1. For example, length 2 and type 3 give 14² + 57² = 196
     * + 3249 = 3445, and length -5 with type 3 gives -(49 + 3249) = -3298.
     */
    public static long computeInitCode(int length, int type) {
        long signd = 1l;
        if(length < 0) {
            signd = -1;
            length =1;
        }
       long t1 = 7L * length;
        long t2 = 19L * type;
        return signd * (t1*t1 + t2*t2);
    }


    public int getLength() {
        return length;
    }

    public void setSpareType(int code){
        this.spareType=code;
    }

    public int getParseType() {
        return parseType;
    }


    public int getSpareType() {
        return spareType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DataStructureSingle other = (DataStructureSingle) obj;

        if (length != other.length) {
            return false;
        }
        if (parseType != other.parseType) {
            return false;
        }
        return true;

    }

    @Override
    public int hashCode() {
        final int top = 31;
        int hash = 1;
        hash = top*hash + length;
        hash = top*hash + parseType;
        return hash;
    }

    @Override
    public String toString() {
        return "DataStructureSingle [length=" + length + ", parseType=" + parseType + ", spareType=" + spareType +  ", initCode=" + initCode + "]";
    }

}
