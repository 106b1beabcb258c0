// Stand-in for the MPush client library's Constants (com.mpush.api): the charset of push payloads.
package com.mpush.api;

import java.nio.charset.Charset;

public interface Constants {
    Charset UTF_8 = Charset.forName("UTF-8");
}
