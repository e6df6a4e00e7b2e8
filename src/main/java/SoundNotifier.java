/*
 * Plays notification sounds for timer events such as work start, rest, warnings and end, chosen by
 * name from the owner's settings. Each play method stops what is sounding, loads the named sound,
 * sets how many times it should play and starts it. playerUpdate then replays on each end of media
 * until the count runs out, and finally closes the player. The player, soundName, repeatCount and
 * idle fields are shared between these steps. When settings.sprintMedia is set, loading and
 * playback go through SprintSound's static clip and the vendor player instead of a Player field.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

final public class SoundNotifier implements PlayerListener {
	 /**
	  * Settings are read from here on every call: sound names, mp3Sounds, midiSounds, sprintMedia
	  * and volume.
	  */
	 private MITT owner;
	 /**
	  * The single player currently owned. stopAll closes and replaces it, and playerUpdate ignores
	  * events from any other player.
	  */
	 private Player player;
     /**
      * Becomes false only after a player starts successfully. It turns true again on stopAll or
      * when the final repeat ends; playDingIfIdle checks it.
      */
     private boolean idle= true;
     /**
      * Plays remaining, counting the current one. With 3, the first end gives 3>1, so it drops to
      * 2 and replays; the second end drops it to 1 and replays; the third end closes the player.
      */
     int repeatCount = 0;
     /**
      * Kept by loadSound so playerUpdate can reload the same sound for each repeat.
      */
     private String soundName;
     
     
     SoundNotifier(MITT owner) {
    	 this.owner= owner;
     }

     /**
      * Returns true only if loading and starting both succeed. startPlayer is still called after a
      * failed load, so whatever loadSound left in place gets a chance to sound, but the caller is
      * told false.
      */
     final boolean playWorkSound(int count) {
    	 stopAll();
    	 this.player = null;
    	 boolean bok= loadSound(owner.settings.startSound);
    	 this.repeatCount = count;
    	 if (bok)
        	 return startPlayer();
    	 else {
        	 startPlayer();
    		 return false;
    	 }
    	 }

     final boolean playRestSound(int count) {
    	 stopAll();
    	 this.player = null;
    	 boolean bok= loadSound(owner.settings.restSound);
    	 this.repeatCount = count;
    	 if (bok)
        	 return startPlayer();
    	 else {
        	 startPlayer();
    		 return false;
    	 }
     }

     final boolean playWorkWarning(int count) {
    	 stopAll();
    	 this.player = null;
    	 boolean bok= loadSound(owner.settings.workWarningSound);
    	 // Fixed at 1, so the warning plays a single time.
    	 this.repeatCount = 1;
    	 if (bok)
        	 return startPlayer();
    	 else {
        	 startPlayer();
    		 return false;
    	 }
     }
     
     final boolean playRestWarning(int count) {
    	 stopAll();
    	 this.player = null;
    	 boolean bok= loadSound(owner.settings.restWarningSound);
    	 this.repeatCount = 1;
    	 if (bok)
        	 return startPlayer();
    	 else {
        	 startPlayer();
    		 return false;
    	 }
     }
     
     final boolean playEndSound(int count) {
    	 stopAll();
    	 this.player = null;
    	 boolean bok= loadSound(owner.settings.endSound);
    	 this.repeatCount = count;
    	 if (bok)
        	 return startPlayer();
    	 else {
        	 startPlayer();
    		 return false;
    	 }
     }

     /**
      * Returns false and leaves everything untouched while another sound is playing. The vol
      * passed here overrides the settings volume that loadSound applied.
      */
     final boolean playDingIfIdle(int vol) {
    	 if(!idle) return false;
    	 stopAll();
    	 this.player = null;
    	 boolean bok= loadSound("Ding");
    	 this.repeatCount = 1;
    	 if(player!=null) setVolume(player, vol);
    	 if (bok)
        	 return startPlayer();
    	 else {
        	 startPlayer();
    		 return false;
    	 }
     }

     /**
      * A vol of 0 means silence: it returns true without stopping the current sound. A vol of -1
      * becomes level 0 before loading.
      */
     final boolean playNamed(String name, int vol) {
    	 if(vol==0) return true;
    	 if (vol == -1) vol= 0;
    	 stopAll();
    	 boolean bok= loadSound(name);
    	 if(bok) {
    		 if(player!=null) setVolume(player, vol);
        	 return startPlayer();
    	 }
    	 else {
    		 return false;
    	 }
     }

     /**
      * Each step has its own try, so a failing stop still lets close and deallocate run. A null
      * player is ignored.
      */
     private static void stopAndClose(Player p) {
     	if (p != null) {
     		try {
     			p.stop();
     		} catch (Exception e) {
     		}
     		try {
     			p.close();
     		} catch (Exception e) {
     		}
     		try {
     			p.deallocate();
     		} catch (Exception e) {
     		}
     	}
     }
     
     /**
      * In the sprintMedia mode only the vendor player is stopped and the player field is left as
      * it is. In both modes idle becomes true.
      */
     private void stopAll() {
    	 if(owner.settings.sprintMedia) {
    		 com.sprintpcs.media.Player.stop();
    	 }
    	 else {
        	 stopAndClose( player );
        	 player = null;
    	 }
    	 idle= true;
     }

     /**
      * The identity check drops late events from players that were already replaced. For a repeat,
      * stopAll closes the finished player and loadSound builds a fresh one from soundName;
      * startPlayer then registers the listener on it.
      */
     public final void playerUpdate(Player p, String eventType, Object eventData) {
    	 if(p!=player) return;
    	 if (eventType == PlayerListener.END_OF_MEDIA) {
    	    if (repeatCount > 1) {
    	  	    repeatCount--;
    	  		stopAll();
    	  		loadSound(soundName);
    	  		startPlayer();
    	  	}
    	    else{
    	       idle= true;
    	   	   stopAndClose(player);
    	       player= null;
    	    }
    	 }
     }


     /**
      * In the sprintMedia mode the result comes from SprintSound.play and idle is not changed.
      */
     private boolean startPlayer() {
    	 if(owner.settings.sprintMedia) {
    		 return SprintSound.play();
    	 }
    	 if (player == null)
    		 return false;
    	 try {
    		 // The listener is added before start so that the END_OF_MEDIA event of this player
    		 // reaches playerUpdate.
    		 player.addPlayerListener(this);
    		 player.start();
    		 idle= false;
    		 return true;
    	 } catch (MediaException ex) {
    	 	ex.printStackTrace();
    	 }
    	 return false;
     }

     /**
      * Each name test is separate, and compareTo == 0 is plain equality. Unknown names match
      * nothing and fall through to a default sound.
      */
     private boolean loadSound(String name) {
    	 this.soundName= name;
    	 boolean loaded= false;
    	  	 
    	 if (owner.settings.sprintMedia) {
    		 boolean mp3Sounds= owner.settings.mp3Sounds;
    		 String soundnm= name ;
    		 boolean exists= false;

    		// SprintSound.clip is not reset first. For a name that matches nothing, the clip from
    		// an earlier call stays loaded and the result is false.
    		if (soundnm.compareTo("Buzz") == 0) 
    			if(mp3Sounds) {
      	    		SprintSound.clip= SprintSound.load("resource:buzz.qcp", "audio/vnd.qcelp");
   	    			if (SprintSound.clip!=null) exists=true;
		       	} else {
       	    		SprintSound.clip= SprintSound.load("resource:buzz.mid", "audio/midi");
       	    		if (SprintSound.clip!=null) exists=true;
		       	}
      		if (soundnm.compareTo("Click") == 0) 
 	    			if(mp3Sounds) {
       	    		SprintSound.clip= SprintSound.load("resource:clicker.qcp", "audio/vnd.qcelp");
    	    		if (SprintSound.clip!=null) exists=true;
 		       	} else {
        	    	SprintSound.clip= SprintSound.load("resource:clicker.mid", "audio/midi");
        	    	if (SprintSound.clip!=null) exists=true;
 		       	}
   		     if (soundnm.compareTo("Ding") == 0) 
  	    			if(mp3Sounds) {
	       	    		SprintSound.clip= SprintSound.load("resource:ding.qcp", "audio/vnd.qcelp");
	    	    		if (SprintSound.clip!=null) exists=true;
	 		       	} else {
	        	    	SprintSound.clip= SprintSound.load("resource:ding.mid", "audio/midi");
	        	    	if (SprintSound.clip!=null) exists=true;
	 		    	}
     		
			if (soundnm.compareTo("Beep") == 0) 
				if(mp3Sounds) {
  	    		SprintSound.clip= SprintSound.load("resource:beep.qcp", "audio/vnd.qcelp");
		    	if (SprintSound.clip!=null) exists=true;
		       	} else {
   	    		SprintSound.clip= SprintSound.load("resource:beep.mid", "audio/midi");
   	    		if (SprintSound.clip!=null) exists=true;
		       	}
		     if (soundnm.compareTo("Beep2") == 0) 
 	    			if(mp3Sounds) {
	       	    		SprintSound.clip= SprintSound.load("resource:beep2.qcp", "audio/vnd.qcelp");
	    	    		if (SprintSound.clip!=null) exists=true;
	 		       	} else {
	        	    	SprintSound.clip= SprintSound.load("resource:beep2.mid", "audio/midi");
	        	    	if (SprintSound.clip!=null) exists=true;
	 		    	}
			if (soundnm.compareTo("Beep3") == 0) 
				if(mp3Sounds) {
  	    		SprintSound.clip= SprintSound.load("resource:beep3.qcp", "audio/vnd.qcelp");
		    	if (SprintSound.clip!=null) exists=true;
		       	} else {
   	    		SprintSound.clip= SprintSound.load("resource:beep3.mid", "audio/midi");
   	    		if (SprintSound.clip!=null) exists=true;
		       	}
			if (soundnm.compareTo("Beep4") == 0) 
				if(mp3Sounds) {
  	    		SprintSound.clip= SprintSound.load("resource:beep4.qcp", "audio/vnd.qcelp");
		    	if (SprintSound.clip!=null) exists=true;
		       	} else {
   	    		SprintSound.clip= SprintSound.load("resource:beep4.mid", "audio/midi");
   	    		if (SprintSound.clip!=null) exists=true;
		       	}
	
			// The beep clip is loaded only when no clip exists. It counts as success only if the
			// name asked for was "Beep", so other unknown names return false even when this load
			// works.
			if (SprintSound.clip==null)
	    		SprintSound.clip= SprintSound.load("resource:beep.qcp", "audio/vnd.qcelp");
	    	if (SprintSound.clip!=null) {
	    		if(soundnm.compareTo("Beep") == 0)
	    			exists=true;
	    	}

			loaded= exists;
    		return loaded;
    	 }

    	 else {
    	 boolean mp3Sounds= owner.settings.mp3Sounds;
		 String soundnm= name;
		 boolean exists= false;
         // The old player has already been closed by stopAll. Clearing it here lets the fallback
         // below tell whether any name matched.
         player = null;
         
         if (soundnm.compareTo("Gong") == 0) 
 	    			if(mp3Sounds) {
 		       		player = createPlayer("/gong.mp3", "audio/mp3");
 	    			if (player!=null) exists=true;
 		       	} else {
 		       		player = createPlayer("/gong.mid", "audio/midi");
 	    			if (player!=null) exists=true;
 		       	}
             					
		       if (soundnm.compareTo("Gong3") == 0) 
		 			if(mp3Sounds) {
		  		       	player = createPlayer("/gong3.mp3", "audio/mp3");
		 	  			if (player!=null) exists=true;
		 		       	} else {
		 		       	player = createPlayer("/gong3.mid", "audio/midi");
		 		       	if (player!=null) exists=true;
		 		       	}

		       if (soundnm.compareTo("Gong17") == 0) 
		 			if(mp3Sounds) {
		  		       	player = createPlayer("/gong_finish.mp3", "audio/mp3");
		 	  			if (player!=null) exists=true;
		 		       	} else {
		 		       	player = createPlayer("/gong_finish.mid", "audio/midi");
		 		       	if (player!=null) exists=true;
		 		       	}
		       if (soundnm.compareTo("Chinese gong") == 0) 
		 			if(mp3Sounds) {
		  		       	player = createPlayer("/cgong.mp3", "audio/mp3");
		 	  			if (player!=null) exists=true;
		 		       	} else {
		 		       	player = createPlayer("/cgong.mid", "audio/midi");
		 		       	if (player!=null) exists=true;
		 		       	}
		       if (soundnm.compareTo("Tingsha") == 0)
		 			if(mp3Sounds) {
		  		       	player = createPlayer("/tingsha.mp3", "audio/mp3");
		 	  			if (player!=null) exists=true;
		 		       	} else {
		 		       	player = createPlayer("/tingsha.mid", "audio/midi");
		 		       	if (player!=null) exists=true;
		 		    	}
		     if (soundnm.compareTo("Buzz") == 0)
		 			if(mp3Sounds) {
		  		       	player = createPlayer("/buzz.mp3", "audio/mp3");
		 	  			if (player!=null) exists=true;
		 		       	} else {
		 		       	player = createPlayer("/buzz.mid", "audio/midi");
		 		       	if (player!=null) exists=true;
		 		       	}
		     if (soundnm.compareTo("Click") == 0)
		 			if(mp3Sounds) {
		  		       	player = createPlayer("/clicker.mp3", "audio/mp3");
		 	  			if (player!=null) exists=true;
		 		       	} else {
		 		       	player = createPlayer("/clicker.mid", "audio/midi");
		 		       	if (player!=null) exists=true;
		 		       	}      
		     if (soundnm.compareTo("Ding") == 0)
		 			if(mp3Sounds) {
		  		       	player = createPlayer("/ding.mp3", "audio/mp3");
		 	  			if (player!=null) exists=true;
		 		       	} else {
		 		       	player = createPlayer("/ding.mid", "audio/midi");
		 		       	if (player!=null) exists=true;
		 		       	} 		     
		     if (soundnm.compareTo("Beep") == 0)
		  			if(mp3Sounds) {
			       		player = createPlayer("/beep.mp3", "audio/mp3");
		  	  			if (player!=null) exists=true;
		  		    	} else {
		  		    	player = createPlayer("/beep.mid", "audio/midi");
		  		    	if (player!=null) exists=true;
		  		    	}     
		     if (soundnm.compareTo("Beep2") == 0)
		   			if(mp3Sounds) {
		 		       	player = createPlayer("/beep2.mp3", "audio/mp3");
		  	  			if (player!=null) exists=true;
		  		    	} else {
		  		    	player = createPlayer("/beep2.mid", "audio/midi");
		  		    	if (player!=null) exists=true;
		  		    	}
		     if (soundnm.compareTo("Beep3") == 0)
			  			if(mp3Sounds) {
			       		player = createPlayer("/beep3.mp3", "audio/mp3");
			  	  			if (player!=null) exists=true;
			  		    	} else {
			  		    	player = createPlayer("/beep3.mid", "audio/midi");
			  		    	if (player!=null) exists=true;
			  		    	}
		     if (soundnm.compareTo("Beep4") == 0)
			  			if(mp3Sounds) {
			       		player = createPlayer("/beep4.mp3", "audio/mp3");
			  	  			if (player!=null) exists=true;
			  		    	} else {
			  		    	player = createPlayer("/beep4.mid", "audio/midi");
			  		    	if (player!=null) exists=true;
			  		    	}
		     // The last three names have only mp3 files. With mp3Sounds off they load nothing and
		     // end up on the buzz fallback.
		     if (soundnm.compareTo("Tingsha2") == 0)
		  			if(mp3Sounds) {
		    		       	player = createPlayer("/tinsha.mp3", "audio/mp3");
		   	  			if (player!=null) exists=true;
		   		    }
		     if (soundnm.compareTo("Bowl struck") == 0)
		  			if(mp3Sounds) {
		    		      	player = createPlayer("/bowl_struck.mp3", "audio/mp3");
		   	  			if (player!=null) exists=true;
		   		    }
		     if (soundnm.compareTo("Tibetian bell") == 0)
		  			if(mp3Sounds) {
		    		       	player = createPlayer("/tibetan_bell.mp3", "audio/mp3");
		   	  			if (player!=null) exists=true;
		   		    }
			// Unlike the sprintMedia branch, any player made here counts as success. Example:
			// "Tingsha2" with mp3Sounds off and midiSounds on matches nothing, loads buzz.mid and
			// returns true. createPlayer still returns null if MIDI is off, and then the result is
			// false.
			if (player==null)
	    		player = createPlayer("/buzz.mid", "audio/midi");
	    	if (player!=null) {
	    		exists=true;
	    	}

		    if (player!=null) setVolume(player, owner.settings.volume); 

		    loaded= exists;
    	    return loaded;
    	 }
     }

     /**
      * vol is on a 0 to 10 scale, scaled by 10 onto the VolumeControl range of 0 to 100; for
      * example 7 gives level 70. A player without a volume control keeps its own level.
      */
     private static void setVolume(Player player, int vol) {
         if (player == null)
           return;
     
         // MicroEmulator's players answer getControls() with null, and getControl by name
         VolumeControl con = (VolumeControl)((Controllable)player).getControl("VolumeControl");
     
         if (con == null)
           return;
     
         con.setLevel(vol * 10);
       }

     /**
      * Returns null when the resource is missing or its format is switched off in settings.
      * realize and prefetch run here so that start has less work left to do.
      */
     private Player createPlayer(String fname, String type) {
    	if (!owner.settings.mp3Sounds  && type.equals("audio/mp3"))
    		return null;
    	 if (!owner.settings.midiSounds && type.equals("audio/midi"))
       		return null;
		Player player= null;
 		InputStream is= null;
  	    is = this.getClass().getResourceAsStream(fname);
	    if (is!=null) {
          try {
				player = Manager.createPlayer(is, type);
				if (player != null) {
				    player.realize();
				    player.prefetch();
				}
           } catch (IOException e) {
                 e.printStackTrace();
                 player= null;
           } catch (MediaException e) {
                 e.printStackTrace();
                 player= null;
           } catch (Exception e) {
                 e.printStackTrace();
                 player= null;
               }
           // The stream is closed only when no player was made. A player that was created keeps
           // reading from it.
           if (player == null) {
                 try { is.close(); } catch (IOException e) {}
           }
           return player;
	    }
	    else
	    	return null;
     } 

}
