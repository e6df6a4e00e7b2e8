/*
 * Starts the app and checks the screen it lands on: the main screen with its title, a time editor
 * holding 5, and an interval group whose top, middle and bottom items hold 20, 10 and 8.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StartTest extends MITTTest {
    @Test
    public void startShowsClassicTabataOnTheMainScreen() throws Exception {
        start();
        MainScreen main = this.mitt.mainScreen();
        assertSame(main, current());
        assertEquals("Tabata intervals", main.getTitle());
        assertEquals(3, main.items.size());
        assertEquals(5, ((TimeEditor) main.items.elementAt(0)).getNumber());
        // Item 1 packs one interval entry into three sub-items; the count is a QuantityItem, not a
        // time editor.
        IntervalGroup interval = (IntervalGroup) main.items.elementAt(1);
        assertEquals(20, ((TimeEditor) interval.topItem).getNumber());
        assertEquals(10, ((TimeEditor) interval.middleItem).getNumber());
        assertEquals(8, ((QuantityItem) interval.bottomItem).getNumber());
    }
}
