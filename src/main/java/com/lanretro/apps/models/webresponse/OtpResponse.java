/*
 * Response whose data is the nested class holding status and destination strings; both levels skip
 * unknown keys on read.
 */
package com.lanretro.apps.models.webresponse;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.lanretro.apps.helper.api.response.BaseResponse;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_DEFAULT)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class OtpResponse  extends BaseResponse  {
    public PlivoResponse data;

    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_DEFAULT)
    @JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
    public static class PlivoResponse{
        /**
         * Stays "0" when the JSON has no status; under NON_DEFAULT a status of "0" matches a fresh
         * instance and is left out when written.
         */
        public String status = "0";
        public String destination;
    }
}
