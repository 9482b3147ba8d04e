/*
 * Holds the summary of one grid that HHGrid.toDescription fills: its hashes, title, size, progress
 * counts and draft flag, plus an optional thumbnail. Two descriptions match by image hash and
 * crossword id only, and hashCode uses the same pair, so both agree when these objects serve as
 * keys in hash-based collections.
 */
package com.torletec.holding.wgskit;

import android.graphics.Bitmap;

import java.util.Objects;

public class HHGridDescription {
    /**
     * Stays -1 unless a crossword id is set, and it takes part in equality.
     */
    private long crosswordId = -1;
    private String gridHash;
    private int height;
    private String imageHash;
    private boolean isDraft = true;
    private int numWithTextEntered;
    private int numWithTextImage;
    private int numWordsFound;
    /**
     * toDescription does not set it; it is filled through setThumbnail.
     */
    private transient Bitmap thumbnail;
    private String title;
    private int width;

    public final long getCrosswordId() {
        return this.crosswordId;
    }

    public final String getImageHash() {
        return this.imageHash;
    }

    public final int getNumWordsFound() {
        return this.numWordsFound;
    }

    public final Bitmap getThumbnail() {
        return this.thumbnail;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(other instanceof HHGridDescription)) {
            return false;
        }
        String imageHash = this.imageHash;
        // A null image hash on either side makes the two unequal, even when other is this same
        // object; the title, gridHash and counts never take part.
        if (imageHash == null || ((HHGridDescription) other).imageHash == null) {
            return false;
        }
        String imageHash2 = this.imageHash;
        String imageHash3 = ((HHGridDescription) other).imageHash;
        // A matching image hash still needs the same crossword id, so one image can back several
        // unequal descriptions.
        if (imageHash2.equals(imageHash3)) {
            return this.crosswordId == ((HHGridDescription) other).crosswordId;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // From the image hash and the crossword id, as equals.
        return Objects.hash(this.imageHash, this.crosswordId);
    }

    public final boolean isDraft() {
        return this.isDraft;
    }

    public final void setCrosswordId(long crosswordId) {
        this.crosswordId = crosswordId;
    }

    public final void setDraft(boolean isDraft) {
        this.isDraft = isDraft;
    }

    public final void setGridHash(String gridHash) {
        this.gridHash = gridHash;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setImageHash(String imageHash) {
        this.imageHash = imageHash;
    }

    public final void setNumWithTextEntered(int numWithTextEntered) {
        this.numWithTextEntered = numWithTextEntered;
    }

    public final void setNumWithTextImage(int numWithTextImage) {
        this.numWithTextImage = numWithTextImage;
    }

    public final void setNumWordsFound(int numWordsFound) {
        this.numWordsFound = numWordsFound;
    }

    public final void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
