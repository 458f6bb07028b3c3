package com.torsano.data

import com.torsano.clips.Clip
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map

/** Whether the clip [id] is the player's current clip. */
class ClipDataFlow(current: Flow<Clip>, id: String) : Flow<Boolean> by current.map({ it.id == id }).distinctUntilChanged()
