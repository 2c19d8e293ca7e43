package com.jalveto.baou.module.bong.util;

/**
 * 创建命令
 */
public class CommandBuilder {
    /**
     * 创建命令
     * @param type 命令类型
     * @return 命令字符串
     */
    public static String buildCommand(int type) {
        // 命令类型转换为两位hex字符
        return String.format("2100000010%02X", type);
    }
}
