/*
 * Immutable value describing a region download: progress fraction, tile counts and byte size, with
 * value-style equals, hashCode and toString over all five fields.
 */
package com.example.isomaps.manager;


public final class DownloadProgress {
    public final int downloadedTiles;
    public final long regionId;
    public final long sizeBytes;
    public final float progress;
    public final int totalTiles;

    /**
     * Arguments are positional, with two ints and two longs side by side, so swapping
     * downloadedTiles with totalTiles or regionId with sizeBytes still compiles.
     */
    public DownloadProgress(float progress, int downloadedTiles, int totalTiles, long regionId, long sizeBytes) {
        this.regionId = regionId;
        this.progress = progress;
        this.downloadedTiles = downloadedTiles;
        this.totalTiles = totalTiles;
        this.sizeBytes = sizeBytes;
    }

    /** Bytes downloaded so far; Kotlin callers read it as totalSize. */
    public final long getTotalSize() {
        return this.sizeBytes;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadProgress)) {
            return false;
        }
        DownloadProgress downloadProgress = (DownloadProgress) obj;
        // progress is compared with Float.compare, so NaN equals NaN and 0.0f differs from -0.0f,
        // which keeps equals consistent with Float.hashCode.
        if (this.regionId != downloadProgress.regionId || Float.compare(this.progress, downloadProgress.progress) != 0 || this.downloadedTiles != downloadProgress.downloadedTiles || this.totalTiles != downloadProgress.totalTiles || this.sizeBytes != downloadProgress.sizeBytes) {
            return false;
        }
        return true;
    }

    public final int getDownloadedTiles() {
        return this.downloadedTiles;
    }

    /**
     * Returns the same field as getTotalSize.
     */
    public final long getSizeBytes() {
        return this.sizeBytes;
    }

    public final int getTotalTiles() {
        return this.totalTiles;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // A 31-multiplier chain over regionId, progress, downloadedTiles and totalTiles, with
        // sizeBytes added last: exactly the fields compared in equals.
        return Long.hashCode(this.sizeBytes) + ((((((Long.hashCode(this.regionId) * 31 + Float.hashCode(this.progress)) * 31) + Integer.hashCode(this.downloadedTiles)) * 31 + Integer.hashCode(this.totalTiles)) * 31));
    }

    public final String toString() {
        return "DownloadProgress(regionId=" + this.regionId + ", progress=" + this.progress + ", downloadedTiles=" + this.downloadedTiles + ", totalTiles=" + this.totalTiles + ", sizeBytes=" + this.sizeBytes + ")";
    }
}
