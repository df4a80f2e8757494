/*
 * Names and prioritizes the threads of an executor so they can be told apart.
 */
package est.map.data;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Threads named name-1, name-2, ... with the given priority.
 */
public class NamedThreadFactory implements ThreadFactory {
	private final int priority;
	private final String name;
	private final AtomicInteger count = new AtomicInteger();

	public NamedThreadFactory(int priority, String name) {
		this.priority = priority;
		this.name = name;
	}

	@Override
	public Thread newThread(Runnable r) {
		// incrementAndGet starts at 1 and gives distinct numbers even when threads are made
		// concurrently.
		Thread t = new Thread(r, name + "-" + count.incrementAndGet());
		t.setPriority(priority);
		return t;
	}
}
