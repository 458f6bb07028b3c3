package com.torsano.n0

/** LinkActivity's companion; the browser is started by an Intent with the extra EXTRA_LINK_URL. */
class LinkCompanion
