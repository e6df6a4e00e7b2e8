/*
 * Startup builds the theme, the settings with their device flags, the sound notifier, the
 * demo-period record and the preset list, then shows a splash that hands over to the main screen.
 * Presets are kept in a Vector of TabataSettings and mirrored to a record store as 20 records
 * each: every save deletes and rewrites the whole store, and reading takes it back in blocks of
 * 20. The rename and preset-name text boxes report to commandAction, which writes into the main
 * screen or adds or replaces a preset. A second store keeps the first start time, a day counter
 * and a start count. The Timer and its task are shared state that stopTicking cancels, which also
 * happens on destroy.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * MITT, the interval training timer: the MIDlet.
 */
public final class MITT extends MIDlet implements javax.microedition.lcdui.CommandListener {
	// the record stores
	private static final String PRESETS_STORE = "presets";
	/**
	 * Holds one record, written by readTrial.
	 */
	private static final String TRIAL_STORE = "trial";

	/**
	 * The active settings; applySettings stores them into the preset that shares their name.
	 */
	TabataSettings settings;
	/**
	 * TabataSettings in store order; names are looked up by presetIndex, which takes the first
	 * match.
	 */
	Vector presets = new Vector();
	/**
	 * Set only when a save would replace a preset of the same name, while the confirmation dialog
	 * is shown.
	 */
	TabataSettings pendingSettings;
	Theme theme;
	/**
	 * Passed to Theme.applyTheme at startup.
	 */
	int themeIndex = 0;
	SoundNotifier soundPlayer;
	Timer timer;
	ExerciseTimer timerTask;
	/**
	 * Highest whole-day count seen since the first start, at most 11; it never decreases.
	 */
	byte trialState = 0;
	/**
	 * Raised by one on each fresh start in readTrial.
	 */
	int trialCount = 0;
	/**
	 * Set to the main screen when mainScreen() first creates it.
	 */
	CommandListener commandListener;
	TextCanvas resultScreen;
	TextCanvas helpScreen;
	SoundsScreen soundsScreen;
	ConfigScreen configScreen;
	TextBox renameScreen;
	TextBox presetNameBox;
	Command saveCommand;
	Command cancelCommand;

	private MainScreen mainScreen;
	private ProgressView progressView;

	/**
	 * A non-null theme means startup already ran, so a resume after pauseApp keeps all state. The
	 * order matters: mainScreen() needs both theme and settings, and the device flags need the
	 * canvas.
	 */
	protected final void startApp() throws MIDletStateChangeException {
		if (this.theme != null) {
			// resumed
			return;
		}
		// This canvas serves both the theme and the touch probe in setDeviceFlags.
		BlankCanvas canvas = new BlankCanvas();
		this.theme = new Theme(canvas);
		this.theme.applyTheme(this.themeIndex);
		this.settings = new TabataSettings(true);
		setDeviceFlags(this.settings, canvas);
		this.soundPlayer = new SoundNotifier(this);
		readTrial();
		readPresets();

		// Up to 20 characters of any input; commandAction tells its two commands apart by type.
		this.renameScreen = new TextBox("Переименовать", "", 20, TextField.ANY);
		this.renameScreen.addCommand(new Command("Ок", Command.OK, 0x0a));
		this.renameScreen.addCommand(new Command("Закрыть", Command.CANCEL, 0x0a));
		this.renameScreen.setCommandListener(this);

		// This first call creates the main screen and makes it the commandListener.
		mainScreen().loadSettings(this.settings);
		Display display = Display.getDisplay(this);
		display.setCurrent(new SplashCanvas(display, mainScreen()));
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// The timer is cancelled before the MIDlet reports itself destroyed.
		stopTicking();
		notifyDestroyed();
	}

	final void show(Displayable screen) {
		Display.getDisplay(this).setCurrent(screen);
	}

