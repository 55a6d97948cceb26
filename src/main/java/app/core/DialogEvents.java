package app.core;

import kotlin.Pair;

/**
 * Marks a method that returns the tracking names (box, action) of a click on an earbud firmware
 * update dialog; EVENTS gives them for the Pro and the standard earbuds.
 */
public @interface DialogEvents {
    Events EVENTS = new Events();

    final class Events {
        public Pair<String, String> proConfirm() {
            return new Pair<>("pro_ota_box", "confirm");
        }

        public Pair<String, String> proCancel() {
            return new Pair<>("pro_ota_box", "cancel");
        }

        public Pair<String, String> standardConfirm() {
            return new Pair<>("standard_ota_box", "confirm");
        }

        public Pair<String, String> standardCancel() {
            return new Pair<>("standard_ota_box", "cancel");
        }
    }
}
