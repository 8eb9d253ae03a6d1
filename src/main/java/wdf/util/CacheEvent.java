package wdf.util;

import java.util.EventObject;

/**
 * Carries the object an asynchronous FCSocket call received.
 */
public class CacheEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public CacheEvent(Object source) {
		super(source);
	}
}
