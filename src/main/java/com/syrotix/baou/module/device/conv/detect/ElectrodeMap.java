/*
 * Holds the channel-name tables for 8- and 24-channel layouts and turns a raw reading into a
 * display level from 0 to 15, through one lazily created shared instance.
 */
package com.syrotix.baou.module.device.conv.detect;

public class ElectrodeMap {
    private static ElectrodeMap instance = null;
    public static String[] eightChannelNames = {
            "FP1", "T3", "C3", "O1", "FP2", "T4", "C4", "O2"
    };
    public static String[] allChannelNames = {
           "EKG","FP1", "F7","F3","T3","C3","T5" ,"P3", "O1","FP2","F8", "F4","T4", "C4", "T6","P4","O2","FZ","CZ","PZ","OZ","A2", "A1",  "FP23","FP24","AVG"
    };

    /**
     * Double-checked, so the lock is taken only while no instance exists yet.
     */
    public static ElectrodeMap getInstance() {
        if (instance == null) {
            synchronized (ElectrodeMap.class) {
                if (instance == null) {
                    instance = new ElectrodeMap();
                }
            }
        }
        return instance;
    }

    private ElectrodeMap() {
    }
    /**
     * Halves the reading with integer division, then returns the first band that fits: 90 gives 45
     * and level 1, 2001 gives 1000 and level 14, 2002 gives 1001 and level 15. Division truncates
     * toward zero, so -1 becomes 0 and gets level 0, and only -2 or less reaches the negative
     * branch.
     */
    public int getLevel(int ohms){
        ohms = ohms / 2;
        if (ohms < 0){
            return 15;
        }else if(ohms <= 30){
            return 0;
        }else if(ohms <= 50){
            return 1;
        }else if(ohms <= 100){
            return 2;
        }else if(ohms <= 150){
            return 3;
        }else if(ohms <= 200){
            return 4;
        }else if(ohms <= 250){
            return 5;
        }else if(ohms <= 300){
            return 6;
        }else if(ohms <= 350){
            return 7;
        }else if(ohms <= 400){
            return 8;
        }else if(ohms <= 500){
            return 9;
        }else if(ohms <= 600){
            return 10;
        }else if(ohms <= 700){
            return 11;
        }else if(ohms <= 800){
            return 12;
        }else if(ohms <= 900){
            return 13;
        }else if(ohms <= 1000){
            return 14;
        }
        return 15;
    }
}
