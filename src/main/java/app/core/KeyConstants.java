package app.core;

public class KeyConstants {
    /**
     * Eight bytes; every user of this field reads the same array instance.
     */
    public static final byte[] KEY_BYTES = {'C','H','A','N','G','E','M','E'};
}
