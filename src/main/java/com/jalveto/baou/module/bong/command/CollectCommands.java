package com.jalveto.baou.module.bong.command;

/**
 * 开始/停止收集数据
 */
public final class CollectCommands {
}
