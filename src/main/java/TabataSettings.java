/*
 * Holds one interval-timer preset. It has a preparation time, three index-aligned lists of work
 * seconds, rest seconds and cycle counts, each with optional labels, sound, vibration and warning
 * settings, and flags for which vendor backlight APIs the device offers. serialize turns the
 * settings into 20 byte records: text fields use writeUTF with its two-byte length prefix, and
 * numbers and booleans are plain digit bytes. The copy constructor and copyFrom build deep copies
 * of the lists, so an edited copy leaves its source unchanged. applyLight uses lightKind to choose
 * among the vendor light APIs based on those flags.
 */
import com.motorola.funlight.FunLight;
import com.motorola.multimedia.Lighting;
import com.nokia.mid.ui.DeviceControl;
import com.samsung.util.LCDLight;
import com.siemens.mp.game.Light;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import mmpp.media.BackLight;

public final class TabataSettings {
   /**
    * Stored as record 6; it must not be null when serialize runs, since writeUTF rejects null.
    */
   public String presetName;
   /**
    * Record 0, optionally preceded by prepareLabel in quotes.
    */
   public int prepareSeconds;
   public String prepareLabel = null;
   /**
    * Integer seconds per entry. Entry i pairs with index i of workLabels, restSeconds, restLabels,
    * cycles and cycleLabels.
    */
   public Vector workSeconds;
   public Vector restSeconds;
   public Vector cycles;
   /**
    * Entries may be null, meaning the entry has no label.
    */
   public Vector workLabels;
   public Vector restLabels;
   public Vector cycleLabels;
   /**
    * Stored as record 4.
    */
   public int standbyPrevention;
   /**
    * Stored as record 7 as "1" or "0".
    */
   public boolean vibrationOn;
   /**
    * Stored as record 8 as "1" or "0".
    */
   public boolean lastRestOn;
   /**
    * Stored as record 3.
    */
   public int volume = 10;
   /**
    * Sound names are stored with an optional ",count" suffix: start in record 9, rest in record
    * 17, end in record 19.
    */
   public String startSound;
   public int startSoundRepeat = 0;
   public String restSound;
   public int restSoundRepeat = 0;
   public String endSound;
   public int endSoundRepeat = 0;
   /**
    * Record 10; lightMode and the two flags below fill records 10 to 12.
    */
   public int lightMode;
   public boolean blinkOn;
   public boolean backlightOn;
   /**
    * Records 13 and 14; their sounds go to records 15 and 18.
    */
   public int workWarningSeconds;
   public int restWarningSeconds;
   public String workWarningSound;
   public String restWarningSound;
   /**
    * Record 16.
    */
   public int reminderSeconds = 45;
   /**
    * Read by lightKind and applyLight; each one marks a vendor backlight API.
    */
   boolean hasDeviceControl = false;
   boolean hasLCDLight = false;
   boolean hasFunLight = false;
   boolean hasLighting = false;
   boolean hasSiemensLight = false;
   boolean hasMmppLight = false;
   boolean hasSprintLight = false;
   boolean otherLight = false;
   boolean spareLight = false;
   boolean extraLight = false;
   boolean reservedLight = false;
   // what the device can play
   boolean sprintMedia = false;
   boolean mp3Sounds = false;
   boolean midiSounds = false;
   // the sound sets offered in the sound settings
   boolean fullSounds = false;
   boolean gongSounds = false;
   boolean basicSounds = false;
   // up/down arrows shown on the time items
   boolean expanded = false;
   boolean showBusy = false;

   /**
    * Appends one entry to all six vectors together so their indices stay aligned; the vectors must
    * already exist.
    */
   final void addEntry(int work, String workLabel, int rest, String restLabel, int cycleCount, String cycleLabel) {
      this.workSeconds.addElement(new Integer(work));
      this.workLabels.addElement(workLabel);
      this.restSeconds.addElement(new Integer(rest));
      this.restLabels.addElement(restLabel);
      this.cycles.addElement(new Integer(cycleCount));
      this.cycleLabels.addElement(cycleLabel);
   }

   /**
    * Null labels mean serialize writes only the numbers for this entry.
    */
   final void addEntryWithoutLabels(int work, int rest, int cycleCount) {
      this.addEntry(work, (String)null, rest, (String)null, cycleCount, (String)null);
   }

