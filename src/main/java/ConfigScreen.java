/**
 * Settings screen built on ListCanvas whose item set depends on settings.lightKind(): kind 0 gives
 * a standby-method choice grouped with a repeat slider, kind 1 a brightness slider and kind 2 a
 * backlight toggle, each added between the blink toggle and the last-rest toggle, with a theme
 * choice always last. loadFrom copies a TabataSettings into the controls and saveTo copies them
 * back, skipping controls that were not built. The center soft key "apply" saves into
 * settingsHolder.settings, stores the chosen theme index and returns to the main screen; "cancel"
 * reapplies the stored theme, reloads the controls from the stored settings and also returns.
 */
public final class ConfigScreen extends ListCanvas implements CommandListener {
    private Slider brightnessSlider;
    private ToggleItem backlightToggle;
    private TabBar standbyChoice;
    private Slider repeatSlider;
    private ToggleItem blinkToggle;
    private ToggleItem lastRepeatToggle;
    private ThemeChoice themeChoice;
    private MITT settingsHolder;
    private ItemGroup standbyGroup;

    ConfigScreen(Theme theme, TabataSettings settings, MITT settingsHolder) {
        super(theme);
        this.setTitle("Настройки");
        // The busy flag is cleared only when showBusy is false; otherwise it keeps the value
        // ListCanvas gave it.
        if (!settings.showBusy) this.busy = false;
        this.settingsHolder = settingsHolder;
        this.blinkToggle = new ToggleItem(this.theme, this, "Мигание", "Мигание", true);
        this.addItem(this.blinkToggle);
        switch(settings.lightKind()) {
        case 0:
            this.standbyChoice = new TabBar(this.theme, this, "Standby prevetion method", "Standby prevention");
            this.standbyChoice.addTab("Выкл", "Выкл");
            this.standbyChoice.addTab("Без звука", "Без звука");
            this.standbyChoice.addTab("Со звуком", "Со звуком");
            this.standbyChoice.addTab("Показывать звук", "Показывать звук");
            this.standbyChoice.addTab("Ligth0", "Light0");
            this.standbyChoice.addTab("Ligth1", "Light1");
            this.standbyChoice.addTab("Ligth2", "Light2");
            // The choice starts focused and enabled while the repeat slider starts disabled.
            this.standbyChoice.setFocused(true);
            this.standbyChoice.enabled = true;
            // The TimeSlider covers 0 to 60 and starts at 0.
            this.repeatSlider = new TimeSlider(this.theme, this, "Повтор всегда", "Повтор", 0, 60, 0);
            this.repeatSlider.enabled = false;
            // Grouping makes the choice and the slider a single list entry whose focus moves
            // between the two.
            this.standbyGroup = new ItemGroup(this.theme, this, this.standbyChoice, this.repeatSlider);
            this.addItem(this.standbyGroup);
            break;
        case 1:
            // The range is 0 to 10 and the slider starts at 10.
            this.brightnessSlider = new Slider(this.theme, this, "Интенсивность подсветки", "Подсветка", 0, 10, 10);
            this.addItem(this.brightnessSlider);
            break;
        case 2:
            this.backlightToggle = new ToggleItem(this.theme, this, "Подсветка", "Подсветка", true);
            this.addItem(this.backlightToggle);
        }

        this.lastRepeatToggle = new ToggleItem(this.theme, this, "Последний повтор сна", "Последний повтор сна", true);
        this.addItem(this.lastRepeatToggle);

        this.themeChoice = new ThemeChoice(this.theme, this, "Тема", "Цвета");
        this.themeChoice.addTab("Blue", "Blue");
        this.themeChoice.addTab("Blue2", "Blue2");
        this.themeChoice.addTab("BlackWhite", "BlackWhite");
        this.themeChoice.addTab("BlackWhite2", "BlackWhite2");
        this.themeChoice.addTab("Old theme", "Old theme");
        this.addItem(this.themeChoice);

        this.softKeyBar.setListener(this);
        // The first argument is the string onCommand receives; the second is the text shown on the
        // key.
        this.softKeyBar.setCenterCommand("apply", "Принять", "");
        this.softKeyBar.setRightCommand("cancel", "Закрыть", "");
        // linkItems runs only after every item has been added.
        this.linkItems();
    }

    public final void loadFrom(TabataSettings settings) {
        // standbyPrevention feeds whichever light control exists: a choice index for kind 0, a
        // level from 0 to 10 for kind 1, and for kind 2 the toggle is on when the value is above
        // 0.
        if(this.standbyChoice != null) this.standbyChoice.setValue(settings.standbyPrevention);
        if(this.repeatSlider != null) this.repeatSlider.setValue(settings.reminderSeconds);
        if(this.brightnessSlider != null) this.brightnessSlider.setValue(settings.standbyPrevention);
        if(this.backlightToggle != null) {
            if(settings.standbyPrevention > 0) this.backlightToggle.setSelected(true);
            else this.backlightToggle.setSelected(false);
        }

        this.blinkToggle.setSelected(settings.blinkOn);
        this.lastRepeatToggle.setSelected(settings.lastRestOn);
        // The theme index comes from settingsHolder, not from TabataSettings, and saveTo does not
        // write it; onCommand stores it on apply.
        this.themeChoice.setValue(this.settingsHolder.themeIndex);
    }

    public final void saveTo(TabataSettings settings) {
        if(this.standbyChoice != null) settings.standbyPrevention = this.standbyChoice.getValue();
        if(this.repeatSlider != null) settings.reminderSeconds = this.repeatSlider.getValue();
        else settings.reminderSeconds = 0;
        if(this.brightnessSlider != null) settings.standbyPrevention = this.brightnessSlider.getValue();
        if(this.backlightToggle != null) {
            // The toggle writes back only the extremes 10 or 0, so a stored level such as 5
            // becomes 10 after a save.
            if(this.backlightToggle.isSelected()) settings.standbyPrevention = 10;
            else settings.standbyPrevention = 0;
        }
        settings.blinkOn = this.blinkToggle.isSelected();
        settings.lastRestOn = this.lastRepeatToggle.isSelected();
    }

    public final void onCommand(String command) {
        if(command.equals("apply")) {
            this.saveTo(this.settingsHolder.settings);
            this.settingsHolder.themeIndex = this.themeChoice.getValue();
            this.settingsHolder.show(this.settingsHolder.mainScreen());
        }

        if(command.equals("cancel")) {
            // Cancel puts back the theme at the stored index and reloads the stored values into
            // the controls, so the next visit shows the saved state.
            this.theme.applyTheme(this.settingsHolder.themeIndex);
            this.loadFrom(this.settingsHolder.settings);
            this.settingsHolder.show(this.settingsHolder.mainScreen());
        }

        command.equals("help");
    }
}
