package com.torsano.entity;

/** Type of the static Companion field of the StoryPlaybackMode enum; it holds nothing. */
public final class StoryPlaybackModeCompanion {
}
