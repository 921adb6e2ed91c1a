/*
 * Tests comparing compatibility modes and turning stored values back into modes.
 */
package com._1c.dmf.model.entities;

import com._1c.dmf.model.ModelException;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class CompatibilityModeTest {

    /**
     * As these checks read, a mode called with a later mode answers true and with an earlier one
     * false. NOT_USED_OLD as the argument gives false, but as the receiver it throws
     * IllegalStateException.
     */
    @Test
    void checkCompatibility() {
        assertTrue(CompatibilityMode.VERSION_8_3_2.checkCompatibility(CompatibilityMode.VERSION_8_3_5));
        assertFalse(CompatibilityMode.VERSION_8_3_5.checkCompatibility(CompatibilityMode.VERSION_8_3_2));
        assertFalse(CompatibilityMode.VERSION_8_1.checkCompatibility(CompatibilityMode.NOT_USED_OLD));

        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> CompatibilityMode.NOT_USED_OLD.checkCompatibility(CompatibilityMode.VERSION_8_3_5));
        assertEquals("Compatibility mode NOT_USED_OLD must not be used", e.getMessage());
    }

    /**
     * fromValue maps a stored value back to its mode. A value that matches no mode raises
     * ModelException with the value in its text, not null.
     */
    @Test
    void fromValue() {
        assertEquals(CompatibilityMode.VERSION_8_3_5, CompatibilityMode.fromValue(80305));
        ModelException e = assertThrows(ModelException.class, () -> CompatibilityMode.fromValue(12345));
        assertEquals("Unknown compatibility mode for value 12345", e.getMessage());
    }
}
