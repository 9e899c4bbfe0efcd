// Stand-in for Google Play Games' SnapshotContents: the bytes of an opened cloud save.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
    public byte[] data;

    SnapshotContents(byte[] data) {
        this.data = data;
    }

    public byte[] readFully() throws IOException {
        return data.clone();
    }

    public boolean writeBytes(byte[] content) {
        data = content.clone();
        return true;
    }
}
