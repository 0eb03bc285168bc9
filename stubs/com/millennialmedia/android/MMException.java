// Stand-in for the Millennial Media ad SDK, which no registry serves: a failed ad request.
package com.millennialmedia.android;

public class MMException extends Exception {

    public MMException(String message) {
        super(message);
    }
}
