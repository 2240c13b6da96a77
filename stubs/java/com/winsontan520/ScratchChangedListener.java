/* Stand-in replacement for the WScratchView library's listener, written from the app's callers. */
package com.winsontan520;

public interface ScratchChangedListener {

    /** Called after each scratch: one finger stroke that moved, once the finger lifts. */
    void OnScratchChanged();
}
