/*
 * Sets the pool sizes once; it must run before any SocketSession is built, because each BufferPool
 * reads the static sizes in its constructor.
 */
package com.teldadex.libs.sensocketcore;

import com.teldadex.libs.sensocketcore.buffer.BufferPool;

/**
 * 配置socket初始情况 (分段池预先缓存个数， 不同容量缓冲池预先缓存)
 */
public final class SocketInitializer {
    private static boolean initialized;

    public static void init() {
        if (!initialized) {
            PacketPool.preallocate(6);
            BufferPool.configure(8192, 65536, 1024 * 1024, 5, 2, 0, 2);
            initialized = true;
        }
    }
}
