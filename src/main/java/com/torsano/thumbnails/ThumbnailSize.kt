/*
 * Sizes thumbnails by tile height; the ranges are adjacent, so 300 falls in MEDIUM.
 */
package com.torsano.thumbnails

/** Thumbnail sizes by tile height in pixels; Thumbnails picks its Uri by the ordinal. */
enum class ThumbnailSize(val range: IntRange) {
    SMALL(0..239),
    MEDIUM(240..479),
    LARGE(480..Int.MAX_VALUE),
}
