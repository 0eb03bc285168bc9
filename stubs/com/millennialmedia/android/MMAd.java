// Stand-in for the Millennial Media ad SDK, which no registry serves: an ad placement.
package com.millennialmedia.android;

public interface MMAd {
}
