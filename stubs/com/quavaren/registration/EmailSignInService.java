// Stand-in for the email sign-in service behind the loyalty screen (a hosted back end that can't be
// had here): it signs an email in and answers the user's id and a fresh access token.
package com.quavaren.registration;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public final class EmailSignInService {
    public static final class Session {
        public final String id;
        public final String accessToken;

        Session(String id, String accessToken) {
            this.id = id;
            this.accessToken = accessToken;
        }
    }

    /** The same email always gets the same user id. */
    public static Session signIn(String email) {
        byte[] key = email.toLowerCase(Locale.US).getBytes(StandardCharsets.UTF_8);
        return new Session(UUID.nameUUIDFromBytes(key).toString(), UUID.randomUUID().toString());
    }
}
