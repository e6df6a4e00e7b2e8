/*
 * Main editing screen of the interval timer: it shows a fixed start row, one group per interval,
 * and a fixed warning group, and routes soft-key and key commands to the other screens held by the
 * MITT midlet. Item positions carry meaning: index 0 is the start row, indexes 1 to n are interval
 * groups, and the last index is the warning group. saveSettings copies the on-screen rows into the
 * six parallel settings vectors. loadSettings rebuilds the rows from those vectors. Editing
 * commands call them in that order so that unsaved edits survive a rebuild.
 */
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MainScreen extends ListCanvas implements CommandListener {

	private MITT midlet;

	/**
	 * Passed to every TimeEditor and QuantityItem this screen creates, and refreshed from the
	 * settings on each load.
	 */
	private boolean expanded;

	private TimeEditor wakeRow;
	private TimeEditor riseEndRow;
	private TimeEditor sleepEndRow;
	/**
	 * Groups the two warning rows, which are not added to the list on their own; the group is
	 * always appended as the last item.
	 */
	private ItemGroup warning;

	MainScreen(Theme theme, TabataSettings settings, MITT midlet) {
		super(theme);
		this.midlet = midlet;
		this.expanded = settings.expanded;
		if (settings.expanded == false) {
			expanded = false;
		}

		// create fixed items
		wakeRow = new TimeEditor(theme, this, "Время", "Подъем", expanded);
		wakeRow.frameless = false;
		addItem(wakeRow);

		riseEndRow = new TimeEditor(theme, this, "Конец подъема", "Конец работы", expanded);
		riseEndRow.setFont(theme.getFontBold());
		sleepEndRow = new TimeEditor(theme, this, "Конец сна", "Конец сна", expanded);
		sleepEndRow.setFont(theme.getFontBold());
		warning = new ItemGroup(theme, this, riseEndRow, sleepEndRow);
		warning.setLabel("Предупреждение:");

		// Every soft-key selection comes back to onCommand as the string key given as the first
		// argument of each call below.
		softKeyBar.setListener(this);
		softKeyBar.setLeftCommand("options", "Опции", "/options.png");
		softKeyBar.addLeftItem("sounds", "Звуки", "");
		softKeyBar.addLeftItem("config", "Настройки", "");
		softKeyBar.addLeftItem("addset", "Добавить интервал", "");
		softKeyBar.addLeftItem("rename", "Переименовать", "");
		if (!midlet.isRegistered()) {
			softKeyBar.addLeftItem("register", "Регистрация", "");
		}
		softKeyBar.addLeftItem("help", "Помощь", "");
		softKeyBar.addLeftItem("exit", "Выход", "");

		softKeyBar.setCenterCommand("go", "Пуск!", "");

		softKeyBar.setRightCommand("presets", "Установки", "/presets.png");
		softKeyBar.addRightItem("presetload", "Загрузить", "");
		softKeyBar.addRightItem("presetsave", "Сохранить", "");
		softKeyBar.addRightItem("presetdelete", "Удалить", "");

		linkItems();
	}

	/**
	 * Dispatches a command key to its action; each key matches at most one branch, so the separate
	 * if blocks never run two actions for one key.
	 */
	public final void onCommand(String cmd) {
		if (cmd.equals("go")) {
			MITT thisMIDlet;
			// Screen edits are stored before the emptiness check, so deleting every interval on
			// screen also blocks the start.
			saveSettings(midlet.settings);
	        if ((thisMIDlet = midlet).settings.workSeconds.size() == 0)
            	// do nothing if there are no intervals
    	        return;
			boolean doReg = false;
			// When trialState equals (byte)0xff, it becomes 0x0b unless trialCount is a nonzero
			// multiple of 121 (for example 242), in which case it is left unchanged.
			if (thisMIDlet.trialState == (byte)0xff) {
				doReg = false;
				if (thisMIDlet.trialCount != 0 && thisMIDlet.trialCount % 121 == 0)
					doReg = true;
				if (!doReg) {
					thisMIDlet.trialState = 0x0b;
				}
			}
			thisMIDlet.stopTicking();

			if (thisMIDlet.trialState >= 0x0b) {
				// show registration advice
				if (thisMIDlet.resultScreen == null) {
					thisMIDlet.mainScreen();
					thisMIDlet.resultScreen = new TextCanvas("Регистрация.", thisMIDlet.theme, 3);
					thisMIDlet.resultScreen.setStatus("helpok", "Ок", "");
					thisMIDlet.resultScreen.appendText("De\\mo pe\\riod ex\\pi\\red. Ple\\ase re\\gis\\ter! Vi\\sit http://\\sport\\-\\clock\\.example and get your re\\gis\\tra\\ti\\on code!");
					thisMIDlet.resultScreen.addItem(thisMIDlet.commandListener);
				}
				thisMIDlet.show(thisMIDlet.resultScreen);
				return;
			}

			Canvas pv;
			Displayable currentD;
			Display display;

			// The timer starts only when the progress view is not already on display and no timer
			// exists, so repeated presses do not stack timers; the task fires at once and then
			// every 1000 ms.
			if ((pv = thisMIDlet.progressView()) != (currentD = (display = Display.getDisplay(thisMIDlet)).getCurrent()) && thisMIDlet.timer == null) {
				pv.setTitle(thisMIDlet.settings.presetName);
		        thisMIDlet.show(pv);
		        pv.repaint();
		        MainScreen ss2;
		        (ss2 = thisMIDlet.mainScreen()).cancelRepeat();
				thisMIDlet.timer = new Timer();
				thisMIDlet.timerTask = new ExerciseTimer(thisMIDlet.progressView(), ss2, display, thisMIDlet, thisMIDlet.settings, thisMIDlet.soundPlayer);
		        thisMIDlet.timer.scheduleAtFixedRate(thisMIDlet.timerTask, 0, 1000);
	        }
		} else if (cmd.equals("sounds")) {
			midlet.stopTicking();
			MITT thisMIDlet;
			// The sounds screen is built lazily, but it is refreshed from the current settings
			// every time it opens.
			if ((thisMIDlet = midlet).soundsScreen == null) {
				thisMIDlet.soundsScreen = new SoundsScreen(thisMIDlet.theme, thisMIDlet.settings, thisMIDlet);
			}
			thisMIDlet.soundsScreen.applySettings(thisMIDlet.settings);
			thisMIDlet.show(thisMIDlet.soundsScreen);
		} else if (cmd.equals("config")) {
			midlet.stopTicking();
			MITT thisMIDlet;
			if ((thisMIDlet = midlet).configScreen == null) {
				thisMIDlet.configScreen = new ConfigScreen(thisMIDlet.theme, thisMIDlet.settings, thisMIDlet);
			}
			thisMIDlet.configScreen.loadFrom(thisMIDlet.settings);
			thisMIDlet.show(thisMIDlet.configScreen);
		} else if (cmd.equals("addset")) {
			midlet.stopTicking();
			// Stores the screen first so the copied last interval reflects unsaved edits, then
			// adds an entry to all six vectors together.
			saveSettings(midlet.settings);
			if (midlet.settings.workSeconds.size() == 0) {
				// create default interval
				midlet.settings.addEntryWithoutLabels(20, 10, 8);
			} else {
				// copy last interval
				int workSecondsP = ((Integer) midlet.settings.workSeconds.lastElement()).intValue();
				String workLabelsP = (String) midlet.settings.workLabels.lastElement();
				if (workLabelsP != null) {
					workLabelsP = new String(workLabelsP);
				}
				int restSecondsP = ((Integer) midlet.settings.restSeconds.lastElement()).intValue();
				String restLabelsP = (String) midlet.settings.restLabels.lastElement();
				if (restLabelsP != null) {
					restLabelsP = new String(restLabelsP);
				}
				int cyclesP = ((Integer) midlet.settings.cycles.lastElement()).intValue();
				String cycleLabelsP = (String) midlet.settings.cycleLabels.lastElement();
				if (cycleLabelsP != null) {
					cycleLabelsP = new String(cycleLabelsP);
				}
				midlet.settings.addEntry(workSecondsP, workLabelsP, restSecondsP, restLabelsP, cyclesP, cycleLabelsP);
			}
			// Rebuilds the rows so the new interval appears, then offers deletion because at least
			// one interval now exists.
			loadSettings(midlet.settings);
			softKeyBar.insertLeftItemAfter("delset", "Удалить интервал", "", "addset");
			repaint();
		}
		if (cmd.equals("delset")) {
			midlet.stopTicking();
			int i;
			// The selected index minus one is the interval's position in the vectors, because item
			// 0 is the start row; the start row gives -1 and the warning group gives the vector
			// size, and both are rejected.
			if ((i = getSelectedIndex() - 1) >= 0 && i < midlet.settings.workSeconds.size()) {
				saveSettings(midlet.settings);
				// The same index is removed from all six vectors so that work, rest and cycle
				// entries stay aligned.
				midlet.settings.workSeconds.removeElementAt(i);
				midlet.settings.workLabels.removeElementAt(i);
				midlet.settings.restSeconds.removeElementAt(i);
				midlet.settings.restLabels.removeElementAt(i);
				midlet.settings.cycles.removeElementAt(i);
				midlet.settings.cycleLabels.removeElementAt(i);
				loadSettings(midlet.settings);
				// With no intervals left, deletion is withdrawn from the menu and focus moves back
				// to the start row.
				if ((midlet.settings).workSeconds.size() == 0) {
					softKeyBar.removeLeftItem("delset");
					wakeRow.setFocused(true);
					setSelectedIndex(0);
				}
				repaint();
			}
			repaint();
		}
		if (cmd.equals("rename")) {
			midlet.stopTicking();
			midlet.show(midlet.renameScreen);
			repaint();
		}
        if (cmd.equals("help")) {
        	if (midlet.helpScreen == null) {
        		midlet.helpScreen = new TextCanvas("MITT помощь.", midlet.theme, 3);
        		midlet.helpScreen.setStatus("helpok", "Ок", "");
        		midlet.helpScreen.appendText("Жми Влево и Вправо для навигации, Вверх и Вниз для выбора времени, * для настройки звуков, # для других настроек.");
        		midlet.helpScreen.appendText("");
        		midlet.helpScreen.appendText("Жми Левый софт для перехода в \"Опции\". Ты можешь добавлять,удалять интервалы, выбрать звуки и  изменить другие настройки.");
        		midlet.helpScreen.appendText("");
        		midlet.helpScreen.appendText("Жми Правый софт для перехода в \"Установки\". Ты можешь сохранять, загружать и удалять настройки будильника в твоей памяти.");
        		midlet.helpScreen.appendText("");
        		midlet.helpScreen.appendText("Подробная инструкция на сайте http://\\sport\\-\\clock\\.example/\\de\\tails\\.html");
        	}
        	// Registers this screen as the help screen's listener, so its "helpok" command returns
        	// here.
        	midlet.helpScreen.addItem(this);
        	midlet.show(midlet.helpScreen);
        } else if (cmd.equals("helpok")) {
           	midlet.show(this);
		} else if (cmd.equals("presetload")) {
			midlet.stopTicking();
			midlet.show(midlet.createPresetList("Загузить установку", "load", "Загрузить", ""));
		} if (cmd.equals("presetdelete")) {
			midlet.stopTicking();
			midlet.show(midlet.createPresetList("Удалить установку", "delete", "Удалить", ""));
		} if (cmd.equals("presetsave")) {
			midlet.stopTicking();
			MITT thisMIDlet = midlet;
			if (thisMIDlet.presetNameBox == null) {
				// The text box limit is the larger of 20 and the current name length, so a longer
				// existing name still fits; for example, a 25-character name gives a limit of 25.
				thisMIDlet.presetNameBox = new TextBox("Сохранить установку как", thisMIDlet.settings.presetName, 20 > thisMIDlet.settings.presetName.length() ? 20 : thisMIDlet.settings.presetName.length(), TextField.ANY);
				thisMIDlet.saveCommand = new Command("Сохранить", Command.OK, 0x0a /*priority*/);
				thisMIDlet.presetNameBox.addCommand(thisMIDlet.saveCommand);
				thisMIDlet.cancelCommand = new Command("Закрыть", Command.CANCEL, 0x0a /*priority*/);
				thisMIDlet.presetNameBox.addCommand(thisMIDlet.cancelCommand);
				// Save and Close on the name box are handled by the midlet, not by this screen.
				thisMIDlet.presetNameBox.setCommandListener(thisMIDlet);
			} else {
				thisMIDlet.presetNameBox.setString(thisMIDlet.settings.presetName);
			}
			thisMIDlet.show(thisMIDlet.presetNameBox);
		}
		if (cmd.equals("save_overwrite")) {
			// commit settings
			if (midlet.pendingSettings != null) {
				midlet.settings = midlet.pendingSettings;
				midlet.pendingSettings = null;
				midlet.stopTicking();
				midlet.applySettings();
			}
			midlet.show(midlet.mainScreen());
		}
		if (cmd.equals("saveno")) {
			midlet.pendingSettings = null;
			midlet.show(this);
		}
		if (cmd.equals("register")) {
			midlet.stopTicking();
			midlet.show(new RegistrationScreen(midlet.theme, midlet));
		}
		if (cmd.equals("exit")) {
			// Builds a new confirmation screen on each request; its "exitapp" and "noexit"
			// commands are routed back to this method.
			TextCanvas tc = new TextCanvas("Закрыть прогу", theme, 2);
			tc.appendText("Выйти из MITT?");
			tc.setStatus("exitapp", "Да", "");
			tc.setHint("noexit", "Нет", "");
			tc.addItem(this);
			midlet.show(tc);
		}
		if (cmd.equals("exitapp")) {
			midlet.stopTicking();
			try {
				midlet.destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
		}
		if (cmd.equals("noexit")) {
			midlet.show(this);
		}
	}

	/**
	 * Rebuilds the whole item list from settings: start row, one IntervalGroup per vector index,
	 * then the warning group; it expects all six vectors to have the same length.
	 */
	final void loadSettings(TabataSettings settings) {
		expanded = settings.expanded;
		// free old
		clearItems();

		setTitle(settings.presetName);

		// fixed items
		riseEndRow.setNumber(settings.workWarningSeconds);
		sleepEndRow.setNumber(settings.restWarningSeconds);
		wakeRow.setNumber(settings.prepareSeconds);
		// A null start label falls back to the default text.
		wakeRow.setValue(
				(settings.prepareLabel != null) ? settings.prepareLabel
						: ("Подъем"));
		addItem(wakeRow);
		for (int i = 0; i < settings.workSeconds.size(); i++) {
			String label = null;
			// Each interval gets new editors; a null label leaves the editor's default text in
			// place.
			TimeEditor lp = new TimeEditor(theme, this, "Время подъема", "Подъем", expanded);
			lp.setNumber(((Integer)settings.workSeconds.elementAt(i)).intValue());
			if ((label = (String)settings.workLabels.elementAt(i)) != null)
				lp.setValue(label);
			String restLabel = null;
			TimeEditor ll = new TimeEditor(theme, this, "Время сна", "Сон", expanded);
			ll.setNumber(((Integer)settings.restSeconds.elementAt(i)).intValue());
			if ((restLabel = (String) settings.restLabels.elementAt(i)) != null)
				ll.setValue(restLabel);
			String units = null;
			QuantityItem lq = new QuantityItem(theme, this, "Повторы", "Повторы", expanded);
			lq.setNumber(((Integer) settings.cycles.elementAt(i)).intValue());
			if ((units = (String) settings.cycleLabels.elementAt(i)) != null) {
				lq.setValue(units);
			}
			addItem(new IntervalGroup(theme, this, lp, ll, lq));
		}

		String totalSet;

		// Before the warning group is added, a size above 2 means at least two intervals, each
		// labelled "index/total"; for example, three intervals give 1/3, 2/3 and 3/3.
		if (items.size() > 2) {
			// create "1/4" label
			int totalSets = items.size() - 1;
			totalSet = Integer.toString(totalSets);
			for (int i = 1; i < items.size(); i++) {
				IntervalGroup s = (IntervalGroup)items.elementAt(i);
				String label = Integer.toString(i) + "/" + totalSet;
				s.setLabel(label);
			}
		} else if (items.size() == 2) { // 1 element + 1 fixed
			IntervalGroup currentSetView = (IntervalGroup)items.lastElement();
			currentSetView.setLabel("");
		}
		// fixed item at end
		addItem(warning);
		// After the warning group is added, a size of 2 means there are no intervals, so deletion
		// is removed from the menu.
		if (items.size() == 2) {
			softKeyBar.removeLeftItem("delset");
		} else {
			softKeyBar.insertLeftItemAfter("delset", "Удалить интервал", "", "addset");
		}

		linkItems();
		repaint();
	}

	/**
	 * Keeps the left menu in step with the selection: rename is hidden on the warning group, and
	 * interval deletion is hidden on the start row and the warning group.
	 */
	public final void setSelectedIndex(int i) {
		super.setSelectedIndex(i);

		// manage disabled items in menu
		if (i == items.size() - 1) {
			softKeyBar.removeLeftItem("rename");
		} else {
			softKeyBar.insertLeftItemAfter("rename", "Переименовать", "", "delset");
			softKeyBar.insertLeftItemAfter("rename", "Переименовать", "", "addset");
		}
		if (i == 0 || i == items.size() - 1) {
			softKeyBar.removeLeftItem("delset");
		} else {
			softKeyBar.insertLeftItemAfter("delset", "Удалить интервал", "", "addset");
		}
	}

	/**
	 * Clears the six vectors and refills them from the interval groups between the first and last
	 * items, so the vectors always match the screen's row order; each group is expected to hold
	 * two TimeEditors and a QuantityItem.
	 */
	public final void saveSettings(TabataSettings settings) {
		settings.presetName = getTitle();

		settings.prepareLabel = wakeRow.getText();
		settings.prepareSeconds = wakeRow.getNumber();
		settings.workWarningSeconds = riseEndRow.getNumber();
		settings.restWarningSeconds = sleepEndRow.getNumber();

		settings.workLabels.removeAllElements();
		settings.workSeconds.removeAllElements();
		settings.restLabels.removeAllElements();
		settings.restSeconds.removeAllElements();
		settings.cycleLabels.removeAllElements();
		settings.cycles.removeAllElements();

		for (int i = 1; i < items.size() - 1; i++) {
			IntervalGroup group = (IntervalGroup) items.elementAt(i);
			TimeEditor lp = (TimeEditor)group.topItem;
			settings.workLabels.addElement(lp.getText());
			settings.workSeconds.addElement(new Integer(lp.getNumber()));
			TimeEditor ll = (TimeEditor)group.middleItem;
			settings.restLabels.addElement(ll.getText());
			settings.restSeconds.addElement(new Integer(ll.getNumber()));
			QuantityItem lq = (QuantityItem)group.bottomItem;
			settings.cycleLabels.addElement(lq.getText());
			settings.cycles.addElement(new Integer(lq.getNumber()));
		}
	}

	/**
	 * Writes the text to the focused element: the start row at index 0, or the focused row inside
	 * an interval group; the warning group is left untouched.
	 */
	final void setSelectedValue(String value) {
		// set the value of the focused item
		if (getSelectedIndex() == 0) {
			ValueItem value2 = (ValueItem) items.elementAt(getSelectedIndex());
			value2.setValue(value);
		} else if (getSelectedIndex() < items.size() - 1) {
			IntervalGroup group = (IntervalGroup) items.elementAt(getSelectedIndex());
			ValueItem item = null;
			if (group.topItem.isFocused()) {
				item = (ValueItem)group.topItem;
			} else if (group.middleItem.isFocused()) {
				item = (ValueItem)group.middleItem;
			} else if (group.bottomItem.isFocused()) {
				item = (ValueItem)group.bottomItem;
			}
			item.setValue(value);
		}
	}

	/**
	 * The base class handles navigation first; '#' and '*' then act as shortcuts to the settings
	 * and sounds screens.
	 */
	public final void handleKey(int key) {
		super.handleKey(key);
		switch (key) {
		case '#':
			onCommand("config");
			break;
		case '*':
			onCommand("sounds");
			break;
		}
	}
}
