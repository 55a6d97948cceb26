/*
 * Holds a list of elements and a DataHolder, and exposes position lookup and count by delegating
 * to the list. Both iterator methods build a DataBufferIterator over this buffer.
 */
package com.torsazo.android.common.data;

import com.torsazo.android.common.api.Releasable;
import com.torsazo.android.wearable.internal.DataHolder;

import java.util.Iterator;
import java.util.List;

public class DataBuffer<T> implements Releasable, Iterable<T> {

    protected List<? extends T> list;
    protected DataHolder dataHolder ;


    public DataBuffer(DataHolder dataHolder2){
        dataHolder = dataHolder2;
    }



    public DataBuffer(){

    }



    /**
     * close only forwards to release, which does nothing here, and isClosed always reports false.
     */
    @Deprecated
    public void close() {
        release();
    }

    public int describeContents() {
        return 0;
    }

    public T get(int position){
        return list.get(position);
    }

    public int getCount(){
        return list.size();
    }

    @Deprecated
    public boolean isClosed() {
        return false;
    }

    @Override
    public Iterator<T> iterator() {
        return new DataBufferIterator<T>(this);
    }

    @Override
    public void release() {

    }

    /**
     * Returns the same kind of iterator as iterator(), built over this buffer.
     */
    public Iterator<T> singleRefIterator() {
        return new DataBufferIterator<T>(this);
    }
}
