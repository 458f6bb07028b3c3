/*
 * Turns one of a story's categories into the CurrentCategory reported with it, or gives null when
 * the story has no categories.
 */
package com.torsano.category

import com.torsano.domain.entities.CurrentCategory
import com.torsano.domain.entities.stories.Story

/** The category a story is shown under: its first category that the list asks for, else its first. */
object CategoryResolver {
    @JvmStatic
    fun resolve(story: Story, categories: List<*>): CurrentCategory? {
        // For example, categories x and y with a list of [y] give y, and with a list of [z] give
        // x.
        val category = story.categories.firstOrNull { it.externalId in categories } ?: story.categories.firstOrNull()
        return category?.let { CurrentCategory(it.name, it.externalId, it.placement?.code) }
    }
}
