package com.torsano.y

import com.torsano.domain.entities.stories.Story

/** A story as a list shows it, with whether the user has read it. */
data class StoryListItem(val story: Story, val isRead: Boolean)
