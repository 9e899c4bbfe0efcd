/*
 * Shows a one-time consent dialog and remembers acceptance through the presence of a private file.
 * openAgreedDialog first calls checkAgreed, which also resumes the native game when the file
 * exists. Otherwise it stores the callback and shows the dialog. Confirming runs setAgreed, which
 * writes the file, resumes the game and reports true. Cancel or back runs setNotAgreed, which
 * reports false or, with no callback set, finishes the activity.
 */
package com.evvolia.pocket8ball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.evvolia.pocket8ball.util.NativeMethods;

import java.io.File;
import java.io.FileOutputStream;

public class AgreedUsePersonInfo {

	/**
	 * Only the file's existence is ever checked; the single byte written into it is never read
	 * back.
	 */
	private static final String AGREED_FILE = "agreed_use.dat";

	private Activity mAct = null;
	private AgreedCallback mAgreedCallback = null;
	
	public interface AgreedCallback {
		public void callbackAgreed(boolean aAgreed);
	}
	
	public AgreedUsePersonInfo(Activity aAct) {
		mAct = aAct;
	}
	
	
	/**
	 * Returns false when consent already exists, without storing the callback or showing anything
	 * (checkAgreed has then already resumed the game); returns true once the dialog is on screen.
	 */
	public boolean openAgreedDialog(AgreedCallback aAgreedCallback) {
		if(checkAgreed(mAct) == true) {
			return false;
		}
		else {
			mAgreedCallback = aAgreedCallback;
			AlertDialog.Builder builder = new AlertDialog.Builder(mAct);	
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(R.string.agree_title);
			
			View agreView = LayoutInflater.from(mAct).inflate(R.layout.agreed_use, null);
			builder.setView(agreView);
			
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					setAgreed();
				}
			});
			
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					setNotAgreed();
				}
			});
			
			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// Search and menu are swallowed, and back is consumed too, so the dialog's own
					// back handling never runs and setNotAgreed fires once, on the press rather
					// than the release.
					boolean retval = true;
					switch (keyCode) {
					case KeyEvent.KEYCODE_SEARCH:
					case KeyEvent.KEYCODE_MENU:
						break;
					case KeyEvent.KEYCODE_BACK:
						if (event.getAction() == KeyEvent.ACTION_DOWN) setNotAgreed();
						break;
					default:
						retval = false;							
					}
					return retval;
				}
			});
			
			
			AlertDialog dlgAgree = builder.create();
			
			dlgAgree.show();
			return true;
		}
	}
	
	public static boolean openAgreedDialog(Activity aAct, AgreedCallback aAgreedCallback) {
		AgreedUsePersonInfo agree = new AgreedUsePersonInfo(aAct);
		return agree.openAgreedDialog(aAgreedCallback);
	}

	public void setAgreedCallback(AgreedCallback aAgreedCallback) {
		mAgreedCallback = aAgreedCallback;
	}
	
	private void setAgreed() {
		File filePath = mAct.getFileStreamPath(AGREED_FILE);
		// Runs only while no consent file exists; if writing fails the exception is printed, yet
		// the game still resumes and true is reported, so the dialog appears again next time.
		if((filePath == null) || (filePath.isFile() == false)){
			FileOutputStream fos = null;
			try {
				fos = mAct.openFileOutput(AGREED_FILE, Context.MODE_PRIVATE);
				fos.write(1);
			}
			catch(Exception e) {
				e.printStackTrace();
			}
			finally {
				if(fos != null) {
					try {
						fos.close();
					}
					catch(Exception e) {
						
					}
				}
			}
			
			//resume game
			NativeMethods.NativeContinueGame(true, true);
			if(mAgreedCallback != null) mAgreedCallback.callbackAgreed(true);
		}
	}

	private void setNotAgreed() {
		if(mAgreedCallback != null) {
			mAgreedCallback.callbackAgreed(false);
		}
		else
		{
			mAct.finish();
		}
	}
	
	public boolean checkAgreed(Activity aAct) {
		boolean result = true;
		File filePath = aAct.getFileStreamPath(AGREED_FILE);
		if((filePath == null) || (filePath.isFile() == false)){
			result = false;
		}
		else {
			//resume game
			NativeMethods.NativeContinueGame(true, true);
		}
		
		return result;
	}
	
}
