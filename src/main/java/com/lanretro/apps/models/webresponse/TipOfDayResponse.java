/*
 * Response whose data is a list of ImageSliderItem read from a JSON array; unknown keys are
 * skipped, and a null list is left out when written.
 */
package com.lanretro.apps.models.webresponse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lanretro.apps.helper.api.response.BaseResponse;
import com.lanretro.apps.models.base.ImageSliderItem;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TipOfDayResponse extends BaseResponse {
    public List<ImageSliderItem> data;
}
