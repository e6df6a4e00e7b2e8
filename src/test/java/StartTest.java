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
        assertEquals(5, ((TimeEditor) main.items.elementAt(0)).getWidth2());
        IntervalGroup interval = (IntervalGroup) main.items.elementAt(1);
        assertEquals(20, ((TimeEditor) interval.topItem).getWidth2());
        assertEquals(10, ((TimeEditor) interval.middleItem).getWidth2());
        assertEquals(8, ((QuantityItem) interval.bottomItem).getWidth2());
    }
}
