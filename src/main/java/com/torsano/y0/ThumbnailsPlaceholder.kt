package com.torsano.y0

import com.torsano.domain.entities.thumbnails.Thumbnails

/** Thumbnails of a story that has none of its own, such as an ad story. */
fun Thumbnails.Companion.placeholder(): Thumbnails = Thumbnails.EMPTY
