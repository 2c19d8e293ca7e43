/*
 * Hands out Packets that point into pre-sized byte regions: three flat arrays split into equal
 * slots for small, medium and large requests, plus a short list of spare arrays for anything else.
 * wrap copies caller bytes into a packet from allocate, and release returns the slot or spare
 * array for reuse. The constructor reads the static settings, so configure only affects pools
 * built after it.
 */
package com.teldadex.libs.sensocketcore.buffer;

import com.teldadex.libs.sensocketcore.PacketPool;

import java.util.LinkedList;

/**
 * 4个不同大小的区段缓冲池
 */
public final class BufferPool {
    /**
     * Defaults, replaced by configure; SocketInitializer passes 8192, 65536 and 1 MiB with counts
     * 5, 2 and 0 and a cache of 2.
     */
    private static int smallSize = 8192;
    private static int mediumSize = 128 * 1024;
    private static int largeSize = 1024 * 1024;
    private static int smallCount = 5;
    private static int mediumCount = 2;
    private static int largeCount = 0;
    private static int maxCached = 2;
    private final int typeSmall = 0x1;
    private final int typeMedium = 0x2;
    private final int typeLarge = 0x3;
    private final int typeExtra = 0x4;
    /**
     * Spare whole arrays kept after extra packets are released, oldest first, at most maxCached of
     * them.
     */
    private LinkedList<byte[]> cache = new LinkedList<>();
    private byte[] smallBuf;
    private byte[] mediumBuf;
    private byte[] largeBuf;
    private Slots smallSlots;
    private Slots mediumSlots;
    private Slots largeSlots;

    public BufferPool() {
        //使用byte一维数组，按槽位划分
        smallBuf = new byte[smallCount * smallSize];
        mediumBuf = new byte[mediumCount * mediumSize];
        // With largeCount 0 this array is empty and largeSlots never hands out a slot, so large
        // requests fall through to the spare arrays.
        largeBuf = new byte[largeCount * largeSize];
        smallSlots = new Slots(smallCount);
        mediumSlots = new Slots(mediumCount);
        largeSlots = new Slots(largeCount);
    }

    //配置初始的大小和缓冲池的个数
    public static void configure(int smallSize, int mediumSize, int largeSize, int smallCount, int mediumCount, int largeCount, int cacheCount) {
        BufferPool.smallSize = smallSize;
        BufferPool.mediumSize = mediumSize;
        BufferPool.largeSize = largeSize;
        BufferPool.smallCount = smallCount;
        BufferPool.mediumCount = mediumCount;
        BufferPool.largeCount = largeCount;
        BufferPool.maxCached = cacheCount;
    }

    /**
     * allocate guarantees at least len bytes from packet.offset onward, so the copy stays inside the
     * slot.
     */
    public Packet wrap(byte[] srcBytes, int offset, int len) {
        Packet packet = allocate(len);
        System.arraycopy(srcBytes, offset, packet.data, packet.offset, len);
        // length counts only the copied bytes; offset marks where they begin inside data.
        packet.length = len;
        return packet;
    }

