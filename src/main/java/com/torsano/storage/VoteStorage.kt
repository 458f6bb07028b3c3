package com.torsano.storage

/** Where a poll page keeps its vote (the votes are held by the story store's vote holders). */
class VoteStorage
