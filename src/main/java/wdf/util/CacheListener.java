package wdf.util;

import java.util.EventListener;

/**
 * Receives the result of an asynchronous FCSocket call; null once the call is done.
 */
public interface CacheListener extends EventListener {
	void cacheChanged(CacheEvent event);
}
