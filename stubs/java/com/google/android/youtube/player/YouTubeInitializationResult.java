package com.google.android.youtube.player;

/**
 * Plain stand-in for the YouTube Android Player API (no registry here serves it): the result type
 * of a failed initialisation, which this stand-in never reports.
 */
public enum YouTubeInitializationResult {
    /**
     * Unlike the real enum, this has only one value.
     */
    SERVICE_MISSING
}
