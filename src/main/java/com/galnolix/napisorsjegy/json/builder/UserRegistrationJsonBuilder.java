/*
 * Builds a URL-encoded text block of name, id and email lines from the values given to the
 * constructor.
 */
package com.galnolix.napisorsjegy.json.builder;

import com.galnolix.napisorsjegy.interfaces.Builder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UserRegistrationJsonBuilder implements Builder {

    private String mName;
    private String mFbId;
    private String mEmail;

    /**
     * Note the argument order: fbId comes first, name second.
     */
    public UserRegistrationJsonBuilder(String fbId, String name, String email) {
        mName = name;
        mFbId = fbId;
        mEmail = email;
    }

    @Override
    public String doBuild() {
        String result = null;

        StringBuilder userJsonObject = new StringBuilder();
        userJsonObject.append("name: " + mName + "\n");
        userJsonObject.append("id: " + mFbId + "\n");
        userJsonObject.append("email: " + mEmail);

        try {
            // Percent-encodes the three lines as UTF-8; for example, spaces become + and line
            // breaks become %0A.
            result = URLEncoder.encode(userJsonObject.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        // Returns null if UTF-8 encoding is reported as unsupported.
        return result;

    }
}
