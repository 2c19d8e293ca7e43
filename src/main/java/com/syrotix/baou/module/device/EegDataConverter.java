/*
 * Turns raw device packets into per-channel voltage series and band-filters them. toChannelArrays
 * reads one 3-byte big-endian sample per channel from each packet. bytesToInt widens that sample
 * to an unsigned int, and toVoltage maps it onto a signed voltage scale. filterChannels then runs
 * a FirFilter over every channel array. A single lazily created instance is shared through
 * getInstance and keeps no per-call state.
 */
package com.syrotix.baou.module.device;

import com.syrotix.baou.module.device.handband.FirFilter;

import java.util.LinkedList;

public class EegDataConverter {
    
    private static EegDataConverter instance;
    /**
     * Full-scale value of 4,500,000 used by toVoltage; the largest positive code, 2^23-1, maps to
     * exactly this before the final division by 12.
     */
    private static final double fullScale = Math.pow(10, 6) * 4.5;
    
    private EegDataConverter() {
    
    }
    
    public static EegDataConverter getInstance(){
        if (instance == null){
            synchronized (EegDataConverter.class){
                if (instance == null){
                    instance = new EegDataConverter();
                }
            }
        }
        return instance;
    }
    
    //将每包字节数据转换为各通道的数值
    public double[][] toChannelArrays(LinkedList<byte[]> packets, int channelCount){
    
        // Each packet must hold at least 7 + 3*channelCount bytes, since channel n reads bytes
        // 7+3n to 9+3n (channel 2 reads bytes 13, 14 and 15); an empty packet list yields
        // channelCount zero-length arrays.
        LinkedList<double[]> channelList = new LinkedList<>();
        for (int ch = 0; ch < channelCount; ch++){
            channelList.add(new double[packets.size()]);
        }
        double[][] channelArray = new double[channelCount][];
        
        for (int m = 0; m < packets.size(); m++){
            for (int n = 0; n < channelCount; n++){
                byte[] temp = new byte[4];
                // The leading zero byte makes the 24-bit sample come out unsigned, from 0 to
                // 16,777,215; toVoltage then folds the upper half into negatives.
                temp[0] = 0;
                System.arraycopy(packets.get(m), n * 3 + 7, temp, 1, 3);
                channelList.get(n)[m] = toVoltage(bytesToInt(temp));
            }
        }
    
        for (int ch = 0; ch < channelCount; ch++){
            channelArray[ch] = channelList.get(ch);
        }
        return channelArray;
    }
    
    //将4字节的byte数组按大端序转换为int
    private static int bytesToInt(byte[] b) {
        // 每个byte左移到对应位置后按位或
        if (b.length == 4) {
            return (b[0] & 0xFF) << 24 | (b[1] & 0xff) << 16 | (b[2] & 0xff) << 8 | (b[3] & 0xff);
        } else {
            return 0;
        }
    }
    
    //根据脑电波原始数据的编码转换为对应的电压值
    private static double toVoltage(double data) {
    
        double res;
        // 计算公式vol=vol_fs*data/(2^23-1)，负数按24位补码处理
        if (data >= 0 && data <= Math.pow(2, 23) - 1) {
            res = fullScale * data / (float) (Math.pow(2, 23) - 1);
        } else {
            // Codes above 2^23-1 are read as 24-bit two's complement: bytes FF FF FF give
            // 16,777,215, minus 2^24 gives -1, which scales to about -0.536 before the division by
            // 12.
            res = fullScale * ((data - (float) Math.pow(2, 24)) / (float) (Math.pow(2, 23) - 1));
        }
        return res / 12;
    }
    
    //各通道0.1~35hz滤波
    public double[][] filterChannels(int channelCount, double[][] channelDataArray, double sampleRate){
    
        // sampleRate is truncated to int here, so 250.9 becomes 250; the same filter object serves
        // every channel.
        FirFilter firFilter = new FirFilter((int) sampleRate, 0.1, 35.0, true, true);
        for (int ch = 0; ch < channelCount; ch++){
            // Each row is replaced in place, so the caller's array is modified as well as
            // returned.
            channelDataArray[ch] = firFilter.filter(channelDataArray[ch]);
        }
        return channelDataArray;
    }
}
