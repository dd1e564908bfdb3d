/*
 * Pins down the texts that ErrorCodeResolver and WebLoaderErrorCodeResolver produce for each
 * response status and code. Known codes come from the error-code table. Unknown ones fall back to
 * a given default or to the server's own message. A third argument of true switches to the short
 * "Error:" form.
 */
package com.lanretro.apps.helper.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanretro.apps.AppTestRunner;
import com.lanretro.apps.helper.api.service.WebResponseCallBack.RESPONSE_STATUS;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class WebLoaderErrorCodeResolverTest {

    /**
     * Builds the minimal BaseResponse that the resolver reads: a code and a message.
     */
    private static BaseResponse response(int code, String message) {
        BaseResponse response = new BaseResponse();
        response.code = code;
        response.message = message;
        return response;
    }

    @Test
    public void codesAreLookedUpInTheAssetFile() {
        // Clears the cached table first, so the lookups below load it afresh and do not depend on
        // earlier tests.
        ErrorCodeResolver.clearErrorCodes();
        assertEquals("Your session has ended, please sign in again", ErrorCodeResolver.getErrorText(401));
        assertEquals("fallback", ErrorCodeResolver.getErrorText(404, "fallback"));
        assertTrue(ErrorCodeResolver.codeExists("0"));
        assertFalse(ErrorCodeResolver.codeExists(404));
        assertEquals("The server could not do this", ErrorCodeResolver.findErrorMessage("2", "none"));
        assertEquals("none", ErrorCodeResolver.findErrorMessage("404", "none"));
    }

    @Test
    public void eachStatusGetsItsMessage() {
        assertEquals("Could not reach the server, please check your connection",
                WebLoaderErrorCodeResolver.resolveWebErrorCode(RESPONSE_STATUS.COMMUNICATION_FAILURE, null));
        assertEquals("The server's answer could not be read",
                WebLoaderErrorCodeResolver.resolveWebErrorCode(RESPONSE_STATUS.MALFORMED_DATA, "<html>"));
        assertEquals("The entered data is invalid.",
                WebLoaderErrorCodeResolver.resolveWebErrorCode(RESPONSE_STATUS.RESPONDED_FAILURE, response(199, "x")));
        // 404 is not in the table, so the text is the code, a dot and the server's message,
        // followed by a CRLF and the fixed closing line.
        assertEquals("404.Not found\r\nThat’s all we know for now.",
                WebLoaderErrorCodeResolver.resolveWebErrorCode(RESPONSE_STATUS.RESPONDED_FAILURE, response(404, "Not found")));
        assertEquals("Error:Not found",
                WebLoaderErrorCodeResolver.resolveWebErrorCode(RESPONSE_STATUS.RESPONDED_FAILURE, response(404, "Not found"), true));
        // A code the table knows wins over the server's message, here for 401.
        assertEquals("Error:Your session has ended, please sign in again",
                WebLoaderErrorCodeResolver.resolveWebErrorCode(RESPONSE_STATUS.RESPONDED_FAILURE, response(401, "Unknown"), true));
        // A response that is not a BaseResponse gets the table's text for code 2, followed by the
        // closing line.
        assertEquals("The server could not do this\r\nThat’s all we know for now.",
                WebLoaderErrorCodeResolver.resolveWebErrorCode(RESPONSE_STATUS.RESPONDED_FAILURE, "text"));
    }
}
