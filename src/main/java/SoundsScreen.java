/**
 * Builds a settings screen with a volume slider, a vibration toggle, and sound pickers for work,
 * rest, work warning, rest warning and finish; three of these are paired with repeat counts. The
 * tiers of sound choices come from the settings flags, and the screen shows only pickers with more
 * than one choice. applySettings copies stored settings into the controls and readSettings copies
 * them back. onCommand dispatches the soft-key commands this screen registers. setSelectedIndex
 * switches the center key between a single play and a play that uses the paired repeat count.
 */
public final class SoundsScreen extends ListCanvas implements CommandListener {

    private Slider volumeItem;
    private ToggleItem vibrationItem;
    private TabBar workSound;
    private RepeatItem workVolume;
    private TabBar sleepSound;
    private RepeatItem sleepVolume;
    private TabBar finishSound;
    private RepeatItem finishVolume;
    private TabBar warnSound;
    private TabBar restWarnSound;
    private WrappedLabel nokiaWarning;
    private MITT midlet;

    /**
     * Adds choices in three tiers: five sounds when full or gong is set, three more only when full
     * is set, and four more when any of the three flags is set. Full therefore adds 12, gong 9 and
     * basic 4, and with no flag the list is left untouched.
     */
    private static void addSoundChoices(TabBar list, TabataSettings settings) {
        if (settings.fullSounds || settings.gongSounds) {
            list.addTab("Gong", "Gong");
            list.addTab("Gong3", "Gong3");
            list.addTab("Gong17", "Gong17");
            list.addTab("Chinese gong", "Chinese gong");
            list.addTab("Tingsha", "Tingsha");
        }
        if (settings.fullSounds) {
            list.addTab("Tingsha2", "Tingsha2");
            list.addTab("Bowl struck", "Bowl struck");
            list.addTab("Tibetian bell", "Tibetian bell");
        }
        if (settings.fullSounds || settings.gongSounds || settings.basicSounds) {
            list.addTab("Beep", "Beep");
            list.addTab("Buzz", "Buzz");
            list.addTab("Click", "Click");
            list.addTab("Ding", "Ding");
        }
    }

