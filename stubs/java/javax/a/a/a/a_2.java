// Stand-in for the obfuscated named ThreadFactory the device classes construct as javax.a.a.a.a_2(String)
// (its library is not served by Maven Central under a known name): threads named "<name>-<n>".
package javax.a.a.a;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public a_2(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + "-" + count.incrementAndGet());
    }
}
