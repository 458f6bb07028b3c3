package com.torsano.entity;

/** Type of the static Companion field of the ClosedReason enum; it holds nothing. */
public final class ClosedReasonCompanion {
}
