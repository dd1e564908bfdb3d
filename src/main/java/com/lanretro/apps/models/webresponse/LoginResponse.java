/*
 * Response whose data is a UserData; it has no Jackson annotations of its own.
 */
package com.lanretro.apps.models.webresponse;

import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.models.base.UserData;

public class LoginResponse  extends BaseResponse {
	public UserData data;
}
