package wdf.util;

import java.io.Serializable;

/**
 * A task put on the current transaction with FCTransaction.addTask.
 */
public class FCInvocationContainer implements Serializable {
	private static final long serialVersionUID = 1L;
}
