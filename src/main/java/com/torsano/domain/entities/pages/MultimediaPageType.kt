/*
 * Lists the four ways the player can display a page.
 */
package com.torsano.domain.entities.pages

/** How the player shows a page: image and video pages share one kind. */
enum class MultimediaPageType {
    IMAGE_OR_VIDEO,
    POLL,
    EMPTY,
    QUIZ,
}
