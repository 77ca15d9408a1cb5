// Stand-in for the Facebook Audience Network SDK (an ad service, not served here): a load
// answers with one plain ad made from the request.
package com.facebook.ads;

/**
 * Has no error code, unlike the SDK's AdError.
 */
public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
