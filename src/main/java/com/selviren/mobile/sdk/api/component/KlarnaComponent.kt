package com.selviren.mobile.sdk.api.component

/**
 * A component of the SDK that the app places; it is handed to the app's event handler with each
 * event and error.
 */
interface KlarnaComponent