    SoundsScreen(Theme theme, TabataSettings settings, MITT midlet) {
        super(theme);
        setTitle("\u041d\u0430\u0441\u0442\u0440\u043e\u0439\u043a\u0438");
        // Clears the inherited busy flag when settings.showBusy is off; otherwise it keeps
        // whatever ListCanvas set.
        if (!settings.showBusy)
            busy = false;
        this.midlet = midlet;
        // Slider range is 0 to 10, starting at 5; applySettings later overwrites it from
        // settings.volume.
        volumeItem = new Slider(super.theme, this, "\u0423\u0440\u043e\u0432\u0435\u043d\u044c \u0437\u0432\u0443\u043a\u0430", "\u0417\u0432\u0443\u043a", 0, 10, 5);
        volumeItem.setLabel("\u0411\u0435\u0437 \u0437\u0432\u0443\u043a\u0430");
        addItem(volumeItem);
        vibrationItem = new ToggleItem(super.theme, this, "\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f", "\u0412\u0438\u0431\u0440\u0430\u0446\u0438\u044f", true);
        addItem(vibrationItem);
        workSound = new TabBar(super.theme, this, "\u0417\u0432\u0443\u043a \u043f\u043e\u0434\u044a\u0435\u043c\u0430", "Work");
        addSoundChoices(workSound, settings);
        // The repeat item is created even when its group is not shown, because readSettings and
        // applySettings use workVolume unconditionally.
        workVolume = new RepeatItem(super.theme, this, settings.startSoundRepeat);
        // A picker is added only with at least two choices. The repeat item itself drops its
        // border and focus flags and is reached later through the group's secondaryItem in
        // onCommand.
        if (workSound.getTabCount() > 1) {
            workVolume.bordered = false;
            workVolume.focusable = false;
            addItem(new ItemGroup(super.theme, this, workSound, workVolume));
        }
        sleepSound = new TabBar(super.theme, this, "\u0421\u043e\u043d", "\u0421\u043e\u043d");
        addSoundChoices(sleepSound, settings);
        sleepVolume = new RepeatItem(super.theme, this, settings.restSoundRepeat);
        if (sleepSound.getTabCount() > 1) {
            sleepVolume.bordered = false;
            sleepVolume.focusable = false;
            addItem(new ItemGroup(super.theme, this, sleepSound, sleepVolume));
        }
        warnSound = new TabBar(super.theme, this, "\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436. \u043f\u043e\u0434\u044a\u0435\u043c\u0430", "\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436. \u043f\u043e\u0434\u044a\u0435\u043c\u0430");
        addSoundChoices(warnSound, settings);
        // The warning pickers have no repeat count and are added alone, under the same two-choice
        // rule.
        if (warnSound.getTabCount() > 1)
            addItem(warnSound);
        restWarnSound = new TabBar(super.theme, this, "\u041f\u0440\u0435\u0434\u0443\u043f\u0440\u0435\u0436. \u0441\u043d\u0430", "Rest warn");
        addSoundChoices(restWarnSound, settings);
        if (restWarnSound.getTabCount() > 1)
            addItem(restWarnSound);
        finishSound = new TabBar(super.theme, this, "\u041f\u043e\u0441\u043b\u0435\u0434\u043d\u0438\u0439 \u0437\u0432\u0443\u043a", "Finish");
        addSoundChoices(finishSound, settings);
        finishVolume = new RepeatItem(super.theme, this, settings.endSoundRepeat);
        if (finishSound.getTabCount() > 1) {
            finishVolume.bordered = false;
            finishVolume.focusable = false;
            addItem(new ItemGroup(super.theme, this, finishSound, finishVolume));
        }
        // The hint is skipped when the midlet reports it as suppressed. Otherwise it appears only
        // when microedition.platform contains either of two device-family prefixes. A null
        // property becomes an empty string so the indexOf checks simply find nothing.
        if (!this.midlet.isToneWarningSuppressed()) {
            String platform = System.getProperty("microedition.platform");
            if (platform == null)
                platform = "";
            int nokiaN = platform.indexOf("NokiaN");
            int nokiaE = platform.indexOf("NokiaE");
            if (nokiaN != -1 || nokiaE != -1) {
                // The doubled backslashes put literal backslash characters into the text handed to
                // WrappedLabel.
                nokiaWarning = new WrappedLabel(super.theme, this, "Please check that si\\lent mode is swit\\ched off and war\\ning tones are swit\\ched on (Set\\tings -> Ge\\ne\\ral -> Per\\so\\na\\li\\sa\\ti\\on -> To\\nes -> War\\ning tones");
                addItem(nokiaWarning);
            }
        }
        // The screen is its own soft-key listener; the ids apply and cancel set here, plus play
        // and playset from setSelectedIndex, are what onCommand compares against.
        super.softKeyBar.setListener(this);
        super.softKeyBar.setLeftCommand("apply", "Принять", "");
        super.softKeyBar.setRightCommand("cancel", "Закрыть", "");
        linkItems();
    }

    /**
     * Copies stored settings into the controls. Each picker is first reset to index 0 and then
     * moved to the first tab whose value equals the stored name, so a name not in the list falls
     * back to the first choice.
     */
    public final void applySettings(TabataSettings settings) {
        volumeItem.setValue(settings.volume);
        vibrationItem.setSelected(settings.vibrationOn);
        int index;
        if (workSound != null) {
            workSound.setValue(0);
            for (index = 0; index < workSound.getTabCount(); index++) {
                String label;
                if ((label = workSound.getValueAt(index)).compareTo(settings.startSound) == 0) {
                    workSound.setValue(index);
                    break;
                }
            }
        }
        if (workVolume != null)
            workVolume.setValue(settings.startSoundRepeat);
        if (sleepSound != null) {
            sleepSound.setValue(0);
            for (index = 0; index < sleepSound.getTabCount(); index++) {
                String label;
                if ((label = sleepSound.getValueAt(index)).compareTo(settings.restSound) == 0) {
                    sleepSound.setValue(index);
                    break;
                }
            }
        }
        if (sleepVolume != null)
            sleepVolume.setValue(settings.restSoundRepeat);
        if (finishSound != null) {
            finishSound.setValue(0);
            for (index = 0; index < finishSound.getTabCount(); index++) {
                String label;
                if ((label = finishSound.getValueAt(index)).compareTo(settings.endSound) == 0) {
                    finishSound.setValue(index);
                    break;
                }
            }
        }
        if (finishVolume != null)
            finishVolume.setValue(settings.endSoundRepeat);
        if (warnSound != null) {
            warnSound.setValue(0);
            for (index = 0; index < warnSound.getTabCount(); index++) {
                String label;
                if ((label = warnSound.getValueAt(index)).compareTo(settings.workWarningSound) == 0) {
                    warnSound.setValue(index);
                    break;
                }
            }
        }
        if (restWarnSound != null) {
            restWarnSound.setValue(0);
            for (index = 0; index < restWarnSound.getTabCount(); index++) {
                String label;
                if ((label = restWarnSound.getValueAt(index)).compareTo(settings.restWarningSound) == 0) {
                    restWarnSound.setValue(index);
                    // This is the last block, so return has the same effect as the break used in
                    // the blocks above.
                    return;
                }
            }
        }
    }

