/*
 * Finds an attribute's value in an X.500 name after converting it to RFC 2253 text. findValue
 * restarts from the beginning on each call, reading keyword and value pairs with the helpers until
 * a type matches the requested one case-insensitively, and returns null when none does. The
 * helpers share a cursor and token bounds over one char array and write unescaped text back into
 * that array in place, which works because decoded text is never longer than its source. findValue
 * must run before any helper since it creates the array; malformed names raise
 * IllegalStateException.
 */
package app.core;

import javax.security.auth.x500.X500Principal;

/**
 * Looks up attribute values in an RFC 2253 distinguished name.
 */
public final class Rfc2253Parser {

    public final String dn;

    public final int dnLength;

    public int position;

    public int tokenStart;

    public int tokenEnd;

    public int trailingEnd;

    public char[] chars;

    public Rfc2253Parser(X500Principal subjectDn) {
        dn = subjectDn.getName(X500Principal.RFC2253);
        dnLength = dn.length();
    }

    public final String readValue() {

        // Copies the value into chars from its own start, collapsing escapes, until an unescaped
        // separator or the end.
        int beginIndex = tokenStart = position;
        tokenEnd = beginIndex;

        while (true) {
            if (position >= dnLength) {
                return new String(chars, tokenStart, tokenEnd - tokenStart);
            }

            char currentChar = chars[position];

            switch(currentChar) {
                case '+': case ',': case ';':
                    return new String(chars, tokenStart, tokenEnd - tokenStart);

                case '\\':
                {
                    // The escape readers leave position on the last character they used, hence the
                    // extra step.
                    chars[tokenEnd++] = readEscapedChar();
                    position++;
                    break;
                }

                case ' ':
                {
                    // trailing spaces before a separator are not part of the value
                    trailingEnd = tokenEnd;
                    position++;
                    chars[tokenEnd++] = ' ';

                    while (position < dnLength && (chars[position] == ' ')) {
                        chars[tokenEnd++] = ' ';
                        position++;
                    }

                    // A space run followed by a separator or the end is dropped via trailingEnd;
                    // otherwise it stays inside the value. Example: 'CN=a b ,O=x' yields 'a b'.
                    if (position == dnLength || (currentChar = chars[position]) == ',' || currentChar == '+' || currentChar == ';') {
                        return new String(chars, tokenStart,  trailingEnd - tokenStart);
                    }
                    break;
                }

                default:
                {
                    chars[tokenEnd++] = currentChar;
                    position++;
                }
            }
        }
    }



    public String findValue(String oid) {

        position = tokenStart = tokenEnd = trailingEnd = 0;
        // A fresh copy is needed on every call because earlier parsing overwrote the array in
        // place.
        chars = dn.toCharArray();
        String attrType = readKeyword();

        if (attrType == null) {
            return null;
        }

        do {
            if (position == dnLength) {
                return null;
            }

            String attrValue;
            switch(chars[position]) {
                case '"':
                    attrValue = readQuotedValue();
                    break;

                case '#':
                    attrValue = readHexString();
                    break;

                // A separator right after '=' gives an empty value.
                case '+': case ',': case ';':
                    attrValue = "";
                    break;

                default:
                    attrValue = readValue();
            }

            // The first match wins; later repeats of the same type are never examined.
            if (oid.equalsIgnoreCase(attrType)) {
                return attrValue;
            }
            if (position >= dnLength) {
                return null;
            }
            char currentChar = chars[position];

            // After a value only a separator may follow; anything else, such as text after a
            // closing quote, is malformed.
            if ((currentChar != ',') && (currentChar != ';') && (currentChar != '+')) {
                throw new IllegalStateException("Malformed DN: " + dn);
            }

            position++;
            attrType = readKeyword();

        } while (attrType != null);

        // Reached when a separator is followed only by spaces or the end, as in 'CN=a,' where
        // readKeyword returns null.
        throw new IllegalStateException("Malformed DN: " + dn);
    }


