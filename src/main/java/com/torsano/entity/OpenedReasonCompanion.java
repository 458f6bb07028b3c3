package com.torsano.entity;

/** Type of the static Companion field of the OpenedReason enum; it holds nothing. */
public final class OpenedReasonCompanion {
}
