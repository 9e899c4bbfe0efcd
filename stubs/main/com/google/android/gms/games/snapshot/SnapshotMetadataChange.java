// Stand-in for Google Play Games' SnapshotMetadataChange: what a commit changes besides the data.
package com.google.android.gms.games.snapshot;

public class SnapshotMetadataChange {
    private final String description;

    SnapshotMetadataChange(String description) {
        this.description = description;
    }

    public static final class Builder {
        private String description;

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange(description);
        }
    }
}