    /**
     * Parses the two hex digits at the given index, which shadows the field so the cursor does not
     * move; '4f' gives 4*16+15 = 79.
     */
    public final int readHexByte(int position) {
        if (position + 1 >= dnLength){
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        int b1 = chars[position];

        if (b1 >= '0' && b1 <= '9') {
            b1 -= '0';
        } else if (b1 >= 'a' && b1 <= 'f') {
            b1 -= ('a' - 10);
        } else if (b1 >= 'A' && b1 <= 'F') {
            b1 -= ('A' - 10);
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        int b2 = chars[++position];

        if (b2 >= '0' && b2 <= '9') {
            b2 -= '0';
        } else if (b2 >= 'a' && b2 <= 'f') {
            b2 -= ('a' - 10);
        } else if (b2 >= 'A' && b2 <= 'F') {
            b2 -= ('A' - 10);
        } else {
            throw new IllegalStateException("Malformed DN: " + dn);
        }

        return (b1 << 4) + b2;
    }


    public final char readEscapedChar() {

        // Moves onto the character after the backslash; special characters come back literally,
        // anything else starts a hex-escaped UTF-8 byte.
        position++;

        if (position == dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        char currentChar = chars[position];
        switch (currentChar) {
            case ' ':
            case '%':
            case '\\':
            case '_':
            case '"':
            case '#':
            case '+':
            case ',':
            case ';':
            case '<':
            case '=':
            case '>':
            case '*':
                return currentChar;
            default:
                return readUtf8Char();
        }
    }


    public final char readUtf8Char() {

        // Decodes one UTF-8 sequence written as consecutive \XX escapes. Example: \c3\a9 gives
        // lead 0xc3, so one continuation follows with res = 0x03; 0xa9 adds 0x29, giving (3 << 6)
        // + 41 = 233, 'é'.
        int b0 = readHexByte(position);
        position++;

        if (b0 < 0x80) {
            return (char) b0;
        }

        // Stray continuation bytes (0x80-0xbf) and lead bytes above 0xf7 become '?', as does a
        // missing or malformed continuation.
        if (b0 < 0xc0 || b0 > 0xf7) {
            return '?';
        }

        int res = b0;
        int count;
        // The lead byte's value fixes the continuation count: up to 0xdf one, up to 0xef two,
        // otherwise three.
        if (b0 <= 0xdf) {
            count = 1; res = res & 0x1f;
        } else if (b0 <= 0xef) {
            count = 2; res = res & 0x0f;
        } else {
            count = 3; res = res & 0x07;
        }

        // each continuation byte is written as another \XX escape
        for (int i = 0; i < count; i++) {
            position++;
            if (position == dnLength || chars[position] != '\\') {
                return '?';
            }

            position++;
            b0 = readHexByte(position);
            position++;

            if ((b0 & 0xc0) != 0x80) {
                return '?';
            }
            res = (res << 6) + (b0 & 0x3f);
        }
        return (char) res;
    }


    public final String readHexString() {

        // A hex value needs '#' and at least four digits, so five characters must remain.
        if (position + 4 >= dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        tokenStart = position++;

        scan:
        while (true) {
            if (position == dnLength) {
                tokenEnd = position;
                break;
            }

            switch(chars[position]) {
                case '+': case ',': case ';':
                    tokenEnd = position;
                    break scan;

                case ' ':
                    tokenEnd = position;
                    position++;

                    while (position < dnLength && chars[position] == ' ') {
                        position++;
                    }
                    break scan;

                default:
                    if ((chars[position] >= 'A') && (chars[position] <= 'F')) {
                        // Upper-case hex letters are lowered in place, so the returned digits are
                        // lower case.
                        chars[position] += 32;
                    }
                    position++;
            }
        }

        int hexLen = tokenEnd - tokenStart;
        // hexLen counts the '#', so it must be odd and at least 5: '#' plus an even number of
        // digits, at least four. Example: '#04020101' has length 9 and decodes to 4 bytes.
        if (hexLen < 5 || (hexLen & 1) == 0) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }

        // decoded only to validate the hex digits
        byte[] encoding = new byte[hexLen / 2];
        int p = tokenStart + 1;
        for (int i = 0; i < encoding.length; i++) {
            encoding[i] = (byte) readHexByte(p);
            p += 2;
        }

        return new String(chars, tokenStart, hexLen);
    }



    public final String readKeyword() {

        // Skips leading spaces; reaching the end here means no further attribute, signalled by
        // null.
        while ((position < dnLength) && (chars[position] == ' ')) {
            position++;
        }

        if (position == dnLength) {
            return null;
        }

        tokenEnd = tokenStart = position++;
        // The type runs up to '=' or a space; spaces are then allowed on both sides of '='.
        while ((position < dnLength) && (chars[position] != '=') && (chars[position] != ' ')) {
            position++;
        }

        if (position >= dnLength) {
            throw new IllegalStateException("Unexpected end of DN: " + dn);
        }
        tokenEnd = position;

        if (chars[position] == ' ') {
            while ((position < dnLength) && (chars[position] == ' ')) {
                position++;
            }

            if ((chars[position] != '=') || (position == dnLength)) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }
        }

        position++;

        while ((position < dnLength) && (chars[position] == ' ')) {
            position++;
        }

        // strip an "OID." prefix from the attribute type
        if (tokenEnd - tokenStart > 4 && chars[tokenStart+3] == '.'
                && ((chars[tokenStart] == 'O') || (chars[tokenStart] == 'o'))
                && ((chars[tokenStart + 1] == 'I') || (chars[tokenStart + 1] == 'i'))
                && ((chars[tokenStart + 2] == 'D') || (chars[tokenStart + 2] == 'd'))) {
            tokenStart += 4;
        }

        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

    public final String readQuotedValue() {

        // Starts after the opening quote; separators inside quotes are copied literally, so a
        // quoted a,b stays one value.
        position = tokenStart = tokenEnd = position + 1;

        while (true){

            if (position == dnLength) {
                throw new IllegalStateException("Unexpected end of DN: " + dn);
            }

            if (chars[position] == '"') {
                break;
            }

            if (chars[position] == '\\') {
                chars[tokenEnd] = readEscapedChar();

            } else {
                chars[tokenEnd] = chars[position];
            }

            position++;
            tokenEnd++;
        }

        position++;
        // Spaces after the closing quote are skipped so findValue sees the following separator.
        while (position < dnLength && chars[position] == ' ') {
            position++;
        }
        return new String(chars, tokenStart, tokenEnd - tokenStart);
    }

}
