package irudamro.user.service.model;

import java.io.Serializable;

import wdf.dataobject.BUObject;

/**
 * The signed-in user, built from the user's row (GET_USER_INFO).
 */
public class UserInfoDTO extends BUObject<String, Object> implements Serializable {

	private static final long serialVersionUID = 1L;

	public UserInfoDTO(BUObject row) {
		putAll(row);
	}

	public String getUserId() {
		return get("userid");
	}

	public String getuRefItem() {
		return get("urefitem");
	}
}
