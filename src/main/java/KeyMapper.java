/*
 * Translates raw device key codes into a fixed set of internal codes that do not depend on the
 * handset. The single shared instance is built on first request. It first guesses the handset
 * family from the microedition.platform property, then from which vendor classes can be loaded,
 * and then from the names the canvas gives certain key codes. That guess decides how each special
 * key code is found: some families get fixed codes, others a search of key names. mapKeyCode later
 * compares incoming codes with these stored codes, after the digit keys and before the canvas game
 * actions.
 */
import javax.microedition.lcdui.Canvas;

public final class KeyMapper {
    /**
     * Used for every getKeyName and getGameAction lookup, both during detection and in mapKeyCode.
     */
    final private Canvas canvas;
    /**
     * Holds one of "nokia", "SE", "motorola", "samsung", "siemens", "LG" or "NA". "NA" means no
     * probe matched, and it makes the soft-key finders scan key names.
     */
    final private String platform;

    /**
     * Raw codes found once at construction. The finders use 0 when no key was found, so a field
     * holding 0 matches only a raw code of 0.
     */
    final private int leftSoftKeyCode;
    final private int rightSoftKeyCode;
    final private int auxKeyCode;
    final private int clearKeyCode;
    final private int auxKeyCode2;

    /**
     * Shared mapper, created lazily by getInstance.
     */
    private static KeyMapper instance = null;

    private KeyMapper(Canvas canvas) {
        this.canvas = canvas;

        // Order matters here. canvas must be stored before detectPlatform, which may query key
        // names, and platform must be set before the finders, which all branch on it.
        this.platform = detectPlatform();

        this.leftSoftKeyCode = findLeftSoftKey();
        this.rightSoftKeyCode = findRightSoftKey();
        this.auxKeyCode = findKeyAux();
        this.clearKeyCode = findClearKey();
        this.auxKeyCode2 = findKeyAux2();
    }

