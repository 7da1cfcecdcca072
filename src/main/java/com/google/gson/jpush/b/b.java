/*
 * Turns the token the reader has peeked at into a matching follow-up token code. The code is read
 * from the reader's cached field `i`, or worked out first when that field is 0. A reader of type
 * `h` is passed to its own `o()` method instead. Any token code outside the three handled ones
 * ends the call with an exception, whose message is assembled from the strings in `z` and the
 * reader's position details.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {

    private static final String[] z;

    /**
     * Leaves the new code in `jsonTokener.i`, so a later read sees it as the already-peeked token.
     */
    @Override
    public final void a(a jsonTokener) {
        if (jsonTokener instanceof h) {
            ((h) jsonTokener).o();
            return;
        }
        // Zero means nothing is peeked yet, so `access$2700` computes the token code before it is
        // mapped.
        int i = jsonTokener.i == 0 ? a.access$2700(jsonTokener) : jsonTokener.i;
        if (i == 13) {
            jsonTokener.i = 9;
        } else if (i == 12) {
            jsonTokener.i = 8;
        } else if (i == 14) {
            jsonTokener.i = 10;
        } else {
            // Builds the error text from `z[2]`, `z[0]`, `z[1]` and `z[3]`, interleaved with the
            // reader's state values.
            throw new IllegalStateException(z[2] + jsonTokener.f() + z[0] + a.access$2800(jsonTokener) + z[1] + jsonTokener.u() + z[3] + jsonTokener.q());
        }
    }

    static {
        String[] encoded = {"", "", "", ""};
        String[] decoded = new String[4];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int pos = 0;
            // XOR every character with a repeating five-value key
            do {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 27;
                        break;
                    case 1:
                        key = 32;
                        break;
                    case 2:
                        key = 76;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 44;
                        break;
                }
                chars[pos] = (char) (key ^ chars[pos]);
                pos++;
            } while (pos < chars.length);
            decoded[index] = new String(chars).intern();
        }
        // Filled once when the class loads, before `a` can build any error message.
        z = decoded;
    }
}
