/*
 * Turns a request outcome into a display message. It starts from the asset text for the status
 * value and, for a RESPONDED_FAILURE carrying a BaseResponse, replaces that with text for the
 * server's own code.
 */
package com.lanretro.apps.helper.api.response;

import android.support.annotation.Nullable;

import com.lanretro.apps.helper.api.service.WebResponseCallBack;

public class WebLoaderErrorCodeResolver extends ErrorCodeResolver{


    public static String resolveWebErrorCode(WebResponseCallBack.RESPONSE_STATUS response_status,
                                             @Nullable Object response){
        return resolveWebErrorCode(response_status,response,false);

    }

    public static  String resolveWebErrorCode(WebResponseCallBack.RESPONSE_STATUS response_status,
                                             @Nullable Object response, boolean userFriendly){

        // Status values 0 to 3 serve as lookup codes, so COMMUNICATION_FAILURE looks up code 0;
        // every status other than RESPONDED_FAILURE returns this text unchanged.
        String errorMessage = findErrorMessage("" + response_status.getValue(),"Error Occurred");

        switch (response_status){
            case COMMUNICATION_FAILURE:

                break;
            case RESPONDED_FAILURE:

                if (response != null) {
                    if (response instanceof BaseResponse) {
                        BaseResponse baseResponse = (BaseResponse) response;

                        if (baseResponse.isValidationError()) {
                            errorMessage = "The entered data is invalid.";
                        } else {
                             // Falls back to the server message when the code isn't in the asset.
                             // For code 404 the result becomes 404.<text> followed by a closing
                             // CRLF line, or Error:<text> when userFriendly is set.
                             errorMessage = findErrorMessage("" + baseResponse.code, baseResponse.message);
                            if(!userFriendly){
                                errorMessage = baseResponse.code + "." + errorMessage;
                                errorMessage += "\r\nThat’s all we know for now.";
                            }else errorMessage = "Error:" + errorMessage;

                        }
                    } else {
                        errorMessage += "\r\nThat’s all we know for now.";
                    }
                }
                break;
            case SUCCESS:

                break;
            case MALFORMED_DATA:

                break;
        }
        return errorMessage;
    }
}
