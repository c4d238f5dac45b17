/*
 * Stand-in for the game's SavedData in the example host: world data that is written back when dirty.
 */
package net.minecraft.world.level.saveddata;

public abstract class SavedData {
    private boolean dirty;

    public void setDirty() {
        setDirty(true);
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