    /**
     * Inverse of applySettings. A sound name is written only when its picker has tabs, so with no
     * sound flags the stored names stay as they were, while repeat counts are always written.
     * Pickers left off the screen are still read and report whatever applySettings put into them.
     */
    public final void readSettings(TabataSettings settings) {
        settings.volume = volumeItem.getValue();
        settings.vibrationOn = vibrationItem.isSelected();
        if (workSound.getTabCount() > 0)
            settings.startSound = workSound.getValueAt(workSound.getValue());
        settings.startSoundRepeat = workVolume.getValue();
        if (sleepSound.getTabCount() > 0)
            settings.restSound = sleepSound.getValueAt(sleepSound.getValue());
        settings.restSoundRepeat = sleepVolume.getValue();
        if (finishSound.getTabCount() > 0)
            settings.endSound = finishSound.getValueAt(finishSound.getValue());
        settings.endSoundRepeat = finishVolume.getValue();
        if (warnSound.getTabCount() > 0)
            settings.workWarningSound = warnSound.getValueAt(warnSound.getValue());
        if (restWarnSound.getTabCount() > 0)
            settings.restWarningSound = restWarnSound.getValueAt(restWarnSound.getValue());
    }

    /**
     * After the base class moves the selection, this re-reads the selected item and sets the
     * center soft key: play for a TabBar, playset for an ItemGroup, and blank for anything else.
     */
    public final void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        Item item = (Item) super.items.elementAt(this.getSelectedIndex());
        super.softKeyBar.setCenterCommand("", "", "");
        // A cast to the wrong type throws ClassCastException; the empty catch leaves the blank
        // command set just above.
        try {
            TabBar tabs;
            if ((tabs = (TabBar) item) != null)
                super.softKeyBar.setCenterCommand("play", "Играть", "");
        } catch (Exception e) {}
        // For a non-ItemGroup item the cast fails and the catch returns, keeping whatever command
        // the first block left.
        try {
            ItemGroup group;
            if ((group = (ItemGroup) item) == null)
                return;
            super.softKeyBar.setCenterCommand("playset", "Играть", "");
        } catch (Exception e) {
            return;
        }
    }

    public final void onCommand(String command) {
        TabBar tabs;
        if (command.equals("apply")) {
            // Writes the control values into the shared settings object before switching to the
            // main screen.
            this.readSettings(midlet.settings);
            midlet.show(midlet.mainScreen());
        }
        if (command.equals("cancel")) {
            // Cancel re-applies the theme at midlet.themeIndex and reloads the controls from the
            // unchanged settings, so edits made on this screen are discarded.
            super.theme.applyTheme(midlet.themeIndex);
            this.applySettings(midlet.settings);
            midlet.show(midlet.mainScreen());
        }
        if (command.equals("play")) {
            tabs = (TabBar) super.items.elementAt(this.getSelectedIndex());
            // A lone picker plays once, at the slider's current volume rather than the saved one.
            midlet.soundPlayer.repeatCount = 1;
            midlet.soundPlayer.playNamed(tabs.getValueAt(tabs.getValue()), volumeItem.getValue());
        }
        if (command.equals("playset")) {
            ItemGroup group = (ItemGroup) super.items.elementAt(this.getSelectedIndex());
            tabs = (TabBar) group.primaryItem;
            // A grouped picker plays as many times as its RepeatItem shows; the cast relies on
            // secondaryItem being the RepeatItem given to the ItemGroup.
            midlet.soundPlayer.repeatCount = ((RepeatItem) group.secondaryItem).getValue();
            midlet.soundPlayer.playNamed(tabs.getValueAt(tabs.getValue()), volumeItem.getValue());
        }
    }
}
