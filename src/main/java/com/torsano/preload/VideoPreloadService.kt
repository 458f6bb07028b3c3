package com.torsano.preload

/** Told about the preloading of the videos of poll pages. */
interface PollEventListener

/** Told when a page's video is preloaded. */
interface PreloadListener

/** Preloads the videos of the pages a player is about to show, telling its listeners. */
interface VideoPreloadService