   /**
    * Starts with empty entry lists and clears most light flags, so lightKind returns 0 until a
    * caller sets one.
    */
   private void setDefaults() {
      this.presetName = "Tabata intervals";
      this.prepareSeconds = 5;
      this.workSeconds = new Vector();
      this.restSeconds = new Vector();
      this.workLabels = new Vector();
      this.restLabels = new Vector();
      this.cycles = new Vector();
      this.cycleLabels = new Vector();
      this.standbyPrevention = 10;
      this.volume = 10;
      this.vibrationOn = true;
      this.lastRestOn = false;
      this.startSound = "Gong";
      this.startSoundRepeat = 1;
      this.restSound = "Gong";
      this.restSoundRepeat = 1;
      this.endSound = "Gong3";
      this.endSoundRepeat = 1;
      this.lightMode = 0;
      this.blinkOn = true;
      this.backlightOn = false;
      this.workWarningSeconds = 5;
      this.restWarningSeconds = 0;
      this.workWarningSound = "Buzz";
      this.restWarningSound = "Buzz";
      this.reminderSeconds = 0;
      this.hasDeviceControl = false;
      this.hasLCDLight = false;
      this.hasFunLight = false;
      this.hasLighting = false;
      this.hasSiemensLight = false;
      this.hasMmppLight = false;
      this.hasSprintLight = false;
      this.otherLight = false;
      this.extraLight = false;
      this.reservedLight = false;
   }

   /**
    * Builds a preset with no entries.
    */
   TabataSettings() {
      this.setDefaults();
   }

   // classic Tabata: 20 s work, 10 s rest, 8 cycles
   TabataSettings(boolean withDefaultEntry) {
      this.setDefaults();
      this.workSeconds.addElement(new Integer(20));
      this.restSeconds.addElement(new Integer(10));
      this.workLabels.addElement((Object)null);
      this.restLabels.addElement((Object)null);
      this.cycles.addElement(new Integer(8));
      this.cycleLabels.addElement((Object)null);
   }

   /**
    * Does not run setDefaults. The sound-capability, sound-set, arrow and showBusy flags are not
    * copied and stay false.
    */
   TabataSettings(TabataSettings source) {
      this.copyFrom(source);
   }

   /**
    * Builds new Integer objects, so later edits to either Vector leave the other unchanged; any
    * non-Integer element throws ClassCastException.
    */
   private static Vector copyIntVector(Vector source) {
      Vector copy = new Vector();
      int i = 0;

      while(i < source.size()) {
         int value = ((Integer)source.elementAt(i)).intValue();
         copy.addElement(new Integer(value));
         ++i;
      }

      return copy;
   }

   /**
    * Copies each string and keeps null labels as null.
    */
   private static Vector copyStringVector(Vector source) {
      Vector copy = new Vector();
      int i = 0;

      while(i < source.size()) {
         String value;
         if((value = (String)source.elementAt(i)) == null) {
            copy.addElement((Object)null);
         } else {
            copy.addElement(new String(value));
         }

         ++i;
      }

      return copy;
   }

   /**
    * Strings are shared, but the lists are rebuilt; the source's lists must be non-null.
    */
   final void copyFrom(TabataSettings source) {
      this.presetName = source.presetName;
      this.prepareSeconds = source.prepareSeconds;
      this.prepareLabel = source.prepareLabel;
      this.workSeconds = copyIntVector(source.workSeconds);
      this.restSeconds = copyIntVector(source.restSeconds);
      this.workLabels = copyStringVector(source.workLabels);
      this.restLabels = copyStringVector(source.restLabels);
      this.cycles = copyIntVector(source.cycles);
      this.cycleLabels = copyStringVector(source.cycleLabels);
      this.standbyPrevention = source.standbyPrevention;
      this.volume = source.volume;
      this.vibrationOn = source.vibrationOn;
      this.lastRestOn = source.lastRestOn;
      this.startSound = source.startSound;
      this.startSoundRepeat = source.startSoundRepeat;
      this.restSound = source.restSound;
      this.restSoundRepeat = source.restSoundRepeat;
      this.endSound = source.endSound;
      this.endSoundRepeat = source.endSoundRepeat;
      this.lightMode = source.lightMode;
      this.blinkOn = source.blinkOn;
      this.backlightOn = source.backlightOn;
      this.workWarningSeconds = source.workWarningSeconds;
      this.restWarningSeconds = source.restWarningSeconds;
      this.workWarningSound = source.workWarningSound;
      this.restWarningSound = source.restWarningSound;
      this.reminderSeconds = source.reminderSeconds;
      this.copyLightFlags(source);
   }

   final void copyLightFlags(TabataSettings source) {
      this.hasDeviceControl = source.hasDeviceControl;
      this.hasLCDLight = source.hasLCDLight;
      this.hasFunLight = source.hasFunLight;
      this.hasLighting = source.hasLighting;
      this.hasSiemensLight = source.hasSiemensLight;
      this.hasMmppLight = source.hasMmppLight;
      this.hasSprintLight = source.hasSprintLight;
      this.otherLight = source.otherLight;
      this.spareLight = source.spareLight;
      this.extraLight = source.extraLight;
      this.reservedLight = source.reservedLight;
   }

