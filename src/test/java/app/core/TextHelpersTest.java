/*
 * Checks two ConfigHelper roles: looking up the app's string resources by name, where an unknown
 * name gives null rather than an exception, and a toString that prints the wrapped object's simple
 * class name followed by the added entries in insertion order.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TextHelpersTest {
    @Test
    public void getStringReadsTheAppsStringResources() {
        ConfigHelper strings = new ConfigHelper(RuntimeEnvironment.getApplication(), 20);
        assertEquals("Google Play services is having trouble.",
                strings.getString("common_google_play_services_unknown_issue"));
        assertNull(strings.getString("no_such_string"));
    }

    @Test
    public void toStringListsTheAddedValuesInOrder() {
        ConfigHelper helper = new ConfigHelper(new StringBuilder());
        // The int is the value and the string is the name, which is why it prints as a=1.
        helper.add(1, "a");
        helper.add(2, "b");
        assertEquals("StringBuilder{a=1, b=2}", helper.toString());
    }
}
