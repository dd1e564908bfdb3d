/*
 * Response whose data field carries one DashBoardItem; unknown JSON keys are skipped instead of
 * failing the read, and a null data is left out when written.
 */
package com.lanretro.apps.models.webresponse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.models.base.DashBoardItem;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DashBoardResponse extends BaseResponse {
    public DashBoardItem data;
}
