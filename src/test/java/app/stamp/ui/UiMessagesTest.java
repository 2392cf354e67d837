/*
 * Checks by reflection that every public static String field of UiMessages has a value once the
 * class is loaded: neither null nor text starting with the missing-message marker.
 */
package app.stamp.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.jupiter.api.Test;

class UiMessagesTest {

    @Test
    void everyFieldIsFilledFromTheBundle() throws Exception {
        for (Field field : UiMessages.class.getFields()) {
            // Only static fields can be read with the null target below, so other public fields
            // are skipped.
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                String value = (String) field.get(null);
                assertNotNull(value, field.getName());
                assertFalse(value.startsWith("NLS missing message"), field.getName());
            }
        }
    }
}