    private Packet allocate(int capacity) {
        Packet packet = PacketPool.obtain();

        //先设置type
        if (capacity <= smallSize) {
            packet.type = typeSmall;
        } else if (capacity <= mediumSize) {
            packet.type = typeMedium;
        } else if (capacity <= largeSize) {
            packet.type = typeLarge;
        } else {
            packet.type = typeExtra;
        }

        //找出适合的slot
        if (capacity <= smallSize) {//请求长度不超过smallSize的情况
            int i = smallSlots.acquire();
            if (i != -1) {
                packet.slotIndex = i;
                packet.data = smallBuf;
                packet.capacity = smallSize;
                // Example: small slot 3 with 8192-byte slots gives offset 24576, so the packet
                // owns data from 24576 up to 32768.
                packet.offset = packet.capacity * packet.slotIndex;
                packet.length = 0;
                packet.poolType = typeSmall;
                return packet;
            }
        }
        // Not an else branch: a small request whose pool is full falls through here and may take a
        // bigger slot.
        if (capacity <= mediumSize) {//请求长度不超过mediumSize的情况
            int i = mediumSlots.acquire();
            if (i != -1) {
                packet.slotIndex = i;
                packet.data = mediumBuf;
                packet.capacity = mediumSize;
                packet.offset = packet.capacity * packet.slotIndex;
                packet.length = 0;
                packet.poolType = typeMedium;
                return packet;
            }
        }
        if (capacity <= largeSize) {//请求长度不超过largeSize的情况
            int i = largeSlots.acquire();
            if (i != -1) {
                packet.slotIndex = i;
                packet.data = largeBuf;
                packet.capacity = largeSize;
                packet.offset = packet.capacity * packet.slotIndex;
                packet.length = 0;
                packet.poolType = typeLarge;
                return packet;
            }
        }
        //其他情况，比如请求数据比largeSize大或插槽已用完则走到这里
        //1. 从缓存的数组中找出合适的数组
        int n = cache.size();
        // Takes the first spare array that is long enough, not the closest fit, and removes it
        // from the cache while it is in use; capacity becomes the array's full length.
        for (int i = 0; i < n; i++) {
            byte[] b = cache.get(i);
            if (capacity <= b.length) {
                packet.slotIndex = 0;
                packet.data = cache.remove(i);
                packet.capacity = packet.data.length;
                packet.offset = 0;
                packet.length = 0;
                packet.poolType = typeExtra;
                return packet;
            }
        }
        //2. 上面分配失败说明没有可用的，此时只能主动分配
        packet.slotIndex = 0;
        packet.data = new byte[capacity];
        packet.capacity = packet.data.length;
        packet.offset = 0;
        packet.length = 0;
        packet.poolType = typeExtra;
        return packet;
    }

    public void release(Packet packet) {
        // Slot packets free their slot index and go back to PacketPool; the shared data array
        // stays owned by this pool.
        if (packet.poolType == typeSmall) {//释放处理后的三种分类型
            smallSlots.release(packet.slotIndex);
            PacketPool.recycle(packet);
        } else if (packet.poolType == typeMedium) {
            mediumSlots.release(packet.slotIndex);
            PacketPool.recycle(packet);
        } else if (packet.poolType == typeLarge) {
            largeSlots.release(packet.slotIndex);
            PacketPool.recycle(packet);
        } else if (packet.poolType == typeExtra) {//额外分配的数组，缓存起来以便复用
            if (maxCached > 0) {
                // Evicts the oldest arrays until there is room, e.g. with maxCached 2 and two
                // arrays cached, one is dropped before the new one is added.
                while (cache.size() >= maxCached) {
                    cache.poll();
                }
                cache.add(packet.data);
                packet.reset();
            } else {
                // With caching off, the array is dropped and any cached arrays are discarded as
                // well.
                cache.clear();
                packet.reset();
            }
        }
    }

    //定义一套缓冲插槽 (缓冲池主要出来的还是这个插槽)
    public class Slots {
        /**
         * 1 marks a free slot and 0 a taken one; every slot starts free.
         */
        private byte[] usedFlags;
        private int capacity;
        private int usedCount;
        /**
         * Start point for the next search; it moves one step per successful acquire and wraps at
         * capacity, whatever index was found.
         */
        private int cursor;

        public Slots(int capacity) {
            this.capacity = capacity;
            this.usedFlags = new byte[capacity];
            for (int i = 0; i < capacity; i++) {
                this.usedFlags[i] = 1;
            }
            usedCount = 0;
            this.cursor = 0;
        }

        /**
         * Scans from cursor to the end, then from 0 up to cursor, and returns the first free
         * index, or -1 when all slots are taken or capacity is 0.
         */
        private int findFree() {
            if (this.usedCount < this.capacity) {
                for (int i = cursor; i >= 0 && i < capacity; i++) {
                    if (this.usedFlags[i] == 1) {
                        return i;
                    }
                }
                for (int i = 0; i >= 0 && i < cursor; i++) {
                    if (this.usedFlags[i] == 1) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Example: capacity 5 and cursor 0, acquire returns 0 and moves cursor to 1; after
         * release(0) the next acquire still returns 1 first.
         */
        public int acquire() {
            int i = findFree();
            if (i != -1) {
                this.usedFlags[i] = 0;
                this.usedCount++;
                this.cursor++;
                if (this.cursor >= capacity) {
                    this.cursor = 0;
                }
            }
            return i;
        }

        public void release(int i) {
            // Out-of-range indexes and repeated releases are ignored, so usedCount only counts
            // slots that are actually taken.
            if (i < 0 || i >= capacity) {
                return;
            }
            if (usedFlags[i] == 0) {
                usedFlags[i] = 1;
                usedCount--;
            }
        }
    }
}
