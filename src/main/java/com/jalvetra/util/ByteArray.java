/*
 * Buffers bytes first in, first out: put appends at the tail and grows the backing array when
 * needed, while get removes bytes from the front. Stored data always starts at index 0, because
 * get shifts the remaining bytes down after each read.
 */
package com.jalvetra.util;

/**
 * 对byte类型的数组 简单封装
 *
 */
public class ByteArray {

    private static int defaultDataSize = 5 * 1024; // 默认大小

    private byte[] data = null;

    private int nArraySize = 0; // 字节数组容量

    private int nDataSize = 0; // 数据大小

    /**
     * 构造函数
     */
    public ByteArray() {
        nArraySize = defaultDataSize;
        data = new byte[nArraySize];
    }

    /**
     * 构造函数
     *
     * @param arraysize
     */
    public ByteArray(int arraysize) {
        nArraySize = arraysize;
        data = new byte[nArraySize];
    }

    /**
     * 当前数组是否为空
     */
    public boolean isEmpty() {
        return (nDataSize == 0) ? true : false;
    }

    /**
     * 当前数组是否已满
     */
    public boolean isFull() {
        return (nDataSize == nArraySize) ? true : false;
    }

    /**
     * 当前数组容量
     */
    public int arrayLength() {
        return nArraySize;
    }

    /**
     * 当前数据大小
     */
    public int dataLength() {
        return nDataSize;
    }

    /**
     * 向尾部添加一组数据
     *
     * @param datas
     */
    public void put(byte[] datas) {
        // The array grows to the smallest multiple (2x, 3x, ...) of the current capacity that
        // fits; with capacity 5120, 5000 bytes stored and 12000 added, 17000 are needed, so 10240
        // and 15360 are passed over and 20480 is chosen.
        int nNewDataLength = nDataSize + datas.length;
        if (nNewDataLength > nArraySize) { // 容量不足，则动态增加
            int nNewArraySize = 0;
            for (int n = 2; nNewArraySize < nNewDataLength; n++) {
                nNewArraySize = nArraySize * n;
            }
            byte[] temp = new byte[nNewArraySize];
            System.arraycopy(data, 0, temp, 0, nDataSize); // 原始数据拷贝到temp
            data = temp;
            nArraySize = nNewArraySize;
            System.arraycopy(datas, 0, data, nDataSize, datas.length);

        } else {
            System.arraycopy(datas, 0, data, nDataSize, datas.length);
        }
        nDataSize = nNewDataLength;
    }

    /**
     * 提取指定长度的一组数据
     *
     * @param len
     */
    public byte[] get(int len) {
        byte[] out = null;

        // Returns null and keeps all data when fewer than len bytes are stored; otherwise the
        // first len bytes are returned and the rest move to the front.
        if (nDataSize < len) {
            out = null;
        } else {
            out = new byte[len];
            System.arraycopy(data, 0, out, 0, len);
            System.arraycopy(data, len, data, 0, nDataSize - len);
            nDataSize -= len;
        }
        return out;
    }

    /**
     * 清空
     */
    public void clear() {
        // Capacity and contents stay; only the count resets, so later puts overwrite the old
        // bytes.
        nDataSize = 0;
    }

}
