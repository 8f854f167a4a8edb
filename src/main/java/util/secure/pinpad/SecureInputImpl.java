/*
 * A singleton pin pad builder: getInstance creates the one instance only after the data store
 * reports activation at Level.SPP, and the constructor loads the shared settings and applies a
 * default layout. The setters check their arguments and write into those settings. buildPinpad
 * stores the finish listener, sets the character set, scrambling, seed and sizing, resets both
 * entry lists and returns a PasswordDialogFragment that reports key presses back through
 * recordKey. The required call order is getInstance, then any setters, then buildPinpad, then the
 * dialog's recordKey calls, ending with the finish code that hands credentials to the listener.
 */
package util.secure.pinpad;

import android.os.Debug;
import android.support.v4.app.DialogFragment;

import com.welrotec.idp.mobile.core.ActivationException;
import com.welrotec.idp.mobile.ui.secureinput.SecureInputBuilder;
import com.welrotec.idp.mobile.ui.secureinput.SecureInputException;
import com.welrotec.idp.mobile.ui.secureinput.SecurePinpadListener;

import java.util.ArrayList;
import java.util.List;

import util.secure.sdk.config.GameConfig;
import util.secure.sdk.theme.DisplayTheme;
import util.secure.sdk.listener.ActionListener;
import util.pin.level.Level;
import util.crypto2.HexUtils;
import util.dialog.PasswordDialogFragment;
import util.idp.core.MobileIdpCore;
import util.runtime.RuntimeFailure;
import util.pin.PinCredential;
import util.random.SecureRandomSource;
import util.checks.SecureString2;

public class SecureInputImpl implements SecureInputBuilder, Cloneable, ActionListener {
    
	/**
	 * Replaced on every buildPinpad call; only the most recent dialog is held.
	 */
	private DialogFragment pinpadDialog;
	
	/**
	 * Created lazily inside the synchronized getInstance, so two threads cannot both construct it.
	 */
	private static SecureInputImpl instance = null;
	
	/**
	 * Set by buildPinpad, so recordKey's finish case depends on buildPinpad having run first.
	 */
	private SecurePinpadListener pinpadListener;
	
	/**
	 * Key codes of the first and confirmation entries. buildPinpad recreates them, and wipe sets a
	 * non-empty one to null, so another buildPinpad is needed before more keys are recorded.
	 */
	private List<Integer> firstEntry;
	private List<Integer> confirmEntry;
	/**
	 * Custom character set from setCharacterArray; while null, buildPinpad falls back to the same
	 * default set that applyDefaults uses.
	 */
	private String characterArray;
	private GameConfig settings;
	private DisplayTheme theme;
	/**
	 * Passed to SecureString2 in createEntry; setEncoding can replace it.
	 */
	private String encoding = decryptString('\uadd1', 5, 0).intern();
	
	
	private SecureInputImpl(){
		
		settings = GameConfig.getInstance();
		theme = DisplayTheme.getInstance();
		// Defaults go in at construction, so the instance already has a complete layout before any
		// setter runs.
		applyDefaults();
	}
			
	public static  synchronized SecureInputImpl getInstance() {
		
		if (instance == null) {
            // The activation check runs only on first creation; later calls return the existing
            // instance without checking again.
            if (!MobileIdpCore.getDataStore().isActivated(Level.SPP)) {
                throw new ActivationException(decryptString('\u5cb6', 59, 5).intern());
            }
            
            instance = new SecureInputImpl();
        }
        return instance;
	}
	
	@Override
	public DialogFragment buildPinpad(boolean scramble,
			boolean doublePasswordEntryMode, boolean dynamicOrientationSupport,
			SecurePinpadListener finishListener) {
		
		// The listener is checked before any settings change, so a rejected call leaves the
		// configuration untouched.
		if (finishListener != null) {
			pinpadListener = finishListener;
		} else {
			throw new NullPointerException(decryptString('\ufe07', 23, 120).intern());
		}
		
		// The character set is reloaded on every build because wipe clears the settings' character
		// list after each finish.
		if (characterArray != null) {
			settings.setCharacters(HexUtils.toCharacterList(characterArray));
		} else {
			settings.setCharacters(HexUtils.toCharacterList(decryptString('\0', 10, 64).intern()));
		}
		
        settings.setRandomize(scramble);
        settings.setDoubleEntry(doublePasswordEntryMode);
        SecureRandomSource rng = new SecureRandomSource();
        // A fresh seed per build gives each dialog its own scrambled layout when scrambling is on.
        settings.setRandomSeed(rng.nextLong());
        settings.setRelativeSize(dynamicOrientationSupport);
        
        // New lists per build keep keys from an earlier dialog out of the new one.
        firstEntry = new ArrayList<Integer>();
        confirmEntry = new ArrayList<Integer>();
        
        // Passing this as the ActionListener is what routes the dialog's key events into
        // recordKey.
        pinpadDialog = new PasswordDialogFragment(this);
        
        return pinpadDialog;
	}
	
