/*
 * Same response shape with data read as one String; unknown keys are skipped on read, and a null
 * data is left out on write.
 */
package com.lanretro.apps.models.webresponse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lanretro.apps.helper.api.response.BaseResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class DietplanResponse   extends BaseResponse {
    public String data;
}