   // pads the three lists with zero entries to the same length
   public final void padLists() {
      // count ends as the largest of the three sizes. Example: work 3, rest 2, cycles 1 gives one
      // 0 added to rest and two 0s added to cycles, each with a null label.
      int count = 0;
      if(this.workSeconds.size() > 0) {
         count = this.workSeconds.size();
      }

      if(this.restSeconds.size() > count) {
         count = this.restSeconds.size();
      }

      if(this.cycles.size() > count) {
         count = this.cycles.size();
      }

      while(this.workSeconds.size() != count) {
         this.workSeconds.addElement(new Integer(0));
         this.workLabels.addElement((Object)null);
      }

      while(this.restSeconds.size() != count) {
         this.restSeconds.addElement(new Integer(0));
         this.restLabels.addElement((Object)null);
      }

      while(this.cycles.size() != count) {
         this.cycles.addElement(new Integer(0));
         this.cycleLabels.addElement((Object)null);
      }
   }

   public final byte[][] serialize() {
      // Slots follow a fixed order: 0 prepare, 1 work, 2 rest, 3 volume, 4 standby, 5 cycles, 6
      // name, 7 to 19 the options, in the order written below.
      byte[][] records = new byte[20][];
      String labelPrefix = "";
      if(this.prepareLabel != null) {
         // A prepare label of Go with 10 seconds gives "Go"=10, with the quotes included in the
         // text.
         labelPrefix = new String(new StringBuffer("\"").append(this.prepareLabel).append("\"=").toString());
      }

      String prepareText = new StringBuffer(String.valueOf(labelPrefix)).append(this.prepareSeconds).toString();
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream data = new DataOutputStream(bytes);

      try {
         data.writeUTF(prepareText);
         records[0] = bytes.toByteArray();
      } catch (IOException e) {
         // If writeUTF fails, the record falls back to the platform default bytes without a length
         // prefix.
         records[0] = prepareText.getBytes();
      }

      String workText = "";

      // Entries are joined with ";", and each is optionally preceded by "label"=. Work [20, 30]
      // with labels [null, Sprint] gives 20;"Sprint"=30.
      for(int i = 0; i < this.workSeconds.size(); ++i) {
         if(i != 0) {
            workText = new StringBuffer(String.valueOf(workText)).append(";").toString();
         }

         String entryLabel;
         if((entryLabel = (String)this.workLabels.elementAt(i)) != null) {
            workText = new StringBuffer(String.valueOf(workText)).append("\"").append(entryLabel).append("\"=").toString();
         }

         workText = new StringBuffer(String.valueOf(workText)).append(this.workSeconds.elementAt(i).toString()).toString();
      }

      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         data.writeUTF(workText);
         records[1] = bytes.toByteArray();
      } catch (IOException e) {
         records[1] = workText.getBytes();
      }

      String restText = "";