	@Override
	public void recordKey(int keyCode, int whichEntry) {
		
		// Checked on every key, so input stops as soon as a debugger attaches mid-entry.
		if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(decryptString('\0', 17, 196).intern());
        }
		
		// -10 finishes, -20 deletes, and any other code is stored as a key; whichEntry 0 selects
		// the first entry and every other value selects the confirmation entry.
		switch (keyCode) {
		// finish: hand over one or both entries
		case -10: PinCredential firstPINCredential = createEntry(HexUtils.toByteArray(firstEntry));
				try {
					if(settings.isDoubleEntry()){
						// Both credentials are created before wipe, because wipe clears the
						// character list and entry lists that createEntry and toByteArray read.
						PinCredential secondPINCredential = createEntry(HexUtils.toByteArray(confirmEntry));
						wipe();
						pinpadListener.onFinish(firstPINCredential, secondPINCredential);
					} else {
						wipe();
						pinpadListener.onFinish(firstPINCredential, null);
					}
				} catch (Exception e) {
					// Wraps the cause of e rather than e itself, keeping e's message.
					throw new SecureInputException(e.getCause(), e.getMessage());
				}
				break;
		// delete the last key of the entry
		case -20:
			switch (whichEntry) {
			// Removes the last key; on an empty list the index is -1 and ArrayList throws
			// IndexOutOfBoundsException, so the dialog must not send a delete for an empty entry.
			case 0: firstEntry.remove(firstEntry.size() - 1);
					break;
			default: confirmEntry.remove(confirmEntry.size() - 1);
					break;
			}
			break;
		default: switch (whichEntry) {
			case 0: firstEntry.add(keyCode);
			 		break;
			default: confirmEntry.add(keyCode);
		   	 		break;
			}
			break;
			}
		}
	
	/**
	 * Copies the configured characters into a char array, checks the byte count against the length
	 * limits, then wraps bytes, characters and encoding in a SecureString2 inside a PinCredential
	 * with its own random source. With the defaults of 4 to 8, three bytes or nine bytes are
	 * rejected and four through eight pass.
	 */
	PinCredential createEntry(byte[] passwordBytes) {
		
		List<Character> spinCharacters = settings.getCharacters();
		char passwordChars[] = new char[spinCharacters.size()];
		// A null input is rejected before an empty character set, so with both conditions true the
		// null message is the one thrown.
		if (passwordBytes == null) {
			throw new SecureInputException(decryptString('\0', 11, 213).intern());
		} else if (spinCharacters.size() <= 0) {
			throw new SecureInputException(decryptString('i', 32, 224).intern());
		} else {
			for (int i = 0; i < spinCharacters.size(); i++) {
				passwordChars[i] = spinCharacters.get(i).charValue();
			}
		}
		// Both limits are inclusive; the minimum and maximum cases throw the same message.
		if (passwordBytes.length < settings.getMinimumInputLength()){
			throw new SecureInputException(decryptString('\0', 18, 256).intern());
		} else if (passwordBytes.length > settings.getMaximumInputLength()) {
			throw new SecureInputException(decryptString('\0', 18, 256).intern());
		}
		SecureString2 password = new SecureString2(passwordBytes, passwordChars, false, encoding);
		PinCredential pinCredential = new PinCredential(password, new SecureRandomSource());
		return pinCredential;
		
		
	}
	
	/**
	 * Public, so it can also be called to restore the defaults over earlier setter calls. Colours
	 * are ARGB with full alpha, and the grid is 4 by 4 with entries of 4 to 8 keys.
	 */
	public void applyDefaults() {
	//button layout
		settings.setCharacters(HexUtils.toCharacterList(decryptString('\0', 10, 64).intern()));
		settings.setButtonSpacing(3);
	//screen
		settings.setScreenBackgroundColor(0xFF000000);  // 0x000000 (black)
	//buttons
		settings.setButtonCharacterColorNormal(0xFF000000);  // 0x000000 (black)
		settings.setButtonCharacterColorSelected(0xFFFFFFFF);  // 0xffffff (white)
		settings.setButtonCharacterColorDisabled(0xFFCCCCCC); // 0xcccccc (grey)
		settings.setButtonGradientNormalStart(0xFFD6D6D9); // 0xd6d6d9 (lightgrey)
		settings.setButtonGradientNormalEnd(0xFFD6D6D9); // 0xd6d6d9 (lightgrey)
		settings.setButtonGradientSelectedStart(0xFFD6D6D9); // 0xd6d6d9 (lightgrey)
		settings.setButtonGradientSelectedEnd(0xFFF88F12); // 0xf88f12 (orange)
		settings.setButtonGradientDisabledStart(0xFF444444); // 0x444444 (darkgrey)
		settings.setButtonGradientDisabledEnd(0xFF444444); // 0x444444 (darkgrey)
	//text label
		settings.setVisibleButtonPress(true);
		settings.setLabelTextColor(0xFFFFFFFF); // 0xffffff (white)
		settings.setTextLabel(decryptString('\ud825', 24, 74).intern());
		settings.setSecondTextLabel(decryptString('\u22e4', 22, 98).intern());
	//text fields
		settings.setNumberOfRows(4);
		settings.setNumberOfColumns(4);
		settings.setMaximumInputLength(8);
		settings.setMinimumInputLength(4);
		settings.setAutomaticEnabledOk(true);
		settings.setAutomaticOk(false);
		settings.setTextBorderFocusColor(0xFF0066CC); // 0x0066cc (blue)
		settings.setTextBorderUnfocusColor(0xFFA9A9A9); // 0xa9a9a9 (grey)
	}
	
	
	@Override
	public void setAutomaticEnabledOk(boolean enabled) {
		settings.setAutomaticEnabledOk(enabled);
	}

	@Override
	public void setAutomaticOk(boolean state) {
		settings.setAutomaticOk(state);
	}

	@Override
	public void setButtonCharacterColorDisabled(int color) {
		settings.setButtonCharacterColorDisabled(color);
	}

	@Override
	public void setButtonCharacterColorNormal(int color) {
		settings.setButtonCharacterColorNormal(color);
	}

	@Override
	public void setButtonCharacterColorSelected(int color) {
		settings.setButtonCharacterColorSelected(color);
	}

	@Override
	public void setButtonGradientDisabledEnd(int color) {
		settings.setButtonGradientDisabledEnd(color);
	}

	@Override
	public void setButtonGradientDisabledStart(int color) {
		settings.setButtonGradientDisabledStart(color);
	}

	@Override
	public void setButtonGradientNormalEnd(int color) {
		settings.setButtonGradientNormalEnd(color);

	}

	@Override
	public void setButtonGradientNormalStart(int color) {
		settings.setButtonGradientNormalStart(color);
	}

	@Override
	public void setButtonGradientSelectedEnd(int color) {
		settings.setButtonGradientSelectedEnd(color);
	}

	@Override
	public void setButtonGradientSelectedStart(int color) {
		settings.setButtonGradientSelectedStart(color);
	}

	@Override
	public void setButtonSpacing(int spacing) {
		// Accepts spacing 1 to 10 inclusive.
		if (spacing <= 0 || spacing > 10)
			 throw new IllegalArgumentException();
		 else 
			 settings.setButtonSpacing(spacing);
	}

	@Override
	public void setCharacterArray(String characterArray) {
		
		// Stored here rather than in settings; it takes effect at the next buildPinpad.
		if (HexUtils.isAlphanumericString(characterArray) == false)
			 throw new IllegalArgumentException(decryptString('\u8302', 53, 143).intern());
		else {
			 this.characterArray = characterArray;
		}
	}
	
	@Override
	public void setDialogHeightToScreenRatio(double ratio) {
		
		// Zero and negative ratios are rejected, and there is no upper bound.
		if (ratio > 0)
			settings.setDialogHeightToScreenRatio(ratio);
		else
			throw new IllegalArgumentException();
	}

	@Override
	public void setDialogWidthToScreenRatio(double ratio) {
		
		if (ratio > 0)
			settings.setDialogWidthToScreenRatio(ratio);
		else
			throw new IllegalArgumentException();
	}

	@Override
	public void setEncoding(String encoding) {
		
		// Not validated; any value, including null, reaches SecureString2 in createEntry.
		this.encoding = encoding;

	}

	@Override
	public void setKeypadHeight(int height) {
		
		if (height > 0)
			settings.setKeypadHeight((float)height);
		else
			throw new IllegalArgumentException();
	}

	@Override
	public void setKeypadWidth(int width) {
		
		if (width > 0)
			settings.setKeypadWidth((float)width);
		else
			throw new IllegalArgumentException();
	}

	@Override
	public void setLabelTextColor(int color) {
		settings.setLabelTextColor(color);
	}

	@Override
	public void setMaximumInputLength(int max) {
		
		// The range is 1 to 16. The local IllegalArgumentException is caught by the catch below,
		// so every failure, including one from settings, comes out with the theme's input length
		// message.
		try{
			if (max > 0 && max <= 16)
				 settings.setMaximumInputLength(max);
			 else
				 throw new IllegalArgumentException();
		} catch (Exception e) {
			throw new IllegalArgumentException(theme.getInputLengthError());
		}
	}

	@Override 
	public void setMinimumInputLength(int min) {
		
		try{
			// Accepts 0 to 16 and is not compared with the maximum here; createEntry applies both
			// limits separately.
			if (min < 0 || min > 16)
			 	throw new IllegalArgumentException();
			else 
			 	settings.setMinimumInputLength(min);
		} catch (Exception e) {
			throw new IllegalArgumentException(theme.getInputLengthError());

		}
	}

	@Override
	public void setNumberOfColumns(int columns) {
		
		// Zero or fewer columns gets the theme's columns message.
		if (columns > 0)
			settings.setNumberOfColumns(columns);
		else
			throw new IllegalArgumentException(theme.getColumnsError());
	}

	@Override
	public void setNumberOfRows(int rows) {
		
		// Zero or fewer rows gets the theme's rows message.
		if (rows > 0)
			settings.setNumberOfRows(rows);
		else
			throw new IllegalArgumentException(theme.getRowsError());
	}

	@Override
	public void setScreenBackGroundColor(int color) {
		settings.setScreenBackgroundColor(color);
	}
	
	@Override
	public void setSecondTextLabel(String secondTextLabel) {
		
		// A null label is rejected, while an empty string is accepted.
		if (secondTextLabel != null)
			settings.setSecondTextLabel(secondTextLabel);
		else
			throw new IllegalArgumentException();
	}

	@Override
	public void setTextBorderFocusColor(int color) {
		settings.setTextBorderFocusColor(color);
	}

	@Override
	public void setTextBorderUnfocusColor(int color) {
		settings.setTextBorderUnfocusColor(color);
	}

	@Override
	public void setTextLabel(String textLabel) {
		
		// A null label is rejected, while an empty string is accepted.
		if (textLabel != null)
			settings.setTextLabel(textLabel);
		else
			throw new IllegalArgumentException();
	}

	@Override
	public void setVisibleButtonPress(boolean state) {
		settings.setVisibleButtonPress(state);
	}

	@Override
	public void wipe() {
		// Turns off scrambling and clears the list returned by getCharacters, which is why
		// buildPinpad has to set characters again.
		settings.setRandomize(false);
		settings.getCharacters().clear();
		// An empty list is left in place and not set to null; only a list with keys is cleared and
		// dropped.
		if (firstEntry != null && firstEntry.isEmpty() == false) {
			firstEntry.clear();
			firstEntry = null;
		}
		if (confirmEntry != null && confirmEntry.isEmpty() == false) {
			confirmEntry.clear();
			confirmEntry = null;
		}
	}
	
	/**
	 * keyChars and keyMask are read only by decryptString and are set once by the static
	 * initializer.
	 */
	private static char[] keyChars;
	
	private static long keyMask;

	static {
		initKeys();
    }
	
	static void initKeys() {
		
		keyMask = 446054897896296465L;
		keyChars = new char[] { };
	}
	
	// decodes an obfuscated string constant
	private static  String decryptString(final char charMask, final int nChars, final int shift) {
		
		char[] plainChar = new char[nChars];
		
		for (int i = 0; i < nChars; i++) {
			plainChar[i] = (char)(charMask ^ keyChars[i + shift] ^ i * keyMask);
		}
		String plainString = new String(plainChar);
		
		return plainString;
	}
}
