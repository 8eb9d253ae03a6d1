package wdf.dataobject;

import java.util.ArrayList;

/**
 * A list of rows.
 */
public class BUObjectCache<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
