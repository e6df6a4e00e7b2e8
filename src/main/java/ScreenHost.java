/**
 * Callbacks an item calls on its screen: focus moves, repaints, key mapping and refresh.
 */
interface ScreenHost {

    void focusNextItem();

    void focusPreviousItem();

    void repaintItem(Item item);

    void focusItem(Item item);

    int getGameAction(int keyCode);

    void refresh();
}