      for(int i = 0; i < this.restSeconds.size(); ++i) {
         if(i != 0) {
            restText = new StringBuffer(String.valueOf(restText)).append(";").toString();
         }

         String entryLabel;
         if((entryLabel = (String)this.restLabels.elementAt(i)) != null) {
            restText = new StringBuffer(String.valueOf(restText)).append("\"").append(entryLabel).append("\"=").toString();
         }

         restText = new StringBuffer(String.valueOf(restText)).append(this.restSeconds.elementAt(i).toString()).toString();
      }

      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         data.writeUTF(restText);
         records[2] = bytes.toByteArray();
      } catch (IOException e) {
         records[2] = restText.getBytes();
      }

      // Numbers are written as decimal text with no length prefix, unlike the writeUTF records.
      records[3] = new StringBuffer().append(this.volume).toString().getBytes();
      records[4] = new StringBuffer().append(this.standbyPrevention).toString().getBytes();
      String cyclesText = "";

      for(int i = 0; i < this.cycles.size(); ++i) {
         if(i != 0) {
            cyclesText = new StringBuffer(String.valueOf(cyclesText)).append(";").toString();
         }

         String entryLabel;
         if((entryLabel = (String)this.cycleLabels.elementAt(i)) != null) {
            cyclesText = new StringBuffer(String.valueOf(cyclesText)).append("\"").append(entryLabel).append("\"=").toString();
         }

         cyclesText = new StringBuffer(String.valueOf(cyclesText)).append(this.cycles.elementAt(i).toString()).toString();
      }

      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         data.writeUTF(cyclesText);
         records[5] = bytes.toByteArray();
      } catch (IOException e) {
         records[5] = cyclesText.getBytes();
      }

      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         data.writeUTF(this.presetName);
         records[6] = bytes.toByteArray();
      } catch (IOException e) {
         records[6] = this.presetName.getBytes();
      }

      String soundText = !this.vibrationOn?"0":"1";
      records[7] = soundText.getBytes();
      String flashText = !this.lastRestOn?"0":"1";
      records[8] = flashText.getBytes();
      String startSoundText = this.startSound;
      // The repeat count is appended only above 1: Gong repeated 3 times gives "Gong,3", while 1
      // or 0 gives "Gong".
      if(this.startSoundRepeat > 1) {
         startSoundText = new StringBuffer(String.valueOf(startSoundText)).append(",").append(this.startSoundRepeat).toString();
      }

      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         data.writeUTF(startSoundText);
         records[9] = bytes.toByteArray();
      } catch (IOException e) {
         records[9] = startSoundText.getBytes();
      }

      records[10] = new StringBuffer().append(this.lightMode).toString().getBytes();
      String vibrateText = !this.blinkOn?"0":"1";
      records[11] = vibrateText.getBytes();
      String backlightText = !this.backlightOn?"0":"1";
      records[12] = backlightText.getBytes();
      records[13] = new StringBuffer().append(this.workWarningSeconds).toString().getBytes();
      records[14] = new StringBuffer().append(this.restWarningSeconds).toString().getBytes();
      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         // The warning sounds are written without a repeat suffix and must be non-null.
         data.writeUTF(this.workWarningSound);
         records[15] = bytes.toByteArray();
      } catch (IOException e) {
         records[15] = this.workWarningSound.getBytes();
      }

      records[16] = new StringBuffer().append(this.reminderSeconds).toString().getBytes();
      String restSoundText = this.restSound;
      if(this.restSoundRepeat > 1) {
         restSoundText = new StringBuffer(String.valueOf(restSoundText)).append(",").append(this.restSoundRepeat).toString();
      }

      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         data.writeUTF(restSoundText);
         records[17] = bytes.toByteArray();
      } catch (IOException e) {
         records[17] = restSoundText.getBytes();
      }

      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         data.writeUTF(this.restWarningSound);
         records[18] = bytes.toByteArray();
      } catch (IOException e) {
         records[18] = this.restWarningSound.getBytes();
      }

      String endSoundText = this.endSound;
      if(this.endSoundRepeat > 1) {
         endSoundText = new StringBuffer(String.valueOf(endSoundText)).append(",").append(this.endSoundRepeat).toString();
      }

      bytes = new ByteArrayOutputStream();
      data = new DataOutputStream(bytes);

      try {
         data.writeUTF(endSoundText);
         records[19] = bytes.toByteArray();
      } catch (IOException e) {
         records[19] = endSoundText.getBytes();
      }

      return records;
   }

   // 1: dimmable light, 2: on-only backlight, 0: none
   final int lightKind() {
      // DeviceControl and FunLight are checked first, so they win over the on-only APIs when
      // several flags are set.
      if(this.hasDeviceControl || this.hasFunLight) {
         return 1;
      } else {
         return this.hasLCDLight || this.hasLighting || this.hasSiemensLight || this.hasMmppLight || this.hasSprintLight?2:0;
      }
   }

   /**
    * Example for DeviceControl: level 10 becomes 100 percent on light 0. For FunLight the level is
    * scaled by 256/10, so level 5 gives 128 for each of red, green and blue after the byte cast.
    */
   public final void applyLight(int level) {
      switch(this.lightKind()) {
      case 1:
         try {
            if(this.hasDeviceControl) {
               int percent = level * 10;
               DeviceControl.setLights(0, percent);
               return;
            }

            if(this.hasFunLight) {
               int intensity = (level << 8) / 10;

               try {
                  FunLight.getRegion(1).setColor((byte)intensity, (byte)intensity, (byte)intensity);
                  return;
               } catch (Exception e) {
                  return;
               }
            }

            break;
         } catch (Exception e) {
            return;
         }
      case 2:
         // Only the first available API in this order is used, and it is only switched on: a level
         // of 0 makes no call. Exceptions are ignored.
         try {
            if(this.hasLCDLight && level > 0) {
               LCDLight.on(268435455);
               return;
            }

            if(this.hasLighting && level > 0) {
               Lighting.backlightOn();
               return;
            }

            if(this.hasSiemensLight && level > 0) {
               Light.setLightOn();
               return;
            }

            if(this.hasMmppLight && level > 0) {
               BackLight.on(268435455);
               return;
            }

            if(this.hasSprintLight && level > 0) {
               try {
                  com.sprintpcs.util.System.setSystemSetting("sprint.device.setting.backlight.display", "ON");
                  return;
               } catch (Exception e) {
                  return;
               }
            }

            break;
         } catch (Exception e) {
            return;
         }
      default:
         break;
      }
   }
}
