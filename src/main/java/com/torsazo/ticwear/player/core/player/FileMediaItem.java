package com.torsazo.ticwear.player.core.player;

public class FileMediaItem extends MediaItem {
    @Override
    public String toString() {
        // Prefixes the runtime class name so logs tell file items apart.
        return "class:" + getClass().getSimpleName() + "," + super.toString();
    }
}
