package wdf.dataobject;

import java.io.Serializable;

/**
 * A serializable copy of a data object, for sending to the broker.
 */
public class BUObjectBase extends BUObject<String, Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	public BUObjectBase(BUDataObject source) {
		if (source instanceof java.util.Map) {
			setRequestValues((java.util.Map) source);
		}
	}
}