	/**
	 * Created on first use, so it may only be called after startApp has set theme and settings.
	 */
	final MainScreen mainScreen() {
		if (this.mainScreen == null) {
			this.mainScreen = new MainScreen(this.theme, this.settings, this);
			this.commandListener = this.mainScreen;
		}
		return this.mainScreen;
	}

	final ProgressView progressView() {
		if (this.progressView == null) {
			this.progressView = new ProgressView(this.theme, this);
		}
		return this.progressView;
	}

	final PresetListScreen createPresetList(String title, String command, String label, String extra) {
		PresetListScreen list = new PresetListScreen(this.theme, this.presets, this, command, label, extra);
		list.setTitle(title);
		return list;
	}

	// the current settings go to the main screen, and to the preset of their name
	final void applySettings() {
		// The flags are derived again with the main screen as the touch probe. If no preset
		// carries presetName, nothing is stored. Example: presetName "A" with presets [A, B]
		// replaces index 0 and rewrites the whole store.
		setDeviceFlags(this.settings, mainScreen());
		mainScreen().loadSettings(this.settings);
		int i = presetIndex(this.settings.presetName);
		if (i != -1) {
			this.presets.setElementAt(new TabataSettings(this.settings), i);
			savePresets();
		}
	}

	/**
	 * Linear search returning the first index whose name equals the given one, or -1.
	 */
	private int presetIndex(String name) {
		for (int i = 0; i < this.presets.size(); i++) {
			if (((TabataSettings) this.presets.elementAt(i)).presetName.equals(name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Both fields are nulled, so a second call, or a call with nothing running, does nothing.
	 */
	final void stopTicking() {
		if (this.timerTask != null) {
			this.timerTask.cancel();
			this.timerTask = null;
		}
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
	}

	// the maker's registration code check is not part of this program: no code passes
	final boolean isRegistered() {
		return false;
	}

	final boolean register(String code) {
		return false;
	}

	final boolean isToneWarningSuppressed() {
		return false;
	}

	/**
	 * The rename box applies its text only on an OK-type command, and any other command just
	 * returns. In the name box, saveCommand copies the settings, overlays the values the main
	 * screen shows, and names the copy. A name already in use opens a Yes/No dialog and returns
	 * early, so the main screen is not shown.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (d == this.renameScreen) {
			if (c.getCommandType() == Command.OK) {
				mainScreen().setSelectedValue(this.renameScreen.getString());
			}
			show(mainScreen());
		}
		if (d == this.presetNameBox) {
			if (c == this.saveCommand) {
				TabataSettings saved = new TabataSettings(this.settings);
				mainScreen().saveSettings(saved);
				saved.presetName = this.presetNameBox.getString();
				// Example: with presets [A], saving as "A" finds index 0 and asks first.
				if (presetIndex(saved.presetName) != -1) {
					// ask before the preset of that name is replaced
					this.pendingSettings = saved;
					TextCanvas confirm = new TextCanvas("Предупреждение!", this.theme, 2);
					confirm.appendText(new StringBuffer("Заменить установку \"").append(saved.presetName).append("\"?").toString());
					confirm.setStatus("save_overwrite", "Да", "");
					confirm.setHint("saveno", "Нет", "");
					confirm.addItem(mainScreen());
					show(confirm);
					return;
				}
				// applySettings then finds this new entry by its name, replaces it with a copy of
				// settings and rewrites the store.
				this.presets.addElement(new TabataSettings(saved));
				this.settings = saved;
				applySettings();
			}
			show(mainScreen());
		}
	}

	// what the device has: light APIs, sound formats, touch
	private static void setDeviceFlags(TabataSettings s, javax.microedition.lcdui.Canvas canvas) {
		// Each flag is true exactly when the named vendor class loads.
		s.hasDeviceControl = hasClass("com.nokia.mid.ui.DeviceControl");
		s.hasFunLight = hasClass("com.motorola.funlight.FunLight");
		s.hasLCDLight = hasClass("com.samsung.util.LCDLight");
		s.hasLighting = hasClass("com.motorola.multimedia.Lighting");
		s.hasSiemensLight = hasClass("com.siemens.mp.game.Light");
		s.hasMmppLight = hasClass("mmpp.media.BackLight");
		s.hasSprintLight = hasClass("com.sprintpcs.util.System");
		s.sprintMedia = hasClass("com.sprintpcs.media.Player");
		// MMAPI being present is what counts as MIDI support.
		s.midiSounds = hasClass("javax.microedition.media.Manager");
		s.mp3Sounds = false;
		if (s.midiSounds) {
			// A null protocol lists the content types for every protocol, and either MPEG type
			// enables MP3.
			String[] types = Manager.getSupportedContentTypes(null);
			for (int i = 0; i < types.length; i++) {
				if (types[i].equals("audio/mpeg") || types[i].equals("audio/mp3")) {
					s.mp3Sounds = true;
				}
			}
		}
		// Example: MMAPI with no MPEG type and no carrier player gives midi on, mp3 off, full off,
		// gong on and basic on.
		s.fullSounds = s.mp3Sounds;
		s.gongSounds = s.midiSounds && !s.sprintMedia;
		s.basicSounds = s.sprintMedia || s.midiSounds;
		// A touch screen enables the expanded layout.
		s.expanded = canvas.hasPointerEvents();
	}

	/**
	 * Catching Throwable makes any load failure, not only ClassNotFoundException, count as absent.
	 */
	private static boolean hasClass(String name) {
		try {
			Class.forName(name);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	// -- RMS: presets, each the 20 records of TabataSettings.serialize()

	final void savePresets() {
		// Deleting first drops old records and restarts record IDs at 1, which the ID arithmetic
		// in readPresets depends on. A failed delete, for example when no store exists, is
		// ignored. On error the in-memory presets stay as they are, and the store may hold only
		// part of them.
		RecordStore store = null;
		try {
			try {
				RecordStore.deleteRecordStore(PRESETS_STORE);
			} catch (RecordStoreException e) {
			}
			store = RecordStore.openRecordStore(PRESETS_STORE, true);
			for (int i = 0; i < this.presets.size(); i++) {
				byte[][] records = ((TabataSettings) this.presets.elementAt(i)).serialize();
				for (int r = 0; r < records.length; r++) {
					store.addRecord(records[r], 0, records[r].length);
				}
			}
			store.closeRecordStore();
		} catch (RecordStoreException e) {
			e.printStackTrace();
			if (store != null) {
				try {
					store.closeRecordStore();
				} catch (RecordStoreException closed) {
				}
			}
		}
	}

	final void readPresets() {
		// Clearing first means that an exception part way through leaves only the presets read
		// before it.
		this.presets.removeAllElements();
		try {
			RecordStore store = RecordStore.openRecordStore(PRESETS_STORE, true);
			// Integer division drops an incomplete trailing block: 45 records give 2 presets.
			int count = store.getNumRecords() / 20;
			for (int i = 0; i < count; i++) {
				byte[][] records = new byte[20][];
				for (int r = 0; r < 20; r++) {
					// RMS record IDs start at 1: preset 1, record 0 is ID 21.
					records[r] = store.getRecord(i * 20 + r + 1);
				}
				this.presets.addElement(readPreset(records));
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// reads back the records of TabataSettings.serialize()
	static TabataSettings readPreset(byte[][] records) throws IOException {
		// Records 3, 4, 7, 8, 10 to 14 and 16 are plain digit bytes, while the others are writeUTF
		// strings.
		TabataSettings s = new TabataSettings();
		String prepare = readUTF(records[0]);
		// Example: "\"Warm\"=10" gives the label Warm; end+2 skips the closing quote and '=',
		// leaving "10".
		if (prepare.startsWith("\"")) {
			int end = prepare.lastIndexOf('"');
			s.prepareLabel = prepare.substring(1, end);
			prepare = prepare.substring(end + 2);
		}
		s.prepareSeconds = Integer.parseInt(prepare);
		readList(readUTF(records[1]), s.workSeconds, s.workLabels);
		readList(readUTF(records[2]), s.restSeconds, s.restLabels);
		s.volume = Integer.parseInt(new String(records[3]));
		s.standbyPrevention = Integer.parseInt(new String(records[4]));
		readList(readUTF(records[5]), s.cycles, s.cycleLabels);
		// Runs once all three lists are read.
		s.padLists();
		s.presetName = readUTF(records[6]);
		s.vibrationOn = new String(records[7]).equals("1");
		s.lastRestOn = new String(records[8]).equals("1");
		String sound = readUTF(records[9]);
		s.startSound = soundName(sound);
		s.startSoundRepeat = soundRepeat(sound);
		s.lightMode = Integer.parseInt(new String(records[10]));
		s.blinkOn = new String(records[11]).equals("1");
		s.backlightOn = new String(records[12]).equals("1");
		s.workWarningSeconds = Integer.parseInt(new String(records[13]));
		s.restWarningSeconds = Integer.parseInt(new String(records[14]));
		s.workWarningSound = readUTF(records[15]);
		s.reminderSeconds = Integer.parseInt(new String(records[16]));
		sound = readUTF(records[17]);
		s.restSound = soundName(sound);
		s.restSoundRepeat = soundRepeat(sound);
		s.restWarningSound = readUTF(records[18]);
		sound = readUTF(records[19]);
		s.endSound = soundName(sound);
		s.endSoundRepeat = soundRepeat(sound);
		return s;
	}

	private static String readUTF(byte[] record) throws IOException {
		// The record is expected to start with writeUTF's two-byte length.
		return new DataInputStream(new ByteArrayInputStream(record)).readUTF();
	}

	// "label"=20;30;"label"=10
	private static void readList(String text, Vector values, Vector labels) {
		int pos = 0;
		while (pos < text.length()) {
			String label = null;
			if (text.charAt(pos) == '"') {
				int end = text.indexOf("\"=", pos + 1);
				label = text.substring(pos + 1, end);
				pos = end + 2;
			}
			int end = text.indexOf(';', pos);
			if (end == -1) {
				end = text.length();
			}
			values.addElement(new Integer(Integer.parseInt(text.substring(pos, end))));
			labels.addElement(label);
			pos = end + 1;
		}
	}

	// "Gong,3" is Gong three times; a single play is written without a count
	private static String soundName(String text) {
		int comma = text.indexOf(',');
		return comma == -1 ? text : text.substring(0, comma);
	}

	private static int soundRepeat(String text) {
		int comma = text.indexOf(',');
		// "Gong,3" gives 3 and "Gong" gives 1.
		return comma == -1 ? 1 : Integer.parseInt(text.substring(comma + 1));
	}

	// -- RMS: the demo period, counted in days from the first start

	final void readTrial() {
		long now = System.currentTimeMillis();
		// With an empty store the first start is now, so the first run counts 0 days.
		long firstStart = now;
		try {
			RecordStore store = RecordStore.openRecordStore(TRIAL_STORE, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				firstStart = in.readLong();
				this.trialState = in.readByte();
				this.trialCount = in.readInt();
			}
			this.trialCount++;
			// Whole elapsed days, capped at 11.
			long days = (now - firstStart) / 86400000L;
			if (days > 0x0b) {
				days = 0x0b;
			}
			// Only an increase is kept: a stored 5 against a computed 3, or a negative count from
			// an earlier clock, leaves 5.
			if (days > this.trialState) {
				this.trialState = (byte) days;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeLong(firstStart);
			out.writeByte(this.trialState);
			out.writeInt(this.trialCount);
			byte[] record = bytes.toByteArray();
			// Record 1 is overwritten when it exists, otherwise it is added as the first record.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, record, 0, record.length);
			} else {
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
