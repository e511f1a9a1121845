/*
 * Checks a device code against a device id. After the checks in i and a$1 pass, a table-driven
 * digest over the code's first 27 characters must select characters 27 and 28 from the alphabet
 * string i.a. Instances come from the lazily created singleton returned by a().
 */
package com.tencent.map.b;

public final class a {
    private static a a_4 = null;

    private a() {
    }

    static int access$12000(a owner, String text) {
        int length = text.length();
        int sum = 0;
        for (int index = 0; index < length; index++) {
            sum += i.a(text.charAt(index));
        }
        // Addition binds tighter than XOR, so this is (length * 129) ^ sum; for example, a length
        // of 2 gives 258 ^ sum.
        return (length << 7) + length ^ sum;
    }

    public static synchronized a a() {
        if (a_4 == null) {
            a_4 = new a();
        }
        return a_4;
    }

    public final boolean a(String deviceId, String deviceCode) {
        boolean valid;
        if (i.a(deviceId) && i.b(deviceCode) && new a$1(this, (byte) 0).a(deviceId, deviceCode)) {
            // checksum over the first 27 characters, checked against characters 27 and 28
            int digest = 0;
            for (int position = 0; position < 27; position++) {
                int charValue = i.a(deviceCode.charAt(position));
                // & binds tighter than ^, so the table entry is XORed with the digest shifted
                // right by 8 and masked to one byte.
                digest = i.b[(charValue ^ digest) & 255] ^ (digest >> 8) & 255;
            }
            boolean matches = false;
            // The digest's low five bits pick the expected character 27 and the next five bits
            // pick character 28, so the code needs at least 29 characters.
            if (deviceCode.charAt(27) != i.a.charAt(digest & 31)) {
                matches = false;
            } else if (deviceCode.charAt(28) != i.a.charAt((digest >> 5) & 31)) {
                matches = false;
            } else {
                matches = true;
            }

            if (matches) {
                valid = true;
            } else {
                valid = false;
            }

        } else {
            valid = false;
        }

        return valid;
    }

}
