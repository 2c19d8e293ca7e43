/*
 * Turns a command type into bytes by formatting it with CommandBuilder as a hex string, then
 * parsing that string with HexUtils.
 */
package com.jalveto.baou.module.bong.command;

import com.jalveto.baou.module.bong.util.CommandBuilder;
import com.jalveto.baou.module.bong.util.HexUtils;

/**
 * 命令编码器
 */
public final class CommandEncoder {

    /**
     * 生成命令
     *
     * @param commandType 命令类型
     * @return 命令字节
     */
    public byte[] encode(int commandType) {
        return HexUtils.hexToBytes(CommandBuilder.buildCommand(commandType));
    }
}
