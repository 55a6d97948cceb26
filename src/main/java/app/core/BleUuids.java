/*
 * Holds four fixed UUID constants as public static final fields, which other code reads by name.
 * The class has no methods or state.
 */
package app.core;

import java.util.UUID;

public class BleUuids {

    public static final UUID firstUuid = UUID.fromString("00006287-3c17-d293-8e48-14fe2e4da212");

    public static final UUID fourthUuid = UUID.fromString("00006587-3c17-d293-8e48-14fe2e4da212");

    public static final UUID secondUuid = UUID.fromString("00006387-3c17-d293-8e48-14fe2e4da212");

    public static final UUID thirdUuid = UUID.fromString("00006487-3c17-d293-8e48-14fe2e4da212");
}
