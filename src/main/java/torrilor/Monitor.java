package torrilor;

import java.util.concurrent.locks.ReentrantLock;

/**
 * A reentrant lock: the thread that holds it may enter it again, and must
 * leave it as often as it entered.
 */

public class Monitor
{

	private final ReentrantLock lock = new ReentrantLock();

	public void enter()
	{
		lock.lock();
	}

	public void leave()
	{
		lock.unlock();
	}

} // end monitor class