    /**
     * Returns a family tag after a fixed series of probes, where the first probe that succeeds
     * decides the result.
     */
    public final String detectPlatform() {
        // A missing property makes indexOf fail on null, and the empty catch absorbs that so the
        // class probes still run. A property naming none of the three vendors also falls through
        // to them.
        try {
            String platformStr = System.getProperty("microedition.platform");

            if (platformStr.indexOf("Nokia") != -1) {
                return "nokia";
            } else if (platformStr.indexOf("SonyEricsson") != -1) {
                return "SE";
            } else if (platformStr.indexOf("Motorola") != -1) {
                return "motorola";
            }
        } catch (Throwable e) {
        }

        try {
            // Class.forName throws when the class is absent on the device, and each catch moves on
            // to the next probe. A probe returns only where that vendor class can be loaded.
            Class.forName("com.samsung.util.Vibration");

            return "samsung";
        } catch (Throwable e) {
            try {
                Class.forName("com.motorola.multimedia.Vibrator");

                return "motorola";
            } catch (Throwable e2) {
                try {
                    Class.forName("com.motorola.graphics.j3d.Effect3D");

                    return "motorola";
                } catch (Throwable e3) {
                    try {
                        Class.forName("com.motorola.multimedia.Lighting");

                        return "motorola";
                    } catch (Throwable e4) {
                        try {
                            Class.forName("com.motorola.multimedia.FunLight");

                            return "motorola";
                        } catch (Throwable e5) {
                            try {
                                // The probe for 21 runs only if the probe for -21 threw, and the
                                // probe for -20 only if that one also threw. A name without SOFT
                                // returns nothing and skips the remaining key probes.
                                if (this.canvas.getKeyName(-21).toUpperCase().indexOf("SOFT") > -1) {
                                    return "motorola";
                                }
                            } catch (Throwable e6) {
                                try {
                                    if (this.canvas.getKeyName(21).toUpperCase().indexOf("SOFT") > -1) {
                                        return "motorola";
                                    }
                                } catch (Throwable e7) {
                                    try {
                                        if (this.canvas.getKeyName(-20).toUpperCase().indexOf("SOFT") > -1) {
                                            return "motorola";
                                        }
                                    } catch (Throwable e8) {
                                    }
                                }
                            }

                            // Reached whenever the key-name probes did not return, so the Siemens
                            // and LG class checks follow.
                            try {
                                Class.forName("com.siemens.mp.io.File");

                                return "siemens";
                            } catch (Throwable e6) {
                                try {
                                    Class.forName("mmpp.media.MediaPlayer");

                                    return "LG";
                                } catch (Throwable e7) {
                                    try {
                                        Class.forName("mmpp.phone.Phone");

                                        return "LG";
                                    } catch (Throwable e8) {
                                        try {
                                            Class.forName("mmpp.lang.MathFP");

                                            return "LG";
                                        } catch (Throwable e9) {
                                            try {
                                                Class.forName("mmpp.media.BackLight");

                                                return "LG";
                                            } catch (Throwable e10) {
                                            }
                                        }
                                    }
                                }
                            }
                            // No probe matched.
                            return "NA";
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the raw left soft key code for the detected family. It falls back to -6 when nothing
     * matches or any call throws.
     */
    private int findLeftSoftKey() {
        try {
            int keyCode = 0;

            if (platform.equals("motorola")) {
                // Names start empty, so a code the canvas rejects simply fails every test below.
                String name0 = "";
                String name1 = "";
                String name2 = "";

                try {
                    name0 = canvas.getKeyName(-21).toUpperCase();
                } catch (Exception e) {
                }
                try {
                    name1 = canvas.getKeyName(21).toUpperCase();
                } catch (Exception e) {
                }
                try {
                    name2 = canvas.getKeyName(-20).toUpperCase();
                } catch (Exception e) {
                }

                // A name with SOFT and the digit 1 is preferred over one with SOFT and LEFT,
                // across all three codes. Example: if -21 reads "SOFT LEFT" and 21 reads "SOFT1",
                // the result is 21.
                if (name0.indexOf("SOFT") >= 0 && name0.indexOf("1") >= 0) {
                    return -21;
                }

                if (name1.indexOf("SOFT") >= 0 && name1.indexOf("1") >= 0) {
                    return 21;
                }

                if (name2.indexOf("SOFT") >= 0 && name2.indexOf("1") >= 0) {
                    return -20;
                }

                if (name0.indexOf("SOFT") >= 0 && name0.indexOf("LEFT") >= 0) {
                    return -21;
                }

                if (name1.indexOf("SOFT") >= 0 && name1.indexOf("LEFT") >= 0) {
                    return 21;
                }

                if (name2.indexOf("SOFT") >= 0 && name2.indexOf("LEFT") >= 0) {
                    return -20;
                }
            } else if (platform.equals("nokia")) {
                return -6;
            } else if (platform.equals("samsung")) {
                return -6;
            } else if (platform.equals("siemens")) {
                // Only code -1 is checked. A name without SOFT together with 1 or LEFT falls to
                // the -6 default.
                String name0 = this.canvas.getKeyName(-1).toUpperCase();

                if (name0.indexOf("SOFT") >= 0) {
                    if (name0.indexOf("1") >= 0) {
                        return -1;
                    } else if (name0.indexOf("LEFT") >= 0) {
                        return -1;
                    }
                }
            } else if (platform.equals("SE")) {
                return -6;
            } else if (platform.equals("NA")) {
                // Scans codes -125 to 125 and returns the first whose name has SOFT together with
                // 1 or LEFT. A getKeyName call that throws ends the whole scan, and the catch
                // returns -6.
                for (int i = -125; i <= 125; i++) {
                    // Skips code 0 by stepping straight to 1.
                    if (i == 0) {
                        i++;
                    }

                    String name0 = this.canvas.getKeyName(i).toUpperCase();

                    if (name0.indexOf("SOFT") >= 0) {
                        if (name0.indexOf("1") >= 0) {
                            return i;
                        } else if (name0.indexOf("LEFT") >= 0) {
                            return i;
                        }
                    }
                }
            }

            if (keyCode != 0) {
                return keyCode;
            }

            return -6;
        } catch (Throwable e) {
            return -6;
        }
    }

    /**
     * Finds the raw right soft key code. Unlike the left finder, a failed search gives 0, while an
     * exception gives -7.
     */
    private int findRightSoftKey() {
        try {
            if (platform.equals("motorola")) {
                int keyCode = 0;

                String name0 = "";
                String name1 = "";
                String name2 = "";

                try {
                    name0 = canvas.getKeyName(21).toUpperCase();
                } catch (Exception e) {
                }

                try {
                    name1 = canvas.getKeyName(-22).toUpperCase();
                } catch (Exception e) {
                }

                try {
                    name2 = canvas.getKeyName(22).toUpperCase();
                } catch (Exception e) {
                }

                // The checks for the digit 2 all run before the checks for RIGHT, and each match
                // returns a fixed code. If none matches, 0 is returned.
                if (name1.indexOf("SOFT") >= 0 && name1.indexOf("2") >= 0) {
                    return -22;
                }

                if (name0.indexOf("SOFT") >= 0 && name0.indexOf("2") >= 0) {
                    return -22;
                }

                if (name2.indexOf("SOFT") >= 0 && name2.indexOf("2") >= 0) {
                    return 22;
                }

                if (name1.indexOf("SOFT") >= 0 && name1.indexOf("RIGHT") >= 0) {
                    return -21;
                }

                if (name0.indexOf("SOFT") >= 0 && name0.indexOf("RIGHT") >= 0) {
                    return 22;
                }

                if (name2.indexOf("SOFT") >= 0 && name2.indexOf("RIGHT") >= 0) {
                    return -22;
                }

                return keyCode;
            } else if (platform.equals("nokia")) {
                return -7;
            } else if (platform.equals("samsung")) {
                return -7;
            } else if (platform.equals("siemens")) {
                // Only code -4 is checked, and a name with SOFT and either 4 or RIGHT is accepted.
                String name0 = this.canvas.getKeyName(-4).toUpperCase();

                if (name0.indexOf("SOFT") >= 0) {
                    if (name0.indexOf("4") >= 0) {
                        return -4;
                    } else if (name0.indexOf("RIGHT") >= 0) {
                        return -4;
                    }
                }

                return 0;
            } else if (platform.equals("SE")) {
                return -7;
            } else if (platform.equals("NA")) {
                // Same scan as the left finder, but a name with SOFT and 2, 4 or RIGHT is
                // accepted. No match leaves 0.
                for (int i = -125; i <= 125; i++) {
                    if (i == 0) {
                        i++;
                    }

                    String name0 = canvas.getKeyName(i).toUpperCase();

                    if (name0.indexOf("SOFT") >= 0) {
                        if (name0.indexOf("2") >= 0) {
                            return i;
                        } else if (name0.indexOf("4") >= 0) {
                            return i;
                        } else if (name0.indexOf("RIGHT") >= 0) {
                            return i;
                        }
                    }
                }

                int keyCode = 0;

                return keyCode;
            }

            // A family with no branch here, LG, gets 0.
            return 0;
        } catch (Throwable e) {
            return -7;
        }
    }

    /**
     * Finds an extra soft key. Motorola gets -23 and nokia -5, each only when the canvas names
     * that code with SOFT. SE always gets -10, and everything else gets 0, including on exception.
     */
    private int findKeyAux() {
        try {
            if (platform.equals("motorola")) {
                String name = canvas.getKeyName(-23).toUpperCase();

                if (name.indexOf("SOFT") >= 0) {
                    return -23;
                }
            } else if (platform.equals("nokia")) {
                String name = canvas.getKeyName(-5).toUpperCase();

                if (name.indexOf("SOFT") >= 0) {
                    return -5;
                }
            } else if (platform.equals("samsung")) {
            } else if (platform.equals("siemens")) {
            } else if (platform.equals("SE")) {
                return -10;
            }

            return 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Clear key: nokia and SE get -8 whatever the name says, and samsung gets -8 only when code -8
     * is named with CLEAR. Others get 0. Any exception, such as toUpperCase on a null name, yields
     * -8.
     */
    private int findClearKey() {
        try {
            if (platform.equals("motorola")) {
                return 0;
            } else if (platform.equals("nokia")) {
                String name = canvas.getKeyName(-8).toUpperCase();

                if (name.indexOf("CLEAR") >= 0) {
                    return -8;
                }

                return -8;
            } else if (platform.equals("samsung")) {
                String name = canvas.getKeyName(-8).toUpperCase();

                if (name.indexOf("CLEAR") >= 0) {
                    return -8;
                }

                return 0;
            } else if (platform.equals("siemens")) {
            } else if (platform.equals("SE")) {
                String name = canvas.getKeyName(-8).toUpperCase();

                if (name.indexOf("CLEAR") >= 0) {
                    return -8;
                } else if (name.indexOf("C") >= 0) {
                    return -8;
                } else {
                    return -8;
                }
            }

            return 0;
        } catch (Throwable e) {
            return -8;
        }
    }

    /**
     * Only SE has a second extra key, -11; every other family gets 0.
     */
    private int findKeyAux2() {
        try {
            if (platform.equals("motorola")) {
            } else if (platform.equals("nokia")) {
            } else if (platform.equals("samsung")) {
            } else if (platform.equals("siemens")) {
            } else if (platform.equals("SE")) {
                return -11;
            }

            return 0;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Maps a raw code to an internal code. Digits become 200 to 209, pound 211 and star 212. The
     * stored special keys become -201 to -205, and code -50 becomes -207. Game directions become
     * 221 to 224, fire becomes 225, and anything else 254.
     */
    public final int mapKeyCode(int keyCode) {
        // Digit, star and pound keys are tested first, so they win even if a stored special code
        // equals one of them.
        switch (keyCode) {
            case Canvas.KEY_POUND: {
                return 211;
            }
            case Canvas.KEY_STAR: {
                return 212;
            }
            case Canvas.KEY_NUM0: {
                return 200;
            }
            case Canvas.KEY_NUM1: {
                return 201;
            }
            case Canvas.KEY_NUM2: {
                return 202;
            }
            case Canvas.KEY_NUM3: {
                return 203;
            }
            case Canvas.KEY_NUM4: {
                return 204;
            }
            case Canvas.KEY_NUM5: {
                return 205;
            }
            case Canvas.KEY_NUM6: {
                return 206;
            }
            case Canvas.KEY_NUM7: {
                return 207;
            }
            case Canvas.KEY_NUM8: {
                return 208;
            }
            case Canvas.KEY_NUM9: {
                return 209;
            }
        }

        // Special keys are compared in the order left, right, clear, second aux, aux, so when two
        // stored codes are equal the earlier one wins. Example: on nokia a raw -6 gives -201 and a
        // raw -7 gives -202.
        if (keyCode == leftSoftKeyCode) {
            return -201;
        }

        if (keyCode == rightSoftKeyCode) {
            return -202;
        }

        if (keyCode == clearKeyCode) {
            return -204;
        }

        if (keyCode == auxKeyCode2) {
            return -205;
        }

        if (keyCode == auxKeyCode) {
            return -203;
        }

        if (keyCode == -50) {
            return -207;
        }

        // Only codes not claimed above reach getGameAction. An invalid code makes it throw
        // IllegalArgumentException, which maps to 254 like an unmapped action.
        try {
            int key = this.canvas.getGameAction(keyCode);

            if (key == Canvas.UP) {
                return 221;
            } else if (key == Canvas.DOWN) {
                return 222;
            } else if (key == Canvas.LEFT) {
                return 223;
            } else if (key == Canvas.RIGHT) {
                return 224;
            } else if (key == Canvas.FIRE) {
                return 225;
            } else {
                return 254;
            }
        } catch (IllegalArgumentException e) {
            return 254;
        }
    }

    /**
     * Creates the shared mapper on the first call. The canvas passed on any later call is ignored,
     * so all lookups keep using the first one.
     */
    public static KeyMapper getInstance(Canvas canvas) {
        if (instance == null) {
            instance = new KeyMapper(canvas);
        }

        return instance;
    }

}
