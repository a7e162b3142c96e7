/*
 * Helpers that turn captured standard output into text the job tests can compare. loginLine builds
 * a regular expression for the JS login call, and lines filters the captured output by prefix.
 */
package com.evlenor.host;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Steps the account-job tests share: the game's login line, and the lines the player and the
 * game got.
 */
final class AccountSteps {
    /** The pattern of the game's login line for this user id. */
    static String loginLine(long userId) {
        // Dots and parentheses are escaped and the user id is taken literally. Any 32 lowercase
        // hex characters and any digits are accepted for the two fields that follow, so callers
        // must use matches, not equals.
        return "js: sdkmgr\\.loginSuccess\\('" + userId + "','[0-9a-f]{32}','\\d+'\\)";
    }

    private AccountSteps() {
    }

    /** The lines of what was copied that start with prefix ("js: ", "toast: ", ...), each ending in a newline. */
    static String lines(ByteArrayOutputStream out, String prefix) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // The whole buffer is decoded on every call, so lines read earlier come back again unless
        // the test calls out.reset().
        for (String line : out.toString("UTF-8").split("\n")) {
            if (line.startsWith(prefix)) sb.append(line).append('\n');
        }
        return sb.toString();
    }
}
