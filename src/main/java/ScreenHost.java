interface ScreenHost {

    void show();

    void hide();

    void onAdd(Item item);

    void onRemove(Item item);

    int getGameAction(int keyCode);

    void refresh();
}
