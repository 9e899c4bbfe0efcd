package com.evvolia.pocket8ball;

/**
 * The game's cloud save: the engine's data string, kept as the snapshot's bytes.
 */
public class SaveData {
	/**
	 * Starts empty rather than null, so toBytes works before setData is called.
	 */
	public String data = "";

	public void setData(String data) {
		this.data = data;
	}

	// Platform default charset, as new String(bytes) reads it back.
	public byte[] toBytes() {
		return data.getBytes();
	}
}
