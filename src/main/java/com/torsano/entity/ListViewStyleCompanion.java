package com.torsano.entity;

/** Type of the static Companion field of the StorytellerListViewStyle enum; it holds nothing. */
public final class ListViewStyleCompanion {
}
