package com.taltaza.listener;

/**
 * A single callback; what update() refreshes is left to each implementer.
 */
public interface Updateable {
    /**
     * All Fragment to update anything
     */
    public void update();
}
